/*
 * Opens WebViewActivity for TestServer item t3. It checks the page URL, the title and that link
 * taps stay on the page. It runs the collect button's store-then-delete cycle against ScbStore. It
 * checks long-press saving of a picture: the popup's item saves only once WRITE_EXTERNAL_STORAGE
 * is granted, a non-http URL brings no popup, and a URL with no file name fails to download. The
 * collect helpers are static and package-level so other tests can run them on their own activity.
 */
package com.garritix.student.shouchaobao.activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.garritix.student.shouchaobao.R;
import com.garritix.student.shouchaobao.Start;
import com.garritix.student.shouchaobao.TestServer;
import com.garritix.student.shouchaobao.common.DatabaseHelper;
import com.garritix.student.shouchaobao.common.ScbStore;
import com.garritix.student.shouchaobao.common.Utils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private WebViewActivity activity;
    private WebView webView;

    @Before
    public void openDetail() throws Exception {
        // TestServer must start before the activity loads its detail page.
        TestServer.start();
        Intent intent = new Intent().putExtra("id", "t3").putExtra("title", "测试手抄报3").putExtra("menuname", "节日")
                .putExtra("submenuname", "春节").putExtra("time", "2026-01-03").putExtra("imgUrl", TestServer.PICTURE);
        activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().visible().get();
        webView = activity.findViewById(R.id.webview);
    }

    static ImageButton collectButton(Activity activity) {
        return ((CommonTitleBar) activity.findViewById(R.id.titleBar)).getRightImageButton();
    }

    /**
     * Gives the resource id the collect button's drawable was made from, grey or red.
     */
    private static int icon(Activity activity) {
        return shadowOf(collectButton(activity).getDrawable()).getCreatedFromResId();
    }

    /**
     * Taps the collect button of a detail page twice: it stores the row of id with the stored
     * values (name, menu, submenu, time, picture) and turns red, opens red again, then deletes.
     */
    static void assertCollectStoresThenDeletes(Activity activity, String id, String... stored) {
        // This store sees the rows the activity writes, so each tap can be checked against the
        // database.
        ScbStore store = new ScbStore(new DatabaseHelper(activity));
        // The button starts grey, so the row must not be stored yet.
        assertEquals(R.mipmap.bottom_collect_grey, icon(activity));
        collectButton(activity).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.bottom_collect_red, icon(activity));
        Map<?, ?> row = store.Select(id);
        // The stored name, menu, submenu, time and img_url must match stored in this order.
        assertEquals(Arrays.asList(stored), Arrays.asList(row.get("name"), row.get("menu"), row.get("submenu"), row.get("time"), row.get("img_url")));
        // A freshly built activity with the same intent opens red, so the icon state comes from
        // the store and not from the first activity.
        assertEquals(R.mipmap.bottom_collect_red, icon(Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup().get()));

        // The second tap deletes the row, and Select then gives an empty map.
        collectButton(activity).performClick();
        assertEquals("删除收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.bottom_collect_grey, icon(activity));
        assertTrue(store.Select(id).isEmpty());
    }

    @Test
    public void collectButtonStoresThenDeletesTheItem() {
        assertCollectStoresThenDeletes(activity, "t3", "测试手抄报3", "节日", "春节", "2026-01-03", TestServer.PICTURE);
    }

    /**
     * Fakes an image hit test on url and fires the WebView's long-click listener. Returns the
     * latest popup, which is null if none was ever shown.
     */
    private PopupWindow holdPicture(String url) {
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        shadowOf(webView).getOnLongClickListener().onLongClick(webView);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void loadsTheDetailPageAndStaysOnItWhenALinkIsTapped() {
        // The page URL is built from the id extra, here t3.
        assertEquals("http://scb.example/scbdetail/t3", shadowOf(webView).getLastLoadedUrl());
        assertEquals("测试手抄报3", ((CommonTitleBar) activity.findViewById(R.id.titleBar)).getCenterTextView().getText().toString());
        // true means the WebView does not load the tapped link itself, so the page stays.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://scb.example/scbdetail/t4"));
    }

    @Test
    public void longPressOnAPictureSavesItOnceStorageIsAllowed() throws Exception {
        // The file name is the URL's last segment; any leftover file is removed first so the
        // exists checks mean something.
        File saved = new File(Utils.DEFAULT_SAVE_IMAGE_PATH + "spring.png");
        saved.delete();
        PopupWindow popup = holdPicture(TestServer.PICTURE);
        assertTrue(popup.isShowing());
        // Without the permission, the tap gives the failure toast, asks for storage and writes no
        // file.
        popup.getContentView().findViewById(R.id.item_tv).performClick();
        Start.settle();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(WRITE_EXTERNAL_STORAGE));
        assertFalse(saved.exists());

        // Once granted, the same steps save the picture, give the success toast and close the
        // popup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        popup = holdPicture(TestServer.PICTURE);
        popup.getContentView().findViewById(R.id.item_tv).performClick();
        Start.settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.length() > 0);
        assertFalse(popup.isShowing());
    }

    @Test
    public void pictureNotOverHttpOrWithoutAFileNameIsNotSaved() throws Exception {
        // A file: URL brings up no popup.
        assertNull(holdPicture("file:///sdcard/a.png"));

        // The folder is listed before and after the tap, so an unchanged listing proves nothing
        // was written.
        String[] saved = new File(Utils.DEFAULT_SAVE_IMAGE_PATH).list();
        // This URL ends in a slash and has no file name, so the download fails and the popup still
        // closes.
        PopupWindow popup = holdPicture("http://scb.example/img/");
        popup.getContentView().findViewById(R.id.item_tv).performClick();
        Start.settle();
        assertEquals("图片下载失败", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(saved, new File(Utils.DEFAULT_SAVE_IMAGE_PATH).list());
        assertFalse(popup.isShowing());
    }
}
