/*
 * Shows a full-width popup of three linked lists for picking a year, a month and a day, all
 * generated locally. Tapping a year fills the month list with 1 to 12. Tapping a month fills the
 * day list with that month's length. Tapping a day closes the popup and hands "year-month-day" to
 * the caller's callback. The day count and the result both read the picks stored in nian and
 * month. Until a year is tapped, nian stays 0 and shows as 0 in the result.
 */
package com.ac.sanjiPop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ac.item.CityItem;
import com.ac.volunteer.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateSanji extends PopupWindow {
	private static ListView yearList;
	private static ListView monthList;
	private static ListView dayList;
	private static View view;
	private LayoutInflater inflater;
	private Aadapter aadapter;
	private Badapter badapter;
	private Cadapter cadapter;
	/**
	 * nian and month hold the tapped year and month as numbers; 0 means not picked yet.
	 * daysInMonth is the length computed by setC.
	 */
	private int nian,month,daysInMonth;
	private boolean one = true;
	private boolean two = true;
	private Gson gson = new Gson();
	private ArrayList<CityItem> years = new ArrayList<CityItem>();
	private ArrayList<CityItem> months = new ArrayList<CityItem>();
	private ArrayList<CityItem> days = new ArrayList<CityItem>();
	/**
	 * Both bounds are exclusive: years run from 2005 down to 1951, and months run from 1 to 12.
	 */
	private int minYear=1950,monthCount=13;
	/**
	 * Parses a JSON reply whose "state" is "true" and whose "res" array holds CityItem objects
	 * into the list picked by msg.what: 291 years, 292 months, 293 days. The first two cases then
	 * fill the next column from their first entry. A reply with any other state leaves the list as
	 * it was.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject jo;
			JSONArray ja;
			switch (msg.what) {
			case 291:
				try {
					jo = new JSONObject(msg.obj.toString());
					if (jo.getString("state").equals("true")) {
						years.clear();
						ja = jo.getJSONArray("res");
						for (int i = 0; i < ja.length(); i++) {
							CityItem city = gson.fromJson(ja.get(i).toString(),
									CityItem.class);
							years.add(city);
						}
						aadapter.notifyDataSetChanged();
						if (years.size() > 0)
							setB(years.get(0));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 292:
				try {
					jo = new JSONObject(msg.obj.toString());
					if (jo.getString("state").equals("true")) {
						months.clear();
						ja = jo.getJSONArray("res");
						for (int i = 0; i < ja.length(); i++) {
							CityItem city = gson.fromJson(ja.get(i).toString(),
									CityItem.class);
							months.add(city);
						}
						badapter.notifyDataSetChanged();
						if (months.size() > 0)
							setC(months.get(0));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 293:
				try {
					jo = new JSONObject(msg.obj.toString());
					if (jo.getString("state").equals("true")) {
						days.clear();
						ja = jo.getJSONArray("res");
						for (int i = 0; i < ja.length(); i++) {
							CityItem city = gson.fromJson(ja.get(i).toString(),
									CityItem.class);
							days.add(city);
						}
						cadapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	public DateSanji(Activity mainActivity, final ReturnPopCheckImterface aImterface) {
		inflater = (LayoutInflater) mainActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.pop_sanji, null);
		// The popup spans the full display width.
		int width = mainActivity.getWindowManager().getDefaultDisplay().getWidth();
		this.setContentView(view);
		this.setWidth(width);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		this.update();
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);


		this.setAnimationStyle(R.style.AnimationPreview);
		yearList = (ListView) view.findViewById(R.id.one);
		monthList = (ListView) view.findViewById(R.id.two);
		dayList = (ListView) view.findViewById(R.id.three);
		// setA fills years and returns that same list, so the adapter and the field share one
		// object.
		aadapter = new Aadapter(mainActivity, setA());
		badapter = new Badapter(mainActivity, months);
		cadapter = new Cadapter(mainActivity, days);
		aadapter.setInflater(new ReturnCityImterface() {

			@Override
			public void Retnrn(CityItem cityItem) {
				setB(cityItem);
				// Every year item holds a numeric name from setA, so this parse succeeds.
				nian = Integer.valueOf(cityItem.getC_p_name());
				// A month already picked keeps its days in step with the new year.
				if (month != 0)
					setC(cityItem);
			}
		});
		badapter.setInflater(new ReturnCityImterface() {

			@Override
			public void Retnrn(CityItem cityItem) {
				// Record the month before setC, which reads it to size the day list.
				month = Integer.valueOf(cityItem.getC_p_name());
				setC(cityItem);
				
			}
		});
		cadapter.setInflater(new ReturnCityImterface() {

			@Override
			public void Retnrn(CityItem cityItem) {
				// The popup closes before the callback runs.
				dismiss();
				// No zero padding: year 1990, month 3, day 7 gives "1990-3-7".
				aImterface.Retnrn(nian+"-"+month+"-"+cityItem.getC_p_name());
			}
		});
		yearList.setAdapter(aadapter);
		monthList.setAdapter(badapter);
		dayList.setAdapter(cadapter);
	}

	/**
	 * Toggles the popup: it opens anchored to the bottom of parent's window, or closes if it is
	 * already showing.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			this.dismiss();
		}
	}

	private ArrayList<CityItem> setA() {
		years.clear();
		// Newest first; 55 entries from 2005 to 1951.
		for (int i = 2005 ; i > minYear; i--) {
			CityItem city = new CityItem();
			city.setC_p_name(String.valueOf(i));
			years.add(city);
		}
		return years;
	}

	/**
	 * The month list is the same for every year, so the item passed in is not read.
	 */
	private void setB(final CityItem cityItem) {
		months.clear();
		monthCount = 13;
		for (int i = 1 ; i < monthCount; i++) {
			CityItem city = new CityItem();
			city.setC_p_name(String.valueOf(i));
			months.add(city);
		}
		badapter.notifyDataSetChanged();
	}

	private void setC(final CityItem cityItem) {
		days.clear();
		// Picks the length from month and nian. For example, month 4 gives 30 days, month 7 gives
		// 31, and month 2 of 1996 gives 29.
		if(month==4||month==6||month==9||month==11)
			daysInMonth=30;
		else if(month!=2)
			daysInMonth=31;
		else if(nian%4==0)
			daysInMonth=29;
		else
			daysInMonth=28;
		// Inclusive of daysInMonth, so 30 yields the days 1 through 30.
		for (int i = 1 ; i < daysInMonth+1; i++) {
			CityItem city = new CityItem();
			city.setC_p_name(String.valueOf(i));
			days.add(city);
		}
		cadapter.notifyDataSetChanged();
	}
}
