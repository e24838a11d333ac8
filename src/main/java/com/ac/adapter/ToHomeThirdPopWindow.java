package com.ac.adapter;

import android.annotation.SuppressLint;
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
 * <pre>
 * FUNCTION:商家分类的弹出窗口
 * </pre>
 */

public class ToHomeThirdPopWindow extends PopupWindow {

	private View conentView;

	private ListViewInScrollView lv_popup_list;

	@SuppressLint("NewApi")
	public ToHomeThirdPopWindow(final Activity context,LinkedList<HashMap<String, Object>> lis_action,int paixu_two) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.more_popup_dialog, null);

		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.half_black_transparent));// 背景颜色
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
		lv_popup_list = (ListViewInScrollView)conentView.findViewById(R.id.lv_popup_list);

		// 列出各分类的 h_c_name
		FirstPopupWindowAdapter adapter = new FirstPopupWindowAdapter(context,lis_action,paixu_two);
		lv_popup_list.setAdapter(adapter);

		lv_popup_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//此处重新获取数据
				ToHomeMainActivity.incetance.paixu_two = position;
				ToHomeMainActivity.incetance.getToHomeShoppingData();
				dismiss();
			}
		});

	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent 弹出位置的参照视图
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2,18);
		} else {
			this.dismiss();
		}
	}

}
