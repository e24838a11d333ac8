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

/**
 * 技师状态选项的弹出窗口
 */
public class ToHomeFirstPopWindow extends PopupWindow {

	private View conentView;

	private ListViewInScrollView lv_popup_list;

	public ToHomeFirstPopWindow(final Activity context,int paixu1) {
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

		// 位置即技师状态: 0 接单中, 1 工作中, 2 休息中
		String[] temp = {"接单中","工作中","休息中"};
		PopupWindowAdapter adapter = new PopupWindowAdapter(context,temp,paixu1);
		lv_popup_list.setAdapter(adapter);

		lv_popup_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ToHomeMainActivity.incetance.paixu1 = position;
				ToHomeMainActivity.incetance.getTomHomeData();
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
