/*
 * Sort pop-up for the merchant list with four fixed options from PopupWindowAdapter. A pick stores
 * its index in paixu1, leaving paixu untouched, and then calls getMerchantDealsData on an
 * incetance that must be non-null.
 */
package com.ac.adapter;

import android.app.Activity;

import com.ac.homepage.MerchantDealsActivity;

/**
 * 商家加盟的排序弹窗：点击一项写入 MerchantDealsActivity.incetance.paixu1 并重新获取列表
 */
public class MoreMerchantPopWindow extends ListPopWindow {

	public MoreMerchantPopWindow(Activity context, int paixu) {
		// 下标即排序值：0 价格从低到高 … 3 评价从高到低
		super(context, new PopupWindowAdapter(context, new String[] { "价格从低到高", "价格从高到低", "评价从低到高", "评价从高到低" }, paixu));
	}

	@Override
	void onPick(int position) {
		MerchantDealsActivity.incetance.paixu1 = position;
		MerchantDealsActivity.incetance.getMerchantDealsData();
	}
}
