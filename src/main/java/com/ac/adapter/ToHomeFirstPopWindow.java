/*
 * Offers the three technician states in a pop-up list; a pick stores its position as paixu1 on the
 * open ToHomeMainActivity and reloads that screen through getTomHomeData.
 */
package com.ac.adapter;

import android.app.Activity;

import com.ac.homepage.ToHomeMainActivity;

/**
 * 技师状态选项的弹出窗口
 */
public class ToHomeFirstPopWindow extends ListPopWindow {

	public ToHomeFirstPopWindow(Activity context, int paixu1) {
		// 位置即技师状态: 0 接单中, 1 工作中, 2 休息中
		super(context, new PopupWindowAdapter(context, new String[] { "接单中", "工作中", "休息中" }, paixu1));
	}

	@Override
	void onPick(int position) {
		ToHomeMainActivity.incetance.paixu1 = position;
		ToHomeMainActivity.incetance.getTomHomeData();
	}
}
