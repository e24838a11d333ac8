/*
 * Lists place names for a picker. For each row map, the u_sheng value is turned into text with
 * toString and shown in the single TextView of the item_get_province layout.
 */
package com.ac.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ac.volunteer.R;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 已开通省、市、县区列表：每行显示 "u_sheng" 下的名称
 */
public class GetProvinceAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private LinkedList<HashMap<String, Object>> datalist;
	ViewHolder holder = null;

	class ViewHolder {
		TextView tv_province_name;
	}

	public GetProvinceAdapter(Context context, LinkedList<HashMap<String, Object>> datalist) {
		this.datalist = datalist;
		this.mInflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no row to recycle, so one is inflated and its TextView
		// is cached in the tag. Otherwise the cached holder is reused and findViewById is skipped.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_get_province, null);
			holder = new ViewHolder();
			holder.tv_province_name = (TextView) convertView.findViewById(R.id.tv_province_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A row that lacks u_sheng, or has it set to null, makes toString throw a
		// NullPointerException, and that row cannot be drawn.
		holder.tv_province_name.setText(datalist.get(position).get("u_sheng").toString());
		return convertView;
	}
}
