/*
 * Lists the saved records stored through ScbStore, loading them in pages as the user scrolls. Each
 * time the screen resumes, initData() creates a new adapter and database helper and loads the
 * first page. StoreAdapter adds a progress footer row while there are fewer loaded rows than
 * ScbStore reports in total; binding that footer loads the next page. Each data row has a delete
 * button, which removes the record and rebuilds the list, and tapping the row opens
 * WebViewActivity with that record's fields.
 */
package com.garritix.student.shouchaobao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.garritix.student.shouchaobao.AdCSJ;
import com.garritix.student.shouchaobao.Constants;
import com.garritix.student.shouchaobao.R;
import com.garritix.student.shouchaobao.common.DatabaseHelper;
import com.garritix.student.shouchaobao.common.ScbStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreListActivity extends AppCompatActivity {
    private StoreAdapter adapter;
    private ScbStore scb;
    private DatabaseHelper dbopenhelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);

        if (Constants.ENABLE_AD) {
            AdCSJ adcsj = new AdCSJ(StoreListActivity.this);
            adcsj.useCSJAd();
        }
    }

    /**
     * Called from onResume, so each return to this screen discards the loaded rows and starts
     * again from the first page with a new adapter.
     */
    private void initData() {
        ListView listView = findViewById(R.id.storelist);

        adapter = new StoreAdapter(this);
        listView.setAdapter(adapter);

        this.dbopenhelper = new DatabaseHelper(this);
        this.scb = new ScbStore(dbopenhelper);
        adapter.loadNextPage();
    }

    /**
     * Keeps the loaded rows in storelist and tracks paging with pageIndex (next page to load) and
     * curPage (last page loaded); total comes from ScbStore and decides whether a footer row is
     * shown.
     */
    private class StoreAdapter extends BaseAdapter {
        private static final int PAGE_SIZE = 20;
        private Activity myactivity;
        private boolean isLoading = false;
        private List<Map<String, Object>> storelist = new ArrayList();

        private int curPage;			//当前页码
        private int total = 0;
        private int pageIndex = 1;

        public StoreAdapter(Activity activity) {

        }

        public void loadNextPage(){
            if(isLoading) {
                return;
            }
            // total is read again on every load, so rows added or removed elsewhere change when
            // the footer disappears.
            total = StoreListActivity.this.scb.getAllcounts();
            List<Map<String, Object>> newRows = StoreListActivity.this.scb.getCursorTolist(10,pageIndex);
            for (Map<String, Object> map : newRows) {
                storelist.add(map);
            }

            // After loading page 1, curPage becomes 1 and pageIndex 2, so the next call asks for
            // page 2.
            curPage = pageIndex;
            pageIndex = curPage + 1;

            isLoading = false;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // An empty list gives zero rows and no footer. Otherwise one extra footer row is added
            // until every row is loaded; for example, with 10 of 25 rows loaded, the count is 11.
            if (storelist.size() == 0) {
                return 0;
            }

            if (storelist.size() == total) {
                return storelist.size();
            } else {
                return storelist.size() + 1;
            }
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
            // Any position at or past the end of storelist is the footer row.
            if (position < storelist.size()) {
                return getView1(position, convertView, parent);
            } else {
                return getView2(convertView, parent);
            }
        }

        private class StoreCache {
            public TextView zwtitle;
            public TextView zwtip;
            public TextView zwtime;
            public Button btnDelete;
            public ImageView s_img_url;
        }

        private View getView1(final int position, View convertView, final ViewGroup parent) {
            // A recycled loading footer has no holder tag, so a new row is inflated in its place.
            if (convertView == null || convertView.getTag() == null) {
                convertView = View.inflate(parent.getContext(), R.layout.zuowen_list_item1, null);
                StoreCache cache = new StoreCache();
                cache.zwtip = convertView.findViewById(R.id.zw_tip);
                cache.btnDelete = convertView.findViewById(R.id.btn_delete);
                cache.zwtitle = convertView.findViewById(R.id.zw_title);
                cache.zwtime = convertView.findViewById(R.id.zw_time);
                cache.s_img_url = convertView.findViewById(R.id.s_img_url);

                convertView.setTag(cache);
            }
            StoreCache cache = (StoreCache) convertView.getTag();
            String tip = storelist.get(position).get("menu").toString() + " " + storelist.get(position).get("submenu").toString();
            cache.zwtitle.setText(storelist.get(position).get("name").toString());
            cache.zwtip.setText(tip);
            cache.zwtime.setText(storelist.get(position).get("time").toString());

            Glide.with(StoreListActivity.this)
                    .load(storelist.get(position).get("img_url"))
                    .error(R.mipmap.tu)
                    .into(cache.s_img_url);

            //删除按钮
            cache.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound; since every bind sets a new
                    // listener, a recycled row always deletes its current record.
                    String id = storelist.get(position).get("_id").toString();
                    dbopenhelper = new DatabaseHelper(StoreListActivity.this);
                    scb = new ScbStore(dbopenhelper);
                    scb.Delete(id);
                    Toast.makeText(StoreListActivity.this, "删除收藏成功", Toast.LENGTH_LONG).show();

                    // The count is read again after the delete, so getCount compares the rebuilt
                    // list against the new total. The list is rebuilt from all the rows of the
                    // pages loaded so far, from the first.
                    total = scb.getAllcounts();
                    storelist = new ArrayList();
                    List<Map<String, Object>> newRows = scb.getCursorTolist(10 * (pageIndex - 1), 1);
                    for (Map<String, Object> map : newRows) {
                        storelist.add(map);
                    }

                    curPage = pageIndex - 1;
                    notifyDataSetChanged();
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The size check stops an empty list from being indexed.
                    if(storelist.size()>0){
                        String id = storelist.get(position).get("_id").toString();
                        String name = storelist.get(position).get("name").toString();
                        String menu = storelist.get(position).get("menu").toString();
                        String submenu = storelist.get(position).get("submenu").toString();
                        String time = storelist.get(position).get("time").toString();
                        String imgUrl = (String) storelist.get(position).get("img_url");

                        Intent intent = new Intent(parent.getContext(), WebViewActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("title", name);
                        intent.putExtra("menuname", menu);
                        intent.putExtra("submenuname", submenu);
                        intent.putExtra("time", time);
                        intent.putExtra("imgUrl", imgUrl);
                        parent.getContext().startActivity(intent);
                    }
                }
            });
            return convertView;
        }

        private View getView2(View convertView, ViewGroup parent) {
            View loadmoreView;
            // A recycled data row carries a holder tag and is not reused as the footer.
            if (convertView == null || convertView.getTag() != null) {
                loadmoreView = new ProgressBar(parent.getContext());
            } else {
                loadmoreView = convertView;
            }
            // Binding the footer is what loads more rows: when it scrolls into view and rows
            // remain, the next page is appended and the list is notified.
            if (storelist.size() < total) {
                loadmoreView.setVisibility(View.VISIBLE);
                //加载更多
                loadNextPage();
            }else {
                loadmoreView.setVisibility(View.GONE);
            }
            return loadmoreView;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData runs before the analytics call, so the list is rebuilt every time the screen
        // comes back into view.
        initData();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
