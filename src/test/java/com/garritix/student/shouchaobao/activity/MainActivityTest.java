/*
 * Opens MainActivity and checks three things: the grid lists the eight sub-items in order, tapping
 * position 1 starts SearchListActivity with keyword 中秋节, and the store button starts
 * StoreListActivity.
 */
package com.garritix.student.shouchaobao.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.garritix.student.shouchaobao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void gridShowsTheMenuAndOpensSearchesAndFavourites() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.menu_grid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row each time, and that row is
            // itself the TextView.
            names.add(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());
        }
        assertEquals(Arrays.asList("春节", "中秋节", "国庆节", "读书", "安全", "环保", "春天", "夏天"), names);

        // The row is clicked directly, not through the grid, so this runs the OnClick that
        // MainActivity set on the adapter.
        grid.getAdapter().getView(1, null, grid).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so the store check
        // further down sees only its own intent.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("中秋节", search.getStringExtra("keyword"));

        activity.findViewById(R.id.btn_store).performClick();
        assertEquals(StoreListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
