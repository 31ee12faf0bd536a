/*
 * Shows an item's detail page in a WebView, using the id, title, menu names, time and image URL
 * from the intent extras. The title bar's right button collects or uncollects the item through a
 * ScbStore built on a DatabaseHelper, and isstore tracks the stored state between taps.
 * Long-pressing an image whose address starts with "http" opens a centered popup whose text item
 * downloads that image through BitmapManager. The screen is dimmed while the popup shows and
 * restored when it closes. Umeng analytics calls bracket the activity's visible time, and an ad is
 * shown when Constants.ENABLE_AD is set.
 */
package com.garritix.student.shouchaobao.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import com.garritix.student.shouchaobao.AdCSJ;
import com.garritix.student.shouchaobao.Constants;
import com.garritix.student.shouchaobao.R;
import com.garritix.student.shouchaobao.common.BitmapManager;
import com.garritix.student.shouchaobao.common.DatabaseHelper;
import com.garritix.student.shouchaobao.common.ScbStore;
import com.garritix.student.shouchaobao.common.Utils;

public class WebViewActivity extends AppCompatActivity implements View.OnLongClickListener {

    private WebView webview;
    /**
     * Mirrors whether the store holds a row for id: it is set once in initActionBar from Select
     * and flipped on each right-button tap.
     */
    private Boolean isstore =false;
    /**
     * These defaults are replaced in onCreate by intent extras, and Bundle.getString gives null
     * for any key that is absent.
     */
    private String id = "";
    private String title = "";
    private String menuname = "";
    private String submenuname = "";
    private String time = "";
    /**
     * imgUrl is the item's picture passed in the intent and is what gets stored when collecting.
     * pressedImgUrl below is the last image long-pressed inside the page.
     */
    private String imgUrl;
    /**
     * Starts empty and is replaced only when a long press hits an image, so the popup always
     * downloads the most recently pressed image.
     */
    private String pressedImgUrl = "";
    private BitmapManager bmpManager;
    /**
     * Kept as a field so addBackground can attach the dismiss listener and onDestroy can close it;
     * each qualifying long press replaces it with a new popup.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Bundle bundle = getIntent().getExtras();
        id = bundle.getString("id");
        title = bundle.getString("title");
        menuname = bundle.getString("menuname");
        submenuname = bundle.getString("submenuname");
        time = bundle.getString("time");
        imgUrl = bundle.getString("imgUrl");


        webview = findViewById(R.id.webview);

        // Must run after the extras are read, because it looks up the store by id and stores title
        // and the other values when collecting.
        initActionBar(title);

            webview.loadUrl("http://scb.example/scbdetail/"+id);

        // Only the error and navigation callbacks are overridden; the error override just defers
        // to the default behaviour.
        webview.setWebViewClient(new WebViewClient() {
            //网页加载错误 重写此方法
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the app handled the navigation, so links tapped
                // inside the page are not loaded and the detail page stays in place.
                return true;
            }

        });

        // Long presses on the WebView go to onLongClick below, which uses the WebView's hit test
        // rather than the View argument's own data.
        webview.setOnLongClickListener(this);

        if (Constants.ENABLE_AD) {
            new AdCSJ(this).useCSJAd();
        }
    }

    private void initActionBar(String title) {
        final CommonTitleBar titleBar = findViewById(R.id.titleBar);

        final  DatabaseHelper helper = new DatabaseHelper(this);
        final  ScbStore scb = new ScbStore(helper);
        // A non-empty result means the item is already collected, so the icon starts red;
        // otherwise the layout's default icon stays.
        if (scb.Select(id).size() >0){
            isstore = true;
            titleBar.getRightImageButton().setImageDrawable(getResources().getDrawable(R.mipmap.bottom_collect_red));
        }


        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // The left button closes the page. The right one toggles collection, updating the
                // store, isstore and the icon together so they stay in step.
                if(action == CommonTitleBar.ACTION_LEFT_BUTTON){
                    finish();
                }
                if(action == CommonTitleBar.ACTION_RIGHT_BUTTON){
                    if(isstore){
                        scb.Delete(id);
                        isstore = false;
                        Toast.makeText(WebViewActivity.this, "删除收藏成功", Toast.LENGTH_LONG).show();
                        titleBar.getRightImageButton().setImageDrawable(getResources().getDrawable(R.mipmap.bottom_collect_grey));
                    }else {
                        scb.Insert(id,title,menuname,submenuname,time,imgUrl);
                        isstore = true;
                        Toast.makeText(WebViewActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
                        titleBar.getRightImageButton().setImageDrawable(getResources().getDrawable(R.mipmap.bottom_collect_red));
                    }
                }
            }
        });

        titleBar.getCenterTextView().setText(title);

    }



    @Override
    public boolean onLongClick(View v) {
        // The hit test describes the page element under the last touch; its extra holds the image
        // address for image types.
        WebView.HitTestResult result=((WebView)v).getHitTestResult();
        int type=result.getType();

        // Both plain images and images wrapped in links qualify.
        if (type==WebView.HitTestResult.IMAGE_TYPE|| type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)
        {
            // 获取长按的图片的路径
            pressedImgUrl=result.getExtra();
            // Addresses with other schemes are ignored and no popup appears.
            if(pressedImgUrl.startsWith("http")){
                showSavePopup();
            }
        }
        // Returning true consumes the long press for every element type, not only for images.
        return true;
    }

    //按任意键都直接关闭当前页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        finish();
        // Every key, including back, closes the page; the false return reports the key event as
        // not handled.
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so Umeng can measure time on this page.
        MobclickAgent.onResume(this);
    }



    private void showSavePopup() {
        //取得LayoutInflater对象
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        //创建PopupWindow对象
        final View popupView = mLayoutInflater.inflate(R.layout.view_index_rv, null, false);
        // The final true makes the popup focusable, so it takes input focus while shown.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //取得视图ID
        TextView item_tv = popupView.findViewById(R.id.item_tv);
        // Must come after popupWindow is assigned, since addBackground registers its dismiss
        // listener on that field.
        addBackground();
        //显示popupwindows
        TextView anchor = findViewById(R.id.inflate);
        // The anchor view only supplies a window token; Gravity.CENTER with zero offsets centers
        // the popup on screen.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);

        // 设置下载图片
        item_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh BitmapManager with the loading placeholder is made on each tap; the
                // popup is passed along with the pressed image address and the save path.
                bmpManager = new BitmapManager(BitmapFactory
                        .decodeResource(WebViewActivity.this.getResources(), R.mipmap.onloading));
                // 下载图片
                bmpManager.downBitmapandsave(WebViewActivity.this, Utils.DEFAULT_SAVE_IMAGE_PATH,
                        pressedImgUrl , 0, 0, popupWindow);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    private void addBackground() {
        WindowManager.LayoutParams params = WebViewActivity.this.getWindow().getAttributes();
        // Lowering the whole window's alpha to 0.7 dims the page behind the popup; the dismiss
        // listener sets it back to 1.
        params.alpha = 0.7f; //透明度
        WebViewActivity.this.getWindow().setAttributes(params);
        //popWindow消失监听方法
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = WebViewActivity.this.getWindow().getAttributes();
                params.alpha = 1f;
                WebViewActivity.this.getWindow().setAttributes(params);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup exists only after an image long press, hence the null check; dismissing it
        // here stops its window from outliving the activity.
        if(popupWindow != null){
            popupWindow.dismiss();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Ends the Umeng page session opened in onResume.
        MobclickAgent.onPause(this);
    }


}
