/*
 * Fetches one entry by id from a JSON endpoint and shows its name, a tip line of menu, submenu and
 * date, and its HTML content with clickable links. The title bar's right button collects or
 * uncollects the entry through ScbStore, as in the web view page. initActionBar runs first and
 * reads the stored state by id. initData then loads the data asynchronously, filling the text
 * views and the fields that collecting later stores. Umeng analytics bracket the page's visible
 * time, and an ad is shown when Constants.ENABLE_AD is set.
 */
package com.garritix.student.shouchaobao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import com.garritix.student.shouchaobao.AdCSJ;
import com.garritix.student.shouchaobao.Constants;
import com.garritix.student.shouchaobao.R;
import com.garritix.student.shouchaobao.common.DatabaseHelper;
import com.garritix.student.shouchaobao.common.OkManager;
import com.garritix.student.shouchaobao.common.ScbStore;

import org.json.JSONException;
import org.json.JSONObject;

public class ZuoWenDetailActivity extends AppCompatActivity {

    private String id;
    /**
     * Holds the "value" object from the latest response; the fields below are copied out of it.
     */
    private JSONObject result;
    private TextView tipTextView;
    private TextView titleTextView;
    private TextView htmlTextView;
    private OkManager manager;
    private  String name;
    private  String menuname;
    private  String submenuname;
    private  String time;
    private  String imgUrl;
    private Boolean isstore =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zuo_wen_detail);

        Intent intent = getIntent();
        // The id is the only extra read; everything else comes from the network response.
        id = intent.getStringExtra("id");

        // Runs after id is set because the store lookup needs it; the bar shows a fixed heading
        // rather than the entry's name.
        initActionBar("手抄报详情");

        titleTextView = findViewById(R.id.zw_dt_title);
        tipTextView = findViewById(R.id.zw_dt_tip);
        htmlTextView = findViewById(R.id.zw_dt_html);
        // Without LinkMovementMethod, links in the rendered HTML content would not respond to
        // taps.
        htmlTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // Asynchronous: the text views stay empty until the response callback runs.
        initData(id);

        if (Constants.ENABLE_AD) {
            new AdCSJ(this).useCSJAd();
        }
    }

    private void initActionBar(String title) {
        final CommonTitleBar titleBar = findViewById(R.id.titleBar);

        final  DatabaseHelper helper = new DatabaseHelper(this);
        final  ScbStore scb = new ScbStore(helper);
        if (scb.Select(id).size() >0){
            isstore = true;
            titleBar.getRightImageButton().setImageDrawable(getResources().getDrawable(R.mipmap.bottom_collect_red));
        }


        titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                if(action == CommonTitleBar.ACTION_LEFT_BUTTON){
                    finish();
                }
                if(action == CommonTitleBar.ACTION_RIGHT_BUTTON){
                    // Deleting needs only id, so uncollecting works even before the response
                    // arrives.
                    if(isstore){
                        scb.Delete(id);
                        isstore = false;
                        Toast.makeText(ZuoWenDetailActivity.this, "删除收藏成功", Toast.LENGTH_LONG).show();
                        titleBar.getRightImageButton().setImageDrawable(getResources().getDrawable(R.mipmap.bottom_collect_grey));
                    }else if (time != null) {
                        // name, menuname, submenuname, time and imgUrl are set only by the
                        // response handler in initData, time after the other three stored names.
                        // Until that response has arrived, a tap stores nothing.
                        scb.Insert(id,name,menuname,submenuname,time,imgUrl);
                        isstore = true;
                        Toast.makeText(ZuoWenDetailActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
                        titleBar.getRightImageButton().setImageDrawable(getResources().getDrawable(R.mipmap.bottom_collect_red));
                    }
                }
            }
        });

        titleBar.getCenterTextView().setText(title);

    }


    private void initData(String id) {
        manager = OkManager.getInstance();
        String url = "http://scb.example/get_detail_by_id/" + id;
        manager.asyncJsonObjectByUrl(url, new OkManager.JsonObjectCallback() {
            @Override
            public void onResponse(JSONObject resultjson) {
                try {
                    // Every field is read from the nested "value" object, and a missing key throws
                    // JSONException, which skips every step after it.
                    result=resultjson.getJSONObject("value");
                    Log.i("scbtail", result.toString());

                    name = result.getString("s_name");
                    menuname = result.getString("s_menuname");
                    submenuname = result.getString("s_submenuname");
                    // Keeps only the first ten characters of s_time, and this shortened value is
                    // shown in the tip and used when collecting.
                    time = result.getString("s_time").substring(0,10);
                    // Joined with single spaces, so menuname "A", submenuname "B" and time "T"
                    // give "A B T".
                    String tip = menuname+" "+submenuname+" "+time;

                    titleTextView.setText(name);
                    tipTextView.setText(tip);
                    htmlTextView.setText(Html.fromHtml(result.getString("s_content")));
                    // Read after the views are filled, so the views already show the entry when
                    // imgUrl is set.
                    imgUrl = result.getString("s_img_url");


                } catch (JSONException e) {
                    // A parse failure only prints the stack trace; views and fields keep whatever
                    // was set before the failing key.
                    e.printStackTrace();
                }
            }


        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Ends the Umeng page session opened in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
