/*
 * Base class for the list pop-ups. The constructor inflates more_popup_dialog, sizes the window to
 * the screen width and full height, and puts the given adapter on its list. On a row click, it
 * calls the subclass's onPick with the row index and then dismisses. showPopupWindow toggles the
 * window below an anchor view.
 */
package com.ac.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;

import com.ac.looppic.ListViewInScrollView;
import com.ac.volunteer.R;

/**
 * 排序、分类等列表弹出窗口：more_popup_dialog 中的列表，点击一项交给 onPick 后关闭
 */
public abstract class ListPopWindow extends PopupWindow {

	private View conentView;

	private ListViewInScrollView lv_popup_list;

	ListPopWindow(Activity context, BaseAdapter adapter) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.more_popup_dialog, null);
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		this.setContentView(conentView);
		this.setWidth(w);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// Focusable and outside-touchable let a touch outside the list close the window; the
		// half-transparent background drawable set just below is what older platform versions need
		// for that outside touch to be delivered.
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.half_black_transparent));
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.AnimationPreview);
		lv_popup_list = (ListViewInScrollView) conentView.findViewById(R.id.lv_popup_list);
		lv_popup_list.setAdapter(adapter);

		lv_popup_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// onPick runs before dismiss, so the subclass handles the pick while the window is
				// still showing.
				onPick(position);
				dismiss();
			}
		});
	}

	/** 选中第 position 项 */
	abstract void onPick(int position);

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// The horizontal offset is half the anchor's layout width in integer division. For
			// example, a width of 300 gives 150, while MATCH_PARENT (-1) gives 0 and WRAP_CONTENT
			// (-2) gives -1.
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 18);
		} else {
			this.dismiss();
		}
	}

}
