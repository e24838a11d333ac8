/*
 * Lists the merchant categories by h_c_name in a pop-up list; a pick stores only its position as
 * paixu_two on ToHomeMainActivity and reloads the shopping data, so the list itself is not kept
 * here.
 */
package com.ac.adapter;

import android.app.Activity;

import com.ac.homepage.ToHomeMainActivity;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 商家分类的弹出窗口
 */
public class ToHomeThirdPopWindow extends ListPopWindow {

	public ToHomeThirdPopWindow(Activity context, LinkedList<HashMap<String, Object>> lis_action, int paixu_two) {
		// 列出各分类的 h_c_name
		super(context, new FirstPopupWindowAdapter(context, lis_action, paixu_two));
	}

	@Override
	void onPick(int position) {
		ToHomeMainActivity.incetance.paixu_two = position;
		ToHomeMainActivity.incetance.getToHomeShoppingData();
	}
}
