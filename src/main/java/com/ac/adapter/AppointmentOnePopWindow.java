/*
 * Shows a full-width drop-down list of six rows for AppointmentOneActivity. Tapping a row writes
 * its index into the activity's static paixu, sets the activity's time label and closes the popup.
 * The paixu given to the constructor goes to PopupWindowAdapter along with six placeholder labels.
 * AppointmentOneActivity.instance must be set whenever a row is tapped, because the listener reads
 * it directly.
 */
package com.ac.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.ac.homepage.AppointmentOneActivity;
import com.ac.looppic.ListViewInScrollView;
import com.ac.volunteer.R;

public class AppointmentOnePopWindow extends PopupWindow{ 	
	
	private View conentView;  
	private ListViewInScrollView lv_popup_list;
    
	
    @SuppressWarnings("deprecation")
	public AppointmentOnePopWindow(final Activity context,int paixu) {  
        // 绑定布局  
        LayoutInflater inflater =(LayoutInflater)context  
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        // Inflated with a null parent, so the popup's size comes from setWidth and setHeight below
        // rather than from the layout's root parameters.
        conentView = inflater.inflate(R.layout.more_popup_dialog, null);  
        
        // 获取屏幕的高宽  
        int h = context.getWindowManager().getDefaultDisplay().getHeight();  
        // Only the width is applied, so the popup spans the full display width.
        int w = context.getWindowManager().getDefaultDisplay().getWidth();  
  
        // 设置PopupWindow的View  
        this.setContentView(conentView);  
        // 设置PopupWindow弹出窗体的宽  
        this.setWidth(w);  
        // 设置PopupWindow弹出窗体的高  
        this.setHeight(LayoutParams.FILL_PARENT);  
        // 设置PopupWindow弹出窗体可点击  
        this.setFocusable(true);  
        // 设置PopupWindow弹出窗体外部可触摸  
        this.setOutsideTouchable(true);  
        this.update();  
        // 实例化一个ColorDrawable颜色为半透明  
        ColorDrawable dw = new ColorDrawable(R.color.half_black_transparent);  
        // 设置PopupWindow弹出窗体的背景  
        this.setBackgroundDrawable(dw);  
        // 设置PopupWindow弹出窗体的动画效果  
        this.setAnimationStyle(R.style.AnimationPreview);  
        
        lv_popup_list = (ListViewInScrollView) conentView.findViewById(R.id.lv_popup_list);
        // Six entries give positions 0 to 5, one for each branch of the click listener.
        String [] temp = {"","","","","",""};
        PopupWindowAdapter adapter = new PopupWindowAdapter(context, temp,paixu);
        lv_popup_list.setAdapter(adapter);
        lv_popup_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// paixu is written before any branch runs, so it is updated for every position;
				// positions 0 to 5 each set the label to the same empty text.
				AppointmentOneActivity.paixu = position;
				if (position == 0) {
					AppointmentOneActivity.instance.tv_appointment_time.setText("");
				}else if (position == 1) {
					AppointmentOneActivity.instance.tv_appointment_time.setText("");
				}else if (position == 2) {
					AppointmentOneActivity.instance.tv_appointment_time.setText("");
				}else if (position == 3) {
					AppointmentOneActivity.instance.tv_appointment_time.setText("");
				}else if (position == 4) {
					AppointmentOneActivity.instance.tv_appointment_time.setText("");
				}else if (position == 5) {
					AppointmentOneActivity.instance.tv_appointment_time.setText("");
				}
				AppointmentOnePopWindow.this.dismiss();
			}
		});
    }

	/**
	 * Acts as a toggle: if hidden, the popup shows below parent, otherwise it is dismissed. The x
	 * offset is half the anchor's layout-param width using integer division, so 300 gives 150 and
	 * MATCH_PARENT (-1) gives 0; the y offset is a fixed 18 pixels.
	 */
	public void showPopupWindow(View parent) {  
        if (!this.isShowing()) {  
            // 以下拉方式显示popupwindow  
        	/**
        	 * int xoff：表示x轴的偏移
             * int yoff：表示y轴的偏移
        	 */
        	this.showAsDropDown(parent,parent.getLayoutParams().width/2  , 18);  
        } else {  
            this.dismiss();  
        }  
    } 
}
