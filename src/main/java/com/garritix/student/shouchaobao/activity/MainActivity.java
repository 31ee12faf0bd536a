/*
 * Builds the launcher screen. It flattens every category from Utils.getMenu into one list of
 * sub-items, shows them in a grid and starts SearchListActivity with the tapped item's text. The
 * store button starts StoreListActivity. Category names are not shown, only their sub-items.
 */
package com.garritix.student.shouchaobao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;

import com.garritix.student.shouchaobao.R;
import com.garritix.student.shouchaobao.adapter.ExpandGridAdapter;
import com.garritix.student.shouchaobao.common.Utils;
import com.garritix.student.shouchaobao.entity.BaseData;
import com.garritix.student.shouchaobao.entity.Menu;

import java.util.ArrayList;
import java.util.List;

/** The launcher: every sub-item of the menu opens its search, and one button the favourites. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Categories and their sub-items keep their order, so the grid lists sub-items category by
        // category.
        List<BaseData> items = new ArrayList<BaseData>();
        for (Menu menu : Utils.getMenu(this)) {
            items.addAll(menu.getSubmenu());
        }
        ExpandGridAdapter adapter = new ExpandGridAdapter(this, items, R.layout.expand_grid_item);
        adapter.setOnClick(new ExpandGridAdapter.OnClick() {
            @Override
            public void onClick(String item) {
                Intent intent = new Intent(MainActivity.this, SearchListActivity.class);
                // MainActivityTest checks this key and the tapped text, for example 中秋节 at grid
                // position 1.
                intent.putExtra("keyword", item);
                startActivity(intent);
            }
        });
        ((GridView) findViewById(R.id.menu_grid)).setAdapter(adapter);

        findViewById(R.id.btn_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, StoreListActivity.class));
            }
        });
    }
}
