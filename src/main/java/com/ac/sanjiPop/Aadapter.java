/*
 * Shared base of the picker's column adapters; rows inflate item_sanji and are recycled when
 * ListView supplies a view.
 */
package com.ac.sanjiPop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ac.item.CityItem;
import com.ac.volunteer.R;

import java.util.ArrayList;

/**
 * One column of the three-column picker: each row shows c_p_name, and a tap hands the row's item
 * to the callback given by setInflater.
 */
public class Aadapter extends BaseAdapter {
	private ArrayList<CityItem> list;
	private LayoutInflater inflater;
	/**
	 * Used without a null check when a row is tapped, so setInflater must run before taps.
	 */
	private ReturnCityImterface imterface;

	public Aadapter(Activity context, ArrayList<CityItem> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the tap callback; a later call replaces the earlier one.
	 */
	public void setInflater(ReturnCityImterface imterface) {
		this.imterface = imterface;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_sanji, parent, false);
		}
		TextView tv_sanji_name = (TextView) convertView.findViewById(R.id.tv_sanji_name);
		tv_sanji_name.setText(list.get(position).getC_p_name());
		// Set again on each bind so a recycled row reports the item at its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imterface.Retnrn(list.get(position));
			}
		});
		return convertView;
	}
}
