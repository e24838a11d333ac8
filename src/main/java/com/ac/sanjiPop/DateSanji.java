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

/**
 * Bottom popup picking a date in three lists: years, then months, then days. It shares layout
 * pop_sanji and the adapter classes with SanjiPop.
 */
public class DateSanji extends PopupWindow {
	private static ListView provinceList;
	private static ListView cityList;
	private static ListView countyList;
	private static View view;
	private LayoutInflater inflater;
	private Aadapter aadapter;
	private Badapter badapter;
	private Cadapter cadapter;
	private int nian,month,daysInMonth;
	private boolean one = true;
	private boolean two = true;
	private Gson gson = new Gson();
	private ArrayList<CityItem> provinces = new ArrayList<CityItem>();
	private ArrayList<CityItem> cities = new ArrayList<CityItem>();
	private ArrayList<CityItem> counties = new ArrayList<CityItem>();
	/**
	 * Both bounds are exclusive, so years run from 2005 down to 1951 and months from 1 to 12.
	 */
	private int minYear=1950,monthCount=13;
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
						provinces.clear();
						ja = jo.getJSONArray("res");
						for (int i = 0; i < ja.length(); i++) {
							CityItem city = gson.fromJson(ja.get(i).toString(),
									CityItem.class);
							provinces.add(city);
						}
						aadapter.notifyDataSetChanged();
						if (provinces.size() > 0)
							setB(provinces.get(0));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 292:
				try {
					jo = new JSONObject(msg.obj.toString());
					if (jo.getString("state").equals("true")) {
						cities.clear();
						ja = jo.getJSONArray("res");
						for (int i = 0; i < ja.length(); i++) {
							CityItem city = gson.fromJson(ja.get(i).toString(),
									CityItem.class);
							cities.add(city);
						}
						badapter.notifyDataSetChanged();
						if (cities.size() > 0)
							setC(cities.get(0));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 293:
				try {
					jo = new JSONObject(msg.obj.toString());
					if (jo.getString("state").equals("true")) {
						counties.clear();
						ja = jo.getJSONArray("res");
						for (int i = 0; i < ja.length(); i++) {
							CityItem city = gson.fromJson(ja.get(i).toString(),
									CityItem.class);
							counties.add(city);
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
		int width = mainActivity.getWindowManager().getDefaultDisplay().getWidth();
		this.setContentView(view);
		this.setWidth(width);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		this.update();
		// Fully transparent. On older Android versions PopupWindow needs a background drawable
		// before outside taps and Back dismiss it.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);


		this.setAnimationStyle(R.style.AnimationPreview);
		provinceList = (ListView) view.findViewById(R.id.one);
		cityList = (ListView) view.findViewById(R.id.two);
		countyList = (ListView) view.findViewById(R.id.three);
		aadapter = new Aadapter(mainActivity, setA());
		badapter = new Badapter(mainActivity, cities);
		cadapter = new Cadapter(mainActivity, counties);
		aadapter.setInflater(new ReturnCityImterface() {

			@Override
			public void Retnrn(CityItem cityItem) {
				setB(cityItem);
				// setA builds year items from String.valueOf(i), so they parse as int.
				nian = Integer.valueOf(cityItem.getC_p_name());
				// A month already picked keeps its days in step with the new year.
				if (month != 0)
					setC(cityItem);
			}
		});
		badapter.setInflater(new ReturnCityImterface() {

			@Override
			public void Retnrn(CityItem cityItem) {
				// month must be set before setC, which reads it to size the day list.
				month = Integer.valueOf(cityItem.getC_p_name());
				setC(cityItem);
				
			}
		});
		cadapter.setInflater(new ReturnCityImterface() {

			@Override
			public void Retnrn(CityItem cityItem) {
				dismiss();
				// Parts are not zero-padded, so 1990, 2 and 5 give "1990-2-5". The popup is
				// dismissed before the string is handed over.
				aImterface.Retnrn(nian+"-"+month+"-"+cityItem.getC_p_name());
			}
		});
		provinceList.setAdapter(aadapter);
		cityList.setAdapter(badapter);
		countyList.setAdapter(cadapter);
	}

	/**
	 * Toggles the popup: shows it at the bottom of parent's window, or dismisses it if already
	 * showing.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			this.dismiss();
		}
	}

	/**
	 * Fills and returns the field itself with 55 entries, 2005 down to 1951.
	 */
	private ArrayList<CityItem> setA() {
		provinces.clear();
		for (int i = 2005 ; i > minYear; i--) {
			CityItem city = new CityItem();
			city.setC_p_name(String.valueOf(i));
			provinces.add(city);
		}
		return provinces;
	}

	/**
	 * The twelve months are the same for every year. The month list stays empty until a year is
	 * picked.
	 */
	private void setB(final CityItem cityItem) {
		cities.clear();
		monthCount = 13;
		for (int i = 1 ; i < monthCount; i++) {
			CityItem city = new CityItem();
			city.setC_p_name(String.valueOf(i));
			cities.add(city);
		}
		badapter.notifyDataSetChanged();
	}

	/**
	 * Sizes the list from the month and nian fields, not from the argument.
	 */
	private void setC(final CityItem cityItem) {
		counties.clear();
		// Divisible by 4 matches every leap year in 1951–2005, since 2000 is one. Before any year
		// is picked nian is 0, so February gets 29 days.
		if(month==4||month==6||month==9||month==11)
			daysInMonth=30;
		else if(month!=2)
			daysInMonth=31;
		else if(nian%4==0)
			daysInMonth=29;
		else
			daysInMonth=28;
		// Upper bound is inclusive, e.g. 28 entries for February 1990.
		for (int i = 1 ; i < daysInMonth+1; i++) {
			CityItem city = new CityItem();
			city.setC_p_name(String.valueOf(i));
			counties.add(city);
		}
		cadapter.notifyDataSetChanged();
	}
}
