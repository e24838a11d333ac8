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

import com.ac.homepage.ToHomeMainActivity;
import com.ac.looppic.ListViewInScrollView;
import com.ac.volunteer.R;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 商家分类的弹出窗口
 */
public class ToHomeThirdPopWindow extends PopupWindow {

	private View conentView;

	private ListViewInScrollView lv_popup_list;

	public ToHomeThirdPopWindow(final Activity context,LinkedList<HashMap<String, Object>> lis_action,int paixu_two) {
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
		lv_popup_list = (ListViewInScrollView)conentView.findViewById(R.id.lv_popup_list);

		// 列出各分类的 h_c_name
		FirstPopupWindowAdapter adapter = new FirstPopupWindowAdapter(context,lis_action,paixu_two);
		lv_popup_list.setAdapter(adapter);

		lv_popup_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ToHomeMainActivity.incetance.paixu_two = position;
				ToHomeMainActivity.incetance.getToHomeShoppingData();
				dismiss();
			}
		});

	}

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2,18);
		} else {
			this.dismiss();
		}
	}

}
