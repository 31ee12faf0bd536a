/*
 * Fills the favourites store with 25 rows and checks StoreListActivity. Rows are listed newest
 * first, ten at a time, and each later page loads when the footer is drawn. Deleting a row shows a
 * toast and closes the gap. Tapping a row opens WebViewActivity with that row's stored fields.
 */
package com.garritix.student.shouchaobao.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View.MeasureSpec;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.student.shouchaobao.R;
import com.garritix.student.shouchaobao.common.ScbStoreTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StoreListActivityTest {
    private ListView list;

    /**
     * Inflates a fresh row for position, so it reads the adapter's data rather than a laid-out
     * child.
     */
    private String name(int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.zw_title)).getText().toString();
    }

    /** Lays the list out tall enough to draw every row and the loading footer. */
    private void layOutEveryRow() {
        list.requestLayout();
        // A height of 100000 px lets every row and the footer be drawn, so each pending page
        // loads.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
    }

    @Test
    public void listsNewestFirstTenAPageDeletesAndOpensARow() {
        ScbStoreTest.insertRows(25);
        StoreListActivity activity = Robolectric.buildActivity(StoreListActivity.class).setup().get();
        list = activity.findViewById(R.id.storelist);
        ListAdapter adapter = list.getAdapter();
        // 11 is the first ten rows plus the loading footer; 收藏25, the newest, comes first.
        assertEquals(11, adapter.getCount());
        assertEquals("收藏25", name(0));
        // Drawing position 10, the footer, loads the next ten: 20 rows plus the footer make 21.
        adapter.getView(10, null, list);
        assertEquals(21, adapter.getCount());
        layOutEveryRow();
        // The last page adds 5 rows, and the footer is gone once all 25 are loaded.
        assertEquals(25, adapter.getCount());
        assertEquals("收藏1", name(24));

        // Deleting position 0 removes 收藏25, leaving 24 rows from 收藏24 down to 收藏1.
        adapter.getView(0, null, list).findViewById(R.id.btn_delete).performClick();
        assertEquals("删除收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(24, adapter.getCount());
        assertEquals("收藏24", name(0));
        assertEquals("收藏1", name(23));
        layOutEveryRow();
        // Positions 0 to 23 hold 收藏24 down to 收藏1, so child 20 is 24 - 20 = 收藏4.
        assertEquals("收藏4", ((TextView) list.getChildAt(20).findViewById(R.id.zw_title)).getText().toString());

        // Position 1 is now 收藏23, so its extras carry id s23 and that row's stored fields.
        adapter.getView(1, null, list).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Arrays.asList("s23", "收藏23", "节日", "春节", "2026-01-01", "http://scb.example/img/23.png"),
                Arrays.asList(detail.getStringExtra("id"), detail.getStringExtra("title"), detail.getStringExtra("menuname"),
                        detail.getStringExtra("submenuname"), detail.getStringExtra("time"), detail.getStringExtra("imgUrl")));
    }
}
