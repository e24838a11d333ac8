package com.ac.sanjiPop;

import android.app.Activity;

import com.ac.item.CityItem;

import java.util.ArrayList;

/**
 * Column 3 of the three-column picker; rows and taps as in Aadapter.
 */
public class Cadapter extends Aadapter {
	public Cadapter(Activity context, ArrayList<CityItem> list) {
		super(context, list);
	}
}
