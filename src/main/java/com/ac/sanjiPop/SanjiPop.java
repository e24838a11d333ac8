/*
 * Shows a full-width popup of three linked lists for picking a province, a city and a county, each
 * loaded from a web service on a background thread. Each request thread sends its reply string to
 * the handler with code 291, 292 or 293. The handler runs on the thread that built the popup and
 * refills the matching list in place, and the adapters, which hold those same lists, redraw. A
 * successful province or city load chains into loading the first entry's children, so opening the
 * popup fills all three columns. Tapping a province or city records its name in sheng or city and
 * reloads the next column, and tapping a county returns all three names.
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
import android.widget.Toast;

import com.ac.item.CityItem;
import com.ac.util.ConnectWeb;
import com.ac.volunteer.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SanjiPop extends PopupWindow {
	private static ListView provinceList;
	private static ListView cityList;
	private static ListView countyList;
	private static View view;
	private LayoutInflater inflater;
	private Aadapter aadapter;
	private Badapter badapter;
	private Cadapter cadapter;
	/**
	 * Names of the tapped province and city. They are set only by taps, never by the automatic
	 * loads.
	 */
	private String sheng,city;
	private boolean one = true;
	private boolean two = true;
	private Gson gson = new Gson();
	private ArrayList<CityItem> provinces = new ArrayList<CityItem>();
	private ArrayList<CityItem> cities = new ArrayList<CityItem>();
	private ArrayList<CityItem> counties = new ArrayList<CityItem>();
	/**
	 * Expects a JSON object whose "state" is "true" and whose "res" array holds CityItem objects.
	 * 291 fills provinces, 292 fills cities and 293 fills counties. Any other state leaves the
	 * list as it was, and a JSONException is only printed.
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
						provinces.clear();
						ja = jo.getJSONArray("res");
						for (int i = 0; i < ja.length(); i++) {
							CityItem city = gson.fromJson(ja.get(i).toString(),
									CityItem.class);
							provinces.add(city);
						}
						aadapter.notifyDataSetChanged();
						// Loads cities for the first province without setting sheng. A county
						// tapped before any province tap therefore fails the province check.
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
						// Continues the cascade so that the county column also fills for the first
						// city.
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

	public SanjiPop(final Activity mainActivity, final ReturnPopCheckImterface aImterface) {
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
		provinceList = (ListView) view.findViewById(R.id.one);
		cityList = (ListView) view.findViewById(R.id.two);
		countyList = (ListView) view.findViewById(R.id.three);
		// setA returns provinces while it is still empty; the province reply fills that same list
		// later.
		aadapter = new Aadapter(mainActivity, setA());
		badapter = new Badapter(mainActivity, cities);
		cadapter = new Cadapter(mainActivity, counties);
		aadapter.setInflater(new ReturnCityImterface() {

			@Override
			public void Retnrn(CityItem cityItem) {
				setB(cityItem);
				// Changing province drops the earlier city: a county waits for a city of this province.
				sheng = cityItem.getC_p_name();
				city = "";
			}
		});
		badapter.setInflater(new ReturnCityImterface() {

			@Override
			public void Retnrn(CityItem cityItem) {
				setC(cityItem);
				// Recorded after the request starts. The county list that arrives later belongs to
				// this city.
				city=cityItem.getC_p_name();
			}
		});
		cadapter.setInflater(new ReturnCityImterface() {

			@Override
			public void Retnrn(CityItem cityItem) {
				// Rejects null, an empty string or the literal text "null". The province falls
				// back to a fixed default name, so the next county tap passes this check. The
				// toast asks the user to pick a province first.
				if ("null".equals(sheng)||"".equals(sheng)||sheng==null) {
					sheng="北京";
					Toast.makeText(mainActivity.getBaseContext(), "请先选择省份",
							300).show();
					return;
				}
				// The toast asks the user to pick a city first. city is left empty, so the check
				// repeats until a city is tapped.
				if ("null".equals(city)||"".equals(city)||city==null) {
					city="";
					Toast.makeText(mainActivity.getBaseContext(), "请先选择城市",
							300).show();
					return;
				}
				dismiss();
				// Names are joined by two spaces, as in "A  B  C".
				aImterface.Retnrn(sheng+"  "+city+"  "+cityItem.getC_p_name());
			}
		});
		provinceList.setAdapter(aadapter);
		cityList.setAdapter(badapter);
		countyList.setAdapter(cadapter);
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
		// The request runs off the UI thread. The list is changed only in the handler, on the
		// thread that built the popup, since Android views must not be touched from other threads.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String str = ConnectWeb
						.sendPosting(
								"https://app.example/zuliao/ordersApi/getAllProvince");
				// Message.obtain reuses a pooled message instead of allocating a new one.
				Message msg = Message.obtain();
				msg.obj = str;
				msg.what = 291;
				handler.sendMessage(msg);
			}
		}).start();
		return provinces;
	}

	private void setB(final CityItem cityItem) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends the tapped province's p_id and c_id. The reply comes back as code 292.
				String str = ConnectWeb.sendPost(
						"https://app.example/zuliao/ordersApi/getCityById",
						new String[] { "p_id", "c_id" }, new String[] {
								cityItem.getP_id(), cityItem.getC_id() });
				Message msg = Message.obtain();
				msg.obj = str;
				msg.what = 292;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void setC(final CityItem cityItem) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends only the tapped city's c_id. The reply comes back as code 293.
				String str = ConnectWeb.sendPost(
						"https://app.example/zuliao/ordersApi/getXianById",
						new String[] { "c_id" },
						new String[] { cityItem.getC_id() });

				Message msg = Message.obtain();
				msg.obj = str;
				msg.what = 293;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
