/*
 * Builds a ListPopWindow whose rows come from FirstPopupWindowAdapter. Picking a row stores its
 * index in ActiveActivity.incetance.paixu, which must be non-null, and then calls getPaixuData.
 */
package com.ac.adapter;

import android.app.Activity;

import com.ac.shop.ActiveActivity;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 商品分类的弹出窗口
 */
public class FirstMorePopWindow extends ListPopWindow {

	public FirstMorePopWindow(Activity context, LinkedList<HashMap<String, Object>> lis_action, int paixu) {
		// 每行显示分类名 h_c_name
		super(context, new FirstPopupWindowAdapter(context, lis_action, paixu));
	}

	@Override
	void onPick(int position) {
		ActiveActivity.incetance.paixu = position;
		ActiveActivity.incetance.getPaixuData();
	}
}
