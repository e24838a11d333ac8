/*
 * Binds job-seeker rows to the item_jobhunt_qiuzhi layout. Each map supplies i_q_name, i_z_money,
 * i_c_jobname, i_q_wohnort and i_q_info, which are written into five TextViews held by a
 * ViewHolder. The list is kept by reference rather than copied, so the caller's later changes to
 * it are what getCount and getView read.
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
 * 求职列表：姓名、期望薪资、求职意向、居住地、简介
 */
public class JobhuntActivitiesQiuzhiAdapter extends BaseAdapter {
	private List<HashMap<String, Object>> datalist;
	private LayoutInflater mInflater;
	/**
	 * Scratch reference to the current row's holder, overwritten on each getView call.
	 */
	ViewHolder holder = null;

	public JobhuntActivitiesQiuzhiAdapter(Context context, List<HashMap<String, Object>> datalist) {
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
		// On first use of a row view, it is inflated with no parent and the five TextViews are
		// looked up once. They are kept in the tag so that recycled views skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_jobhunt_qiuzhi, null);
			holder = new ViewHolder();
			holder.tv_qiuzhi_name = (TextView) convertView.findViewById(R.id.tv_qiuzhi_name);
			holder.tv_qiuzhi_money = (TextView) convertView.findViewById(R.id.tv_qiuzhi_money);
			holder.tv_qiuzhi_jobname = (TextView) convertView.findViewById(R.id.tv_qiuzhi_jobname);
			holder.tv_qiuzhi_address = (TextView) convertView.findViewById(R.id.tv_qiuzhi_address);
			holder.tv_qiuzhi_info = (TextView) convertView.findViewById(R.id.tv_qiuzhi_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each value goes through toString, so if any of the five keys is missing or null in a
		// row, a NullPointerException is thrown while that row is bound.
		holder.tv_qiuzhi_name.setText(datalist.get(position).get("i_q_name").toString());
		holder.tv_qiuzhi_money.setText(datalist.get(position).get("i_z_money").toString());
		holder.tv_qiuzhi_jobname.setText(datalist.get(position).get("i_c_jobname").toString());
		holder.tv_qiuzhi_address.setText(datalist.get(position).get("i_q_wohnort").toString());
		holder.tv_qiuzhi_info.setText(datalist.get(position).get("i_q_info").toString());
		return convertView;
	}

	class ViewHolder {
		TextView tv_qiuzhi_name, tv_qiuzhi_money, tv_qiuzhi_jobname, tv_qiuzhi_address, tv_qiuzhi_info;
	}
}
