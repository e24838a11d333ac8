/*
 * Turns a string array into pop-up rows inflated from item_popup_list. The row whose index equals
 * paixu is red and the rest are black_one.
 */
package com.ac.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ac.volunteer.R;

/**
 * 排序、时间弹出窗口的选项列表，已选中的一项标红
 */
public class PopupWindowAdapter extends BaseAdapter {

	private Activity context;
	private String[] datalist;
	private int paixu;
	private LayoutInflater mInflater;

	/**
	 * @param paixu 已选中项的下标，不在列表范围内时不标记
	 */
	public PopupWindowAdapter(Activity context, String[] datalist, int paixu) {
		this.context = context;
		this.datalist = datalist;
		this.paixu = paixu;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datalist.length;
	}

	@Override
	public Object getItem(int position) {
		return datalist[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_popup_list, null);
		}
		// No holder is kept, so the TextView is looked up on every bind, whether the view is fresh
		// or recycled.
		TextView tv_popup_name = (TextView) convertView.findViewById(R.id.tv_popup_name);
		tv_popup_name.setText(datalist[position]);
		// The colour is set on every bind, so a recycled row cannot keep a stale red from the row
		// it showed before.
		tv_popup_name.setTextColor(context.getResources().getColor(position == paixu ? R.color.red : R.color.black_one));
		return convertView;
	}
}
