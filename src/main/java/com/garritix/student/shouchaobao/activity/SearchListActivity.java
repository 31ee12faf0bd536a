/*
 * Shows a paged list of search results for the keyword passed in the launching Intent, and opens
 * WebViewActivity for the tapped entry. Pulling down calls refresh() and pulling up calls
 * loadMore(); both go through loadData(), whose callback appends the returned items to the shared
 * result array that ScbListAdapter reads directly. When Constants.ENABLE_AD is set, a reward video
 * ad is loaded in onCreate and again every two minutes by the Handler task. After an item click
 * opens the detail screen, the ad is shown only if one has been loaded and cached. The schedule is
 * stopped in onDestroy.
 */
package com.garritix.student.shouchaobao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import com.garritix.student.shouchaobao.AdCSJ;
import com.garritix.student.shouchaobao.Constants;
import com.garritix.student.shouchaobao.R;
import com.garritix.student.shouchaobao.TTAdManagerHolder;
import com.garritix.student.shouchaobao.TToast;
import com.garritix.student.shouchaobao.common.OkManager;
import com.garritix.student.shouchaobao.common.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchListActivity extends AppCompatActivity {
    private PullToRefreshListView zuowenList;
    private ScbListAdapter adapter;
    /**
     * Holds every item fetched so far, in page order; refresh() replaces it with an empty array,
     * loadData() appends to it, and the adapter and item click index into it directly.
     */
    private JSONArray result;
    private String grade = "";
    private String keyword="";
    private String worddes = "";
    /**
     * One-based number of the page last requested; refresh() sets it to 1, loadMore() adds one,
     * and an empty response rolls it back so the same page is asked for again.
     */
    private int pageindex = 1;
    private int pagesize = 20;

    private OkManager manager;

    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    private static final String TAG = "RewardVideoActivity";

    private boolean mIsExpress = true; //是否请求模板广告
    /**
     * Set to true by onRewardVideoCached() and reset to false when a new ad arrives in
     * onRewardVideoAdLoad(); showAds() and the item click both require it before showing an ad.
     */
    private boolean mIsLoaded = false; //视频是否加载完成

    //startTask实现
    private Handler handler = new Handler();
    /**
     * Reloads the reward video ad and then reschedules itself through startTask(), so it repeats
     * every two minutes until stopTask() removes it.
     */
    private Runnable taskRunnable = new Runnable() {

        @Override
        public void run() {
            if (Constants.ENABLE_AD) {
                CSJRewardVideoInit();
            }
            startTask();
        }
    };

    // 开始轮询
    private void startTask() {
        // 为了避免重复，将未发送的消息移除
        stopTask();
        // 2 * 60 * 1000 is 120000 ms, so the next run comes two minutes after this call; since
        // stopTask() runs first, only one run is ever pending.
        handler.postDelayed(taskRunnable, 2 * 60 * 1000);// 设定一定时间后运行
    }

    // 在程序退出(Activity.onDestroy())时，记得停止轮询
    private void stopTask() {
        handler.removeCallbacks(taskRunnable);
    }
    //end

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);

        Intent intent = getIntent();
        // getStringExtra returns null when the launching Intent has no "keyword" extra, and that
        // value is sent as the search parameter.
        keyword = intent.getStringExtra("keyword");

        result = new JSONArray();

        initActionBar("搜索手抄报列表");

        zuowenList = findViewById(R.id.zw_list);
        adapter = new ScbListAdapter(this);
        zuowenList.setAdapter(adapter);
        // BOTH enables the pull-down header and the pull-up footer; the listener below tells them
        // apart by the current mode.
        zuowenList.setMode(PullToRefreshBase.Mode.BOTH);
        zuowenList.setOnItemClickListener(new ItemClickListener());
        zuowenList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the top reloads from page 1, and a pull from the bottom requests the
                // next page.
                if (PullToRefreshBase.Mode.PULL_FROM_START == zuowenList.getCurrentMode()) {
                    refresh();
                } else if (PullToRefreshBase.Mode.PULL_FROM_END == zuowenList.getCurrentMode()) {
                    loadMore();
                }
            }
        });

        // Shows the refreshing header and fetches page 1. setRefreshing calls no refresh
        // listener (only a pull does), so refresh() is called here.
        zuowenList.setRefreshing();
        refresh();

        if (Constants.ENABLE_AD) {
            AdCSJ adcsj = new AdCSJ(SearchListActivity.this);
            adcsj.useCSJAd();
        }

        // The first ad is requested here, and startTask() schedules the next request two minutes
        // later.
        if (Constants.ENABLE_AD) {
            CSJRewardVideoInit();
            startTask();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable stops the two-minute ad reload from running after the
        // screen is gone.
        stopTask();
    }

    private void initActionBar(String title) {
        CommonTitleBar titleBar = findViewById(R.id.titleBar);
        ImageButton rightImageButton = titleBar.getRightImageButton();
        rightImageButton.setVisibility(View.GONE);

        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Only the left button closes the screen; other title bar actions are ignored.
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON) {
                    finish();
                }
            }
        });

        TextView titleTextview = titleBar.getCenterTextView();
        titleTextview.setText(title);//设置标题
    }

    /**
     * The list is cleared and the adapter notified before the request, so old rows disappear at
     * once instead of waiting for the response.
     */
    public void refresh() {
        pageindex = 1;
        result = new JSONArray();
        adapter.notifyDataSetChanged();
        loadData(pageindex, pagesize);
    }

    /**
     * The page number is raised before the request; if that page comes back empty, the callback in
     * loadData lowers it again.
     */
    public void loadMore() {
        pageindex += 1;
        loadData(pageindex, pagesize);
    }

    public void loadData(int page, int pagesize) {
        manager = OkManager.getInstance();
        Map<String,String> param = new HashMap<>();
        param.put("keyword", keyword);
        param.put("pageindex", String.valueOf(page));
        param.put("pagesize", String.valueOf(pagesize));
        // Each call posts keyword, pageindex and pagesize as form fields to this endpoint.
        String url = "http://api.example/search_scb_list";
        manager.sendComplexForm(url, param, new OkManager.JsonObjectCallback() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Expects the response shape {"value":{"result":[...]}}; any missing key
                    // throws JSONException and nothing is appended.
                    JSONArray objArr = jsonObject.getJSONObject("value").getJSONArray("result");
                    if (objArr.length() > 0) {
                        for(int i=0;i < objArr.length(); i++) {
                            result.put(objArr.get(i));
                        }
                    } else {
                        // The callback reads the field pageindex, not the page argument. For
                        // example, if page 3 is empty, pageindex goes back to 2, and the next
                        // pull-up asks for page 3 again. Page 1 is never lowered.
                        if (pageindex > 1) {
                            pageindex = pageindex - 1;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both success and JSONException, so the pull indicator is always
                // dismissed once a response arrives.
                adapter.notifyDataSetChanged();
                zuowenList.onRefreshComplete();
            }
        });
    }

    /**
     * Binds each entry of result to a row; getCount follows result.length(), so changing result
     * and calling notifyDataSetChanged() is enough to update the list.
     */
    private class ScbListAdapter extends BaseAdapter {

        private Context context;

        public ScbListAdapter(Context _context) {
            this.context = _context;
        }

        @Override
        public int getCount() {
            return result.length();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // New rows are inflated only when there is no recycled view, and the holder is
                // stored in the tag so later binds skip the findViewById lookups.
                convertView = LayoutInflater.from(this.context)
                        .inflate(R.layout.zuowen_list_item1, null);
                ZuowenInfoCache viewCache = new ZuowenInfoCache();
                viewCache.zwtitle = convertView.findViewById(R.id.zw_title);
                viewCache.zwtip = convertView.findViewById(R.id.zw_tip);
                viewCache.zwtime = convertView.findViewById(R.id.zw_time);
                viewCache.s_img_url = convertView.findViewById(R.id.s_img_url);
                viewCache.btnCvBox =  convertView.findViewById(R.id.btnCvBox);

                convertView.setTag(viewCache);
            }

            ZuowenInfoCache cache = (ZuowenInfoCache) convertView.getTag();

            try {
                JSONObject obj = result.getJSONObject(position);
                String zwtitlestr = obj.getString("s_name");
                zwtitlestr = Utils.deleteString(zwtitlestr, '\r');
                zwtitlestr = Utils.deleteString(zwtitlestr, '\n');
                cache.zwtitle.setText(zwtitlestr);
                // The shared row layout's btnCvBox is hidden on every bind, so recycled rows never
                // show it.
                cache.btnCvBox.setVisibility(View.GONE);

                String tip = obj.getString("s_menuname") + " " + obj.getString("s_submenuname");
                cache.zwtip.setText(tip);
                // Only the first ten characters of s_time are shown.
                cache.zwtime.setText(obj.getString("s_time").substring(0,10));

                // The image is loaded asynchronously into the row, with R.mipmap.tu shown if
                // loading fails.
                Glide.with(SearchListActivity.this)
                        .load(obj.getString("s_img_url"))
                        .error(R.mipmap.tu)
                        .into(cache.s_img_url);
            } catch (JSONException e) {
                    e.printStackTrace();
            }
            return convertView;
        }

    }

    private static class ZuowenInfoCache {
        public TextView zwtitle;
        public TextView zwtip;
        public TextView zwtime;
        public ImageView s_img_url;
        public CardView btnCvBox;
    }

    /**
     * Opens WebViewActivity with the tapped entry's fields as extras, then shows a reward video if
     * one is ready.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String back_msg_id = "";
            String back_msg_name = "";
            String back_msg_menuname = "";
            String back_msg_submenu = "";
            String back_msg_time = "";
            String back_msg_img = "";
            try {
                // The clicked position is one higher than the index in result, so position 1 maps
                // to the first entry.
                position = position - 1;
                JSONObject zwinfo = result.getJSONObject(position);
                back_msg_id = zwinfo.getString("s_id");
                back_msg_name = zwinfo.getString("s_name");
                back_msg_menuname = zwinfo.getString("s_menuname");
                back_msg_submenu = zwinfo.getString("s_submenuname");
                back_msg_time = zwinfo.getString("s_time").substring(0,10);
                back_msg_img = zwinfo.getString("s_img_url");
            } catch (JSONException e) {
            }
            // If any field was missing, the extras read so far keep their values, the rest stay
            // empty strings, and the detail screen still opens.
            Intent intent = new Intent(SearchListActivity.this, WebViewActivity.class);
            intent.putExtra("id", back_msg_id);
            intent.putExtra("title", back_msg_name);
            intent.putExtra("menuname", back_msg_menuname);
            intent.putExtra("submenuname", back_msg_submenu);
            intent.putExtra("time", back_msg_time);
            intent.putExtra("imgUrl", back_msg_img);
            startActivity(intent);

            if (Constants.ENABLE_AD) {
                // Without a loaded and cached ad the click only opens the detail screen; showAds()
                // performs the same check again.
                if (mttRewardVideoAd == null || !mIsLoaded) {
                    return;
                }
                showAds();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Called from onCreate and from every taskRunnable run, so mTTAdNative is created again on
     * each reload before a new ad is requested.
     */
    public void CSJRewardVideoInit() {
        //创建TTAdNative对象,用于调用广告请求接口
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
        mTTAdNative = ttAdManager.createAdNative(getApplicationContext());

        //开始加载广告
        loadRewardVideoAd();
    }

    /**
     * 加载广告
     */
    private void loadRewardVideoAd() {
        // Both branches assign the same code ID, so mIsExpress does not change which slot is
        // requested here.
        String codeID = "YOUR_REWARD_VIDEO_CODE_ID";
        if (mIsExpress) {
            codeID = "YOUR_REWARD_VIDEO_CODE_ID";
        }
        //创建广告请求参数AdSlot,具体参数含义参考文档
        int mOrientation = 1;
        // An orientation of 1 is passed straight to AdSlot.Builder.setOrientation.
        loadAd(codeID, mOrientation);
    }

    private void loadAd(String codeId, int orientation) {
        AdSlot adSlot;
        // mIsExpress is never reassigned in this class, so this builder, which also sets a 500 by
        // 500 accepted size, is the one used.
        if (mIsExpress) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    //模板广告需要设置期望个性化模板广告的大小,单位dp,激励视频场景，只要设置的值大于0即可
                    .setRewardName("金币").setRewardAmount(3)//奖励的名称及数量
                    .setExpressViewAcceptedSize(500, 500)
                    .setUserID("user123")//用户id,必传参数
                    .setMediaExtra("media_extra") //附加参数，可选
                    .setOrientation(orientation)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币").setRewardAmount(3)//奖励的名称及数量
                    .setUserID("user123")//用户id,必传参数
                    .setMediaExtra("media_extra") //附加参数，可选
                    .setOrientation(orientation)//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                    .build();
        }

        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Errors are only logged; mIsLoaded and mttRewardVideoAd keep their earlier
                // values.
                Log.e(TAG, "Callback --> onError: " + code + ", " + message);
            }

            @Override
            public void onRewardVideoCached() {
                Log.e(TAG, "Callback --> onRewardVideoCached");

                mIsLoaded = true;
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e(TAG, "Callback --> onRewardVideoAdLoad");

                // A fresh ad is not showable until onRewardVideoCached() sets the flag to true
                // again.
                mIsLoaded = false;

                mttRewardVideoAd = ad;
                // The interaction listener only logs events; onRewardVerify ignores its arguments.
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "Callback --> rewardVideoAd show");

                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "Callback --> rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "Callback --> rewardVideoAd close");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "Callback --> rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e(TAG, "Callback --> rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // mHasShowDownloadActive goes back to false when the download is idle and
                        // becomes true on the first active progress callback.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);

                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }

        });
    }

    /**
     * Written only by the download listener above.
     */
    private boolean mHasShowDownloadActive = false;
    private void showAds() {
        // Restarts the two-minute timer, so the next ad reload comes two minutes after this call.
        startTask();
        if (mttRewardVideoAd != null && mIsLoaded) {
            //在获取到广告后展示
            mttRewardVideoAd.showRewardVideoAd(this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // Clearing the reference means each loaded ad is shown at most once; another needs a
            // new load through taskRunnable.
            mttRewardVideoAd = null;
        } else {
            TToast.show(SearchListActivity.this, "请先加载广告");
        }
    }


    /**
     * Turns an ad type code into a label; for example getAdType(1) returns "Playable激励视频，type=1",
     * and any code other than 0, 1 or 2 gets the unknown-type label.
     */
    private String getAdType(int type){
        switch (type){
            case 0:
                return "普通激励视频，type="+type;
            case 1:
                return "Playable激励视频，type="+type;
            case 2:
                return "纯Playable，type="+type;
        }
        return "未知类型+type="+type;
    }
}
