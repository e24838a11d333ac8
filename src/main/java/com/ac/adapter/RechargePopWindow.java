package com.ac.adapter;

import android.widget.PopupWindow;

/**
 * 充值页的弹出窗口; RechargeActivity 只声明了这一类型的字段
 */
public class RechargePopWindow extends PopupWindow {

}
