/*
 * Shows three fixed sort options through PopupWindowAdapter. A pick stores its index in
 * ActiveActivity.incetance.paixu1, which must be non-null, and then calls getPaixuData.
 */
package com.ac.adapter;

import android.app.Activity;

import com.ac.shop.ActiveActivity;

/**
 * 商品排序的弹出窗口
 */
public class MorePopWindow extends ListPopWindow {

	public MorePopWindow(Activity context, int paixu1) {
		// 下标即 ActiveActivity 的 paixu1: 0 价格从低到高, 1 价格从高到低, 2 评价从高到低
		super(context, new PopupWindowAdapter(context, new String[] { "价格从低到高", "价格从高到低", "评价从高到低" }, paixu1));
	}

	@Override
	void onPick(int position) {
		ActiveActivity.incetance.paixu1 = position;
		ActiveActivity.incetance.getPaixuData();
	}
}
