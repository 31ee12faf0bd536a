/*
 * Runs SearchListActivity for keyword 测试 against TestServer's 25 items. It checks a first page of
 * 20 rows, paging up to 25 and stopping there, a refresh that clears the list and reloads it, and
 * the extras a row tap sends to WebViewActivity. A second test checks that the reward ad is cached
 * at start and plays only on the first row tap. Start.settle follows each network step so that
 * posted responses reach the list.
 */
package com.garritix.student.shouchaobao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garritix.student.shouchaobao.R;
import com.garritix.student.shouchaobao.Start;
import com.garritix.student.shouchaobao.TestServer;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {
    private SearchListActivity activity;
    private ListView list;

    /**
     * TestServer must start before the activity is built, since the activity requests its first
     * page while being set up.
     */
    @Before
    public void openSearch() throws Exception {
        TestServer.start();
        Intent intent = new Intent().putExtra("keyword", "测试");
        activity = Robolectric.buildActivity(SearchListActivity.class, intent).setup().visible().get();
        list = ((PullToRefreshListView) activity.findViewById(R.id.zw_list)).getRefreshableView();
        Start.settle();
    }

    /** Rows of the list, counted without the loading header at position 0. */
    private int rows() {
        // For the first page, an adapter count of 21 with one header and no footer gives 20.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsPagesAndOpensARow() throws Exception {
        assertEquals(20, rows());
        // Child 0 is the header, so child 1 is item t1; its name was stored with CR/LF but must
        // show without the line breaks.
        View row = list.getChildAt(1);
        assertEquals("测试手抄报1", text(row, R.id.zw_title));
        assertEquals("节日 春节", text(row, R.id.zw_tip));
        // Only the date part of the stored time is shown.
        assertEquals("2026-01-01", text(row, R.id.zw_time));
        assertEquals(View.GONE, row.findViewById(R.id.btnCvBox).getVisibility());
        assertTrue(((ImageView) row.findViewById(R.id.s_img_url)).getDrawable() instanceof GlideDrawable);

        // The first loadMore adds page two's 5 items (20 + 5 = 25); the second finds no more, so
        // the count stays 25.
        activity.loadMore();
        Start.settle();
        assertEquals(25, rows());
        activity.loadMore();
        Start.settle();
        assertEquals(25, rows());
        // pageindex reads 2 after the empty load.
        assertEquals(2, (int) ReflectionHelpers.getField(activity, "pageindex"));

        // Right after refresh, and before any response, the relaid-out list shows no row titles,
        // so refresh empties the list at once.
        activity.refresh();
        list.requestLayout();
        list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertNull(list.findViewById(R.id.zw_title));
        Start.settle();
        // After the response arrives, refresh has loaded page one again: 20 rows.
        assertEquals(20, rows());

        // Position 2 counts the header, so this is item t2.
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("t2", detail.getStringExtra("id"));
        assertEquals("测试手抄报2", detail.getStringExtra("title"));
        assertEquals("节日", detail.getStringExtra("menuname"));
        assertEquals("春节", detail.getStringExtra("submenuname"));
        // The time extra carries only the date part.
        assertEquals("2026-01-02", detail.getStringExtra("time"));
        assertEquals(TestServer.PICTURE, detail.getStringExtra("imgUrl"));
    }

    /**
     * The ad is loaded during setUp; only the first row tap shows it.
     */
    @Test
    public void rewardAdIsCachedAtStartAndPlaysOnceOnARowTap() {
        // Nothing has been shown before any tap.
        assertEquals(0, shown());
        assertNotNull(ShadowLog.getLogsForTag("RewardVideoActivity").stream()
                .filter(log -> log.msg.equals("Callback --> onRewardVideoCached")).findFirst().orElse(null));
        // The first tap logs one show; the second logs none more, because a load plays only once.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(1, shown());
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(1, shown());
    }

    /**
     * Counts the show entries the ad screen has logged.
     */
    private long shown() {
        return ShadowLog.getLogsForTag("RewardVideoActivity").stream()
                .filter(log -> log.msg.equals("Callback --> rewardVideoAd show")).count();
    }
}
