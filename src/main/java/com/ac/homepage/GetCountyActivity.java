/*
 * Lists the districts of one city, named by the "u_shi" extra, and lets the user pick one.
 * onCreate binds the views, and binding starts a background POST. The worker thread fills the
 * static lis_action list and posts message 12. The main-thread handler then attaches a
 * GetProvinceAdapter over that list. Picking a row saves that district's coordinates and name to
 * the "userinfo" preferences and opens MainActivity.
 */
package com.ac.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.adapter.GetProvinceAdapter;
import com.ac.looppic.BaseActivity;
import com.ac.looppic.ListViewInScrollView;
import com.ac.util.ConnectWeb;
import com.ac.util.JsonTool;
import com.ac.util.ToastUtils;
import com.ac.volunteer.MainActivity;
import com.ac.volunteer.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetCountyActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private ListViewInScrollView lv_country_listmain;
	/**
	 * Public static, so every instance shares it. getNearByData clears it before each load. Both
	 * the adapter and the click handler index into it by row position, so its order must match the
	 * order the list shows.
	 */
	public static LinkedList<HashMap<String, Object>> lis_action = new LinkedList<HashMap<String, Object>>();
	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	private String u_shi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_county);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// Sent to the server as the u_shi form field; it is null when the extra is absent.
		u_shi=this.getIntent().getStringExtra("u_shi");
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		lv_country_listmain = (ListViewInScrollView) findViewById(R.id.lv_country_listmain);
		// The handler is bound to the main looper, so the message it gets from the load runs only
		// after onCreate returns, and by then the item listener is in place.
		getNearByData();
	}

	private void getNearByData() {
		// Clearing on the main thread before the worker starts keeps rows from an earlier load out
		// of this one.
		lis_action.clear();
		new Thread(new Runnable() {

			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				String res = ConnectWeb.sendPost("https://app.service.example/zuliao/userApi/getQu",
						new String[] { "u_shi" }, new String[] { u_shi });
				// A null or empty reply skips parsing and only shows the network toast. Nothing is
				// posted to the handler, so the list view gets no adapter.
				if (res != null && !"".equals(res)) {
					try {
						// The reply nests JSON as text: the top-level "res" value is parsed again
						// as an object, and its "Listdates" field holds the row array.
						String hotclick = new JSONObject(res).getString("res");
						String hotclicks = new JSONObject(hotclick)
								.getString("Listdates");
						// getString returns the text "null" for a JSON null, so that case counts
						// as no rows and sends no message.
						if (hotclicks != null && !"null".equals(hotclicks)) {
							List<Map<String, String>> hotclickmap = JsonTool
									.getListByJson(hotclicks, 11);
							for (int i = 0; i < hotclickmap.size(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								// The district name from u_qu goes under the key u_sheng, the same
								// key the province screen fills, because both screens hand their
								// list to GetProvinceAdapter and the click handler below reads
								// u_sheng.
								map.put("u_sheng",
										 hotclickmap.get(i).get("u_qu"));
								map.put("u_weidu", hotclickmap.get(i).get("u_weidu"));
								map.put("u_jingdu", hotclickmap.get(i).get("u_jingdu"));
								lis_action.add(map);
							}
							// Code 12 is what makes the handler bind the adapter; res rides along
							// in obj, but the handler never reads it.
							Message message = Message.obtain();
							message.obj = res;
							message.what = 12;
							handler.sendMessage(message);
						}
					} catch (Exception e) {
						// A parse failure is only logged; no message is sent, so the list stays
						// empty.
						e.printStackTrace();
					}
				} else {
					ToastUtils.Short(GetCountyActivity.this, "当前网络不可用");
				}
			}

		}).start();
	}

	private void fillData() {

		tv_top_middle.setText("已开通县区");
	}

	@SuppressWarnings("unchecked")
	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		lv_country_listmain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Writes the chosen name straight into HomePageActivity's static address view.
				HomePageActivity.tv_homepage_address.setText((lis_action.get(position).get("u_sheng").toString()));
				SharedPreferences myshared = getSharedPreferences("userinfo", MODE_PRIVATE);
				SharedPreferences.Editor editor = myshared.edit();
				// u_jingdu is saved as Longitude and u_weidu as Latitude, while u_city gets the
				// district name. commit writes synchronously, so the values are stored before
				// MainActivity starts.
				editor.putString("Longitude", lis_action.get(position).get("u_jingdu").toString());
				editor.putString("Latitude", lis_action.get(position).get("u_weidu").toString());
				editor.putString("u_city", lis_action.get(position).get("u_sheng").toString());
				editor.commit();
				Intent intent = new Intent(GetCountyActivity.this,MainActivity.class);
				// MainActivity receives where="1". This screen is not finished, so it stays
				// beneath it on the back stack.
				intent.putExtra("where", "1");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private Handler handler = new Handler() {
		@SuppressWarnings({ "deprecation" })
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(),
						"The current network is not available.", 300).show();
				break;
			// Runs on the main thread and wraps the static list in a new adapter each time a load
			// completes.
			case 12:
				GetProvinceAdapter adapt1 = new GetProvinceAdapter(
						GetCountyActivity.this, lis_action);
				lv_country_listmain.setAdapter(adapt1);
				adapt1.notifyDataSetChanged();
				break;
			}
		}
	};
}
