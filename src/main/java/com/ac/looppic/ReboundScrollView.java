/*
 * Behaves as a plain ScrollView and has only the constructor used when inflating from layout XML.
 */
package com.ac.looppic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 详情页的滚动容器
 */
public class ReboundScrollView extends ScrollView {

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
