/*
 * Shows the professions in a pop-up list through ListPopWindow and, on a pick, writes the chosen
 * position and name into the open TechnicianApplicationActivity through its static instance field.
 */
package com.ac.adapter;

import android.app.Activity;

import com.ac.mine.TechnicianApplicationActivity;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 专业的弹出窗口
 */
public class TechnicianPopWindow extends ListPopWindow {

	private LinkedList<HashMap<String, Object>> lis_action;

	public TechnicianPopWindow(Activity context, LinkedList<HashMap<String, Object>> lis_action, int paixu) {
		// 列出各专业的 h_c_name
		super(context, new FirstPopupWindowAdapter(context, lis_action, paixu));
		this.lis_action = lis_action;
	}

	@Override
	void onPick(int position) {
		TechnicianApplicationActivity.instance.paixu = position;
		// lis_action is the same list the adapter shows, so position indexes the tapped row, and
		// its h_c_name becomes the text of et_technician_pinpai.
		TechnicianApplicationActivity.instance.et_technician_pinpai.setText(lis_action.get(position).get("h_c_name").toString());
	}
}
