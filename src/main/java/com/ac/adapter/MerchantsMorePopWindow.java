package com.ac.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.PopupWindow;

import com.ac.homepage.MerchantDealsActivity;
import com.ac.looppic.ListViewInScrollView;
import com.ac.volunteer.R;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 商家加盟的分类弹窗：点击一项写入 MerchantDealsActivity.incetance.paixu 并重新获取列表
 */
public class MerchantsMorePopWindow extends PopupWindow {

	private View conentView;

	private ListViewInScrollView lv_popup_list;

	public MerchantsMorePopWindow(final Activity context, LinkedList<HashMap<String, Object>> lis_action, int paixu) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.more_popup_dialog, null);
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		this.setContentView(conentView);
		this.setWidth(w);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.half_black_transparent));
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.AnimationPreview);
		lv_popup_list = (ListViewInScrollView) conentView.findViewById(R.id.lv_popup_list);

		FirstPopupWindowAdapter adapter = new FirstPopupWindowAdapter(context, lis_action, paixu);
		lv_popup_list.setAdapter(adapter);

		lv_popup_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MerchantDealsActivity.incetance.paixu = position;
				MerchantDealsActivity.incetance.getMerchantDealsData();
				dismiss();
			}
		});
	}

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 18);
		} else {
			this.dismiss();
		}
	}

}
