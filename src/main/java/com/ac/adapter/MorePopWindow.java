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

import com.ac.looppic.ListViewInScrollView;
import com.ac.shop.ActiveActivity;
import com.ac.volunteer.R;

/**
 * 商品排序的弹出窗口
 */
public class MorePopWindow extends PopupWindow {

	private View conentView;

	private ListViewInScrollView lv_popup_list;

	public MorePopWindow(final Activity context, int paixu1) {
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

		// 下标即 ActiveActivity 的 paixu1: 0 价格从低到高, 1 价格从高到低, 2 评价从高到低
		String[] temp = { "价格从低到高", "价格从高到低", "评价从高到低" };
		PopupWindowAdapter adapter = new PopupWindowAdapter(context, temp, paixu1);
		lv_popup_list.setAdapter(adapter);

		lv_popup_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ActiveActivity.incetance.paixu1 = position;
				ActiveActivity.incetance.getPaixuData();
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
