/*
 * Feeds the category pop-up list. Each row is a map whose h_c_name value becomes the row text. The
 * row whose index equals paixu is drawn red and all others use black_one. Row views are recycled
 * through a ViewHolder kept in each view's tag.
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
import java.util.List;

/**
 * 分类弹窗的列表：每行显示 "h_c_name"，下标为 paixu 的一行标红
 */
public class FirstPopupWindowAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<HashMap<String, Object>> datalist;
	private int paixu;
	/**
	 * Holds the holder of the row currently being bound. It is reassigned on every getView call,
	 * so it carries no state from one call to the next.
	 */
	ViewHolder holder = null;

	class ViewHolder {
		TextView tv_popup_first;
	}

	public FirstPopupWindowAdapter(Context context, List<HashMap<String, Object>> datalist, int paixu) {
		this.context = context;
		this.datalist = datalist;
		this.paixu = paixu;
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_popup_first, null);
			holder = new ViewHolder();
			holder.tv_popup_first = (TextView) convertView.findViewById(R.id.tv_popup_first);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A row without h_c_name makes toString throw a NullPointerException.
		holder.tv_popup_first.setText(datalist.get(position).get("h_c_name").toString());
		// The colour is set in both branches because a recycled view may still be red from an
		// earlier row.
		if (position == paixu) {
			holder.tv_popup_first.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			holder.tv_popup_first.setTextColor(context.getResources().getColor(R.color.black_one));
		}
		return convertView;
	}
}
