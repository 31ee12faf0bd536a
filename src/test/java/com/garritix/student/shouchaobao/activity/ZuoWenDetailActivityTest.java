/*
 * Robolectric checks of the detail screen opened with id t2. Each test starts TestServer, builds
 * the screen through setup and calls Start.settle. The tests then read the title, tip and body
 * views, and drive the collect button through WebViewActivityTest's helper. A separate test builds
 * a second screen that has only been created and checks that collecting there stores nothing.
 */
package com.garritix.student.shouchaobao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.garritix.student.shouchaobao.R;
import com.garritix.student.shouchaobao.Start;
import com.garritix.student.shouchaobao.TestServer;
import com.garritix.student.shouchaobao.common.DatabaseHelper;
import com.garritix.student.shouchaobao.common.ScbStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZuoWenDetailActivityTest {
    private ZuoWenDetailActivity activity;

    @Before
    public void openDetail() throws Exception {
        // The server starts before the screen is built, because the checks expect content that
        // comes from it.
        TestServer.start();
        // setup() runs create, start, resume and visible, so the screen is in the state a user
        // would see.
        activity = Robolectric.buildActivity(ZuoWenDetailActivity.class, new Intent().putExtra("id", "t2")).setup().get();
        Start.settle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheItemFromTheServer() {
        assertEquals("测试手抄报2", text(R.id.zw_dt_title));
        // The tip is expected to be menu, submenu and time joined by single spaces.
        assertEquals("节日 春节 2026-01-02", text(R.id.zw_dt_tip));
        // Only the start of the body is fixed: the item's text followed by a line break.
        assertTrue(text(R.id.zw_dt_html).startsWith("内容2\n"));
    }

    @Test
    public void collectButtonStoresThenDeletesTheItemOfTheResponse() {
        WebViewActivityTest.assertCollectStoresThenDeletes(activity, "t2", "测试手抄报2", "节日", "春节", "2026-01-02", TestServer.PICTURE);
    }

    @Test
    public void collectBeforeTheResponseStoresNothing() {
        // Only create() runs and settle is never called, so the click lands before the response
        // for t4, and the store must hold no row for that id.
        ZuoWenDetailActivity early = Robolectric.buildActivity(ZuoWenDetailActivity.class, new Intent().putExtra("id", "t4")).create().get();
        WebViewActivityTest.collectButton(early).performClick();
        assertTrue(new ScbStore(new DatabaseHelper(early)).Select("t4").isEmpty());
    }
}
