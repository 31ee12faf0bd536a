/*
 * Binds each BaseData item into a grid cell by showing its name, and passes a tap on that text to
 * one shared OnClick callback as the item's name string.
 */
package com.garritix.student.shouchaobao.adapter;

import android.content.Context;
import android.view.View;

import com.garritix.student.shouchaobao.R;
import com.garritix.student.shouchaobao.entity.BaseData;

import java.util.List;

public class ExpandGridAdapter extends CommonAdapter<BaseData>  {

	public ExpandGridAdapter(Context context, List<BaseData> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	/**
	 * Read when a tap happens, not when a cell is bound, so a listener set later also covers cells
	 * already shown.
	 */
	private OnClick listener;
	@Override
	public void convert(ViewHolder helper, BaseData item) {
		helper.setText(R.id.expand_grid_txt, item.getName());
		// Each convert call replaces the row's handler, so a reused view reports its current item.
		helper.getView(R.id.expand_grid_txt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onClick(item.getName());
				}
			}
		});
	}
	public void setOnClick(OnClick listener){
		this.listener = listener;
	}
	public interface OnClick{
		public void onClick(String item);
	}
}
