/*
 * Rows come from FirstPopupWindowAdapter over lis_action, and each row needs an h_c_name value;
 * the current paixu is drawn in red. The pick is stored before getSteamBathData is called, and it
 * requires a non-null SteamBathActivity.incetance.
 */
package com.ac.adapter;

import android.app.Activity;

import com.ac.homepage.SteamBathActivity;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 洗浴汗蒸的分类弹窗：点击一项写入 SteamBathActivity.incetance.paixu 并重新获取列表
 */
public class SteamMorePopWindow extends ListPopWindow {

	public SteamMorePopWindow(Activity context, LinkedList<HashMap<String, Object>> lis_action, int paixu) {
		super(context, new FirstPopupWindowAdapter(context, lis_action, paixu));
	}

	@Override
	void onPick(int position) {
		SteamBathActivity.incetance.paixu = position;
		SteamBathActivity.incetance.getSteamBathData();
	}
}
