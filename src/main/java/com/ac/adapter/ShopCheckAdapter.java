/*
 * Grid of specification options from GoodsDetailsItem.Standard, labelled by getH_p_d_name. The
 * adapter itself keeps the single selection in check. A click stores the index and redraws every
 * visible cell with notifyDataSetChanged, so only that cell is red with white text. It then
 * reports the index to the ChangePopImterface callback.
 */
package com.ac.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ac.homepage.ChangePopImterface;
import com.ac.item.GoodsDetailsItem;
import com.ac.volunteer.R;

import java.util.ArrayList;

/**
 * 商品颜色分类的格子. 点一项即选中它(红底白字), 并把下标交给 ChangePopImterface.Oneback
 */
public class ShopCheckAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<GoodsDetailsItem.Standard> datalist;
	private ChangePopImterface changePopImterface;
	private LayoutInflater mInflater;
	/** 选中项的下标, -1 为未选 */
	private int check = -1;

	public ShopCheckAdapter(Activity activity, ArrayList<GoodsDetailsItem.Standard> datalist, ChangePopImterface changePopImterface) {
		this.activity = activity;
		this.datalist = datalist;
		this.changePopImterface = changePopImterface;
		mInflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent and false takes the cell's layout parameters from the grid
			// without attaching the cell, which AdapterView requires.
			convertView = mInflater.inflate(R.layout.item_shop_check, parent, false);
		}
		TextView tv_shop_check_name = (TextView) convertView.findViewById(R.id.tv_shop_check_name);
		tv_shop_check_name.setText(datalist.get(position).getH_p_d_name());
		if (position == check) {
			tv_shop_check_name.setBackgroundColor(activity.getResources().getColor(R.color.red));
			tv_shop_check_name.setTextColor(activity.getResources().getColor(R.color.white));
		} else {
			tv_shop_check_name.setBackgroundColor(activity.getResources().getColor(R.color.background));
			tv_shop_check_name.setTextColor(activity.getResources().getColor(R.color.black_one));
		}
		// A new listener is set on every bind, so a recycled cell reports its current position
		// rather than the one it was first built for.
		tv_shop_check_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				check = position;
				// The redraw is requested before Oneback runs. Clicking the already-selected cell
				// keeps it selected and still calls back.
				notifyDataSetChanged();
				changePopImterface.Oneback(position);
			}
		});
		return convertView;
	}

}
