/*
 * Feeds a ListView one row per ExpressInfo, showing its context text and its time. Row views are
 * recycled through a ViewHolder stored in the view's tag, so each bind only sets the two texts.
 */
package com.ac.homepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ac.util.ExpressInfo;
import com.ac.volunteer.R;

import java.util.ArrayList;

/**
 * 物流查询列表: 每条记录的内容和时间
 */
public class LogisticsQueryAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the caller's later edits to this list show after notifyDataSetChanged.
	 */
	private ArrayList<ExpressInfo> infoList;
	private LayoutInflater mInflater;

	public LogisticsQueryAdapter(Context context, ArrayList<ExpressInfo> infoList) {
		this.infoList = infoList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return infoList.size();
	}

	@Override
	public Object getItem(int position) {
		return infoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against parent without attaching gives the row the list's layout params.
			convertView = mInflater.inflate(R.layout.item_logistics_query, parent, false);
			holder = new ViewHolder();
			holder.tv_logistics_context = (TextView) convertView.findViewById(R.id.tv_logistics_context);
			holder.tv_logistics_time = (TextView) convertView.findViewById(R.id.tv_logistics_time);
			// The holder travels with the recycled view, so later binds skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExpressInfo info = infoList.get(position);
		holder.tv_logistics_context.setText(info.getContext());
		holder.tv_logistics_time.setText(info.getTime());
		return convertView;
	}

	class ViewHolder {
		TextView tv_logistics_context;
		TextView tv_logistics_time;
	}

}
