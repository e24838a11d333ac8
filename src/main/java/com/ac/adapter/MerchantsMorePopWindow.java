/*
 * Extends ListPopWindow with FirstPopupWindowAdapter rows and marks the current paixu in red.
 * onPick needs MerchantDealsActivity.incetance to be non-null; it sets paixu first and only then
 * asks it to reload.
 */
package com.ac.adapter;

import android.app.Activity;

import com.ac.homepage.MerchantDealsActivity;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 商家加盟的分类弹窗：点击一项写入 MerchantDealsActivity.incetance.paixu 并重新获取列表
 */
public class MerchantsMorePopWindow extends ListPopWindow {

	public MerchantsMorePopWindow(Activity context, LinkedList<HashMap<String, Object>> lis_action, int paixu) {
		super(context, new FirstPopupWindowAdapter(context, lis_action, paixu));
	}

	@Override
	void onPick(int position) {
		MerchantDealsActivity.incetance.paixu = position;
		MerchantDealsActivity.incetance.getMerchantDealsData();
	}
}
