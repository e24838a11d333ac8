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

/**
 * 商家加盟的排序弹窗：点击一项写入 MerchantDealsActivity.incetance.paixu1 并重新获取列表
 */
public class MoreMerchantPopWindow extends PopupWindow {

	private View conentView;

	private ListViewInScrollView lv_popup_list;

	public MoreMerchantPopWindow(final Activity context, int paixu) {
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
		ColorDrawable dw = new ColorDrawable(R.color.half_black_transparent);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
		lv_popup_list = (ListViewInScrollView) conentView.findViewById(R.id.lv_popup_list);

		// 下标即排序值：0 价格从低到高 … 3 评价从高到低
		String[] temp = {"价格从低到高","价格从高到低","评价从低到高","评价从高到低"};
		PopupWindowAdapter adapter = new PopupWindowAdapter(context, temp, paixu);
		lv_popup_list.setAdapter(adapter);

		lv_popup_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//此处重新获取数据
				MerchantDealsActivity.incetance.paixu1 = position;
				MerchantDealsActivity.incetance.getMerchantDealsData();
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
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 18);
		} else {
			this.dismiss();
		}
	}

}
