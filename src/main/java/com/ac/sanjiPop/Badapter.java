package com.ac.sanjiPop;

import android.app.Activity;

import com.ac.item.CityItem;

import java.util.ArrayList;

/**
 * Column 2 of the three-column picker; rows and taps as in Aadapter.
 */
public class Badapter extends Aadapter {
	public Badapter(Activity context, ArrayList<CityItem> list) {
		super(context, list);
	}
}
