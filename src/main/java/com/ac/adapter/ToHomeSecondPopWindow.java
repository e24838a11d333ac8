/*
 * Shows a dropdown as wide as the screen, offering four score and sales orderings for the main
 * list. Picking an entry stores its index in paixu on the running ToHomeMainActivity instance. It
 * then calls getTomHomeData on that instance and dismisses the popup. showPopupWindow opens the
 * popup below an anchor or, if already open, closes it.
 */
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

/**
 * <pre>
 * FUNCTION:排序选项的弹出窗口
 * </pre>
 */
 
public class ToHomeSecondPopWindow extends PopupWindow {

	private View conentView;
	
	private ListViewInScrollView lv_popup_list;

	@SuppressLint("NewApi")
	public ToHomeSecondPopWindow(final Activity context,int paixu) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.more_popup_dialog, null); 
		
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w);
		// The width comes from the display read above, and the height fills the window.
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(R.color.half_black_transparent);// 背景颜色
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
		// The list must be found in the inflated layout before the adapter and listener can be
		// attached.
		lv_popup_list = (ListViewInScrollView)conentView.findViewById(R.id.lv_popup_list);
		
		String[] temp = {"评分从低到高","评分从高到低","销量从低到高","销量从高到低"};
		// The labels and the caller's current paixu index go to the adapter together.
		PopupWindowAdapter adapter = new PopupWindowAdapter(context,temp,paixu);
		lv_popup_list.setAdapter(adapter);
		
		lv_popup_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//此处重新获取数据
				ToHomeMainActivity.incetance.paixu = position;
				// The index ranges from 0 for 评分从低到高 to 3 for 销量从高到低. Writing paixu first means it
				// is already updated when getTomHomeData runs. incetance being null would throw
				// NullPointerException.
				ToHomeMainActivity.incetance.getTomHomeData();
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
		// The method toggles the popup. The horizontal offset is half the anchor's layout-param
		// width, using integer division, so a 300-pixel anchor shifts it 150 pixels right. The
		// offset is 18 pixels down.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2,18);
		} else {
			this.dismiss();
		}
	}

}
