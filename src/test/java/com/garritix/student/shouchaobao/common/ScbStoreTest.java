/*
 * Robolectric tests of ScbStore over a DatabaseHelper on the test application. One test checks
 * that a repeated Insert keeps the first row, that Delete reports how many rows it removed, and
 * that the count follows. The other test fills rows by raw SQL through insertRows and checks that
 * getCursorTolist pages newest first.
 */
package com.garritix.student.shouchaobao.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScbStoreTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own store
     * object.
     */
    private final ScbStore store = new ScbStore(new DatabaseHelper(RuntimeEnvironment.getApplication()));

    /** Stores favourites s1..sN named 收藏N, each added a second after the one before. */
    public static void insertRows(int count) {
        for (int i = 1; i <= count; i++) {
            // Rows go in by raw SQL rather than Insert so that addtime can be set. Row i gets
            // second i, which makes s7 the newest of seven.
            new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                    "insert into scb_store(_id,name,menu,submenu,time,img_url,addtime) values(?,?,?,?,?,?,?)",
                    new Object[] {"s" + i, "收藏" + i, "节日", "春节", "2026-01-01", "http://scb.example/img/" + i + ".png",
                            String.format("2026-02-01 10:00:%02d", i)});
        }
    }

    @Test
    public void insertsOnlyAnAbsentIdAndSelectsDeletesAndCountsRows() {
        assertTrue(store.Select("a").isEmpty());
        store.Insert("a", "first", "m", "s", "t", "u");
        // A second Insert with the same id is expected to be ignored, so the count stays 1 and the
        // name stays first.
        store.Insert("a", "second", "m", "s", "t", "u");
        assertEquals(1, store.getAllcounts());
        assertEquals("first", store.Select("a").get("name"));
        // Delete returns the rows it removed: 1, then 0 once the row is gone.
        assertEquals(1, store.Delete("a"));
        assertEquals(0, store.Delete("a"));
        assertEquals(0, store.getAllcounts());
    }

    @Test
    public void getCursorTolistPagesNewestFirstFromOffsetPageMinusOneTimesLimit() {
        insertRows(7);
        // Seven rows newest first run 收藏7 down to 收藏1. Limit 3, page 2 gives offset (2-1)*3=3,
        // which skips 7, 6 and 5 and leaves 4, 3 and 2.
        assertEquals(Arrays.asList("收藏4", "收藏3", "收藏2"), names(store.getCursorTolist(3, 2)));
        // Page 3 gives offset 6, so only 收藏1, the seventh row, is left.
        assertEquals(Arrays.asList("收藏1"), names(store.getCursorTolist(3, 3)));
    }

    private static List<Object> names(List<Map<String, Object>> rows) {
        List<Object> names = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            names.add(row.get("name"));
        }
        return names;
    }
}
