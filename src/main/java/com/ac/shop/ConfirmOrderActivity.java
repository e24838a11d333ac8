/*
 * Order confirmation screen: it turns the JSON array of cart items passed in the "list" extra into
 * a static list of maps, shows them through the inner adapter with piece count and total, and asks
 * the server for the user's default address each time it resumes. onCreate must run findView
 * before fillData, because findView fills lis_action, priceAll and nums, which fillData reads. The
 * address request runs on a worker thread and its reply is handled on the main thread by the
 * handler, which fills the address fields. The pay tap merges each item with that address and the
 * note into a JSON array and passes it to PayTwoActivity with priceAll, ticket and q_id.
 */
package com.ac.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.looppic.BaseActivity;
import com.ac.looppic.ListViewInScrollView;
import com.ac.mine.AddressManagerActivity;
import com.ac.mine.TicketPackageActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.NetUtils;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends BaseActivity implements
		View.OnClickListener {
	private static final int CODE_NO_NET = 0;// 没有网络
	private static final int CODE_FAILURE = 10;
	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private ListViewInScrollView lv_confirm_listmain;
	private TextView tv_confirm_addressname, tv_confirm_addressphone,
			tv_confirm_address;
	private TextView tv_confirm_priceall, tv_confirm_nums,
			tv_confirm_nums2;
	public TextView tv_confirm_youhui, tv_confirm_priceall2;
	private TextView tv_confirm_pay;
	private EditText et_confirm_info;
	/**
	 * Total piece count, summed in findView from each item's "nums" prefix; items with "nums"
	 * counts of 2 and 3 give 5.
	 */
	int nums = 0;
	ShoppingConfirmAdapter adapter;
	/**
	 * Always two decimals and at least one integer digit, so 12.5 shows as "12.50" and 0 as
	 * "0.00".
	 */
	DecimalFormat df = new DecimalFormat("######0.00");
	/**
	 * Overwritten by each parsed item, so it holds the last item's "priceAll" value.
	 */
	String priceAll;
	String t_a_add1;
	String t_a_name = "";
	String t_a_tel = "";
	/**
	 * Set only by the address reply in the handler; t_a_add2 stays null until then.
	 */
	String t_a_add2, t_a_id;
	String before_list;
	private RelativeLayout rl_confirm_address,rl_confirm_youhuiquan;
	String u_id;
	/**
	 * Cleared and refilled by findView; the adapter holds this same list object, so changes to it
	 * show in the list.
	 */
	public static LinkedList<HashMap<String, Object>> lis_action = new LinkedList<HashMap<String, Object>>();
	public static LinkedList<HashMap<String, Object>> lis_action1 = new LinkedList<HashMap<String, Object>>();
	public static LinkedList<HashMap<String, Object>> lis_action2 = new LinkedList<HashMap<String, Object>>();
	public static ConfirmOrderActivity instance = null;
	JSONArray jsonconfirm = new JSONArray();
	/**
	 * Public static, so their values outlive this activity instance; they are read when pay is
	 * tapped and sent as "quan" and "q_id".
	 */
	public static String ticket = "1", q_id = "";
	Wating wating = new Wating();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		instance = this;
		before_list = getIntent().getStringExtra("list");
		// Status and navigation bars are made translucent only on API 19 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		rl_confirm_address = (RelativeLayout) findViewById(R.id.rl_confirm_address);
		lv_confirm_listmain = (ListViewInScrollView) findViewById(R.id.lv_confirm_listmain);
		tv_confirm_addressname = (TextView) findViewById(R.id.tv_confirm_addressname);
		tv_confirm_addressphone = (TextView) findViewById(R.id.tv_confirm_addressphone);
		tv_confirm_address = (TextView) findViewById(R.id.tv_confirm_address);
		tv_confirm_priceall = (TextView) findViewById(R.id.tv_confirm_priceall);
		tv_confirm_priceall2 = (TextView) findViewById(R.id.tv_confirm_priceall2);
		tv_confirm_nums = (TextView) findViewById(R.id.tv_confirm_nums);
		tv_confirm_nums2 = (TextView) findViewById(R.id.tv_confirm_nums2);
		tv_confirm_pay = (TextView) findViewById(R.id.tv_confirm_pay);
		et_confirm_info = (EditText) findViewById(R.id.et_confirm_info);
		tv_confirm_youhui = (TextView) findViewById(R.id.tv_confirm_youhui);
		rl_confirm_youhuiquan = (RelativeLayout) findViewById(R.id.rl_confirm_youhuiquan);
		// The list is static, so it is cleared first or items from an earlier instance would stay
		// in the order.
		lis_action.clear();
		try {
			JSONArray myJsonArray = new JSONArray(before_list);
			for (int i = 0; i < myJsonArray.length(); i++) {
				JSONObject myjObject = myJsonArray.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("u_id", myjObject.getString("u_id"));
				// Overwritten per item, so the address request uses the last item's u_id.
				u_id = myjObject.getString("u_id");
				map.put("num", myjObject.getString("num"));
				map.put("amount", myjObject.getString("amount"));
				map.put("amountall", myjObject.getString("amountall"));
				map.put("ids", myjObject.getString("ids"));
				map.put("nums", myjObject.getString("nums"));
				map.put("stands", myjObject.getString("stands"));
				map.put("priceAll", myjObject.getString("priceAll"));
				priceAll = myjObject.getString("priceAll");
				map.put("name", myjObject.getString("name"));
				map.put("color", myjObject.getString("color"));
				map.put("pic", myjObject.getString("pic"));
				// "nums" carries a one-character suffix after the count
				nums += Integer.parseInt(myjObject.getString("nums").substring(
						0, myjObject.getString("nums").length() - 1));
				lis_action.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after the list is parsed because the request sends the u_id taken from it, and again
		// on coming back from the address screens. With an empty or unparsable list, u_id stays null.
		getMoRenData();
	}

	private void fillData() {
		tv_top_middle.setText("确认订单");
		adapter = new ShoppingConfirmAdapter(ConfirmOrderActivity.this,
				lis_action);
		lv_confirm_listmain.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// With no priceAll, the total and count views keep their layout text.
		if(priceAll!=null&&!"".equals(priceAll)){
			tv_confirm_priceall.setText("￥"
					+ df.format(Double.parseDouble(priceAll)));
			tv_confirm_priceall2.setText("￥"
					+ df.format(Double.parseDouble(priceAll)));
			tv_confirm_nums.setText("共" + nums + "件，合计：");
			tv_confirm_nums2.setText("共" + nums + "件，合计：");
		}
		
	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		rl_confirm_address.setOnClickListener(this);
		tv_confirm_pay.setOnClickListener(this);
		rl_confirm_youhuiquan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_homepage_back:
			this.finish();
			break;
		case R.id.tv_confirm_pay:
			// Quick repeat taps are dropped, so one tap starts only one pay screen.
			if (NetUtils.isFastDoubleClick()) {
				Toast.makeText(this, "操作太快了，慢些", 300).show();
				return;
			}
			// Rebuilt on every tap so repeated taps don't append the items twice.
			jsonconfirm = new JSONArray();
			for (int i = 0; i < lis_action.size(); i++) {
				JSONObject jo = new JSONObject();
				try {
				jo.put("u_id", lis_action.get(i).get("u_id").toString());
				jo.put("num", lis_action.get(i).get("num").toString());
				jo.put("amount", lis_action.get(i).get("amount").toString());
				// The key is written as "amountAll" although the map key read here is "amountall".
				jo.put("amountAll", lis_action.get(i).get("amountall")
						.toString());
				jo.put("ids", lis_action.get(i).get("ids").toString());
				jo.put("nums", lis_action.get(i).get("nums").toString());
				jo.put("stands", lis_action.get(i).get("stands").toString());
				jo.put("priceAll", lis_action.get(i).get("priceAll").toString());
				jo.put("name", lis_action.get(i).get("name").toString());
				jo.put("color", lis_action.get(i).get("color").toString());
				jo.put("pic", lis_action.get(i).get("pic").toString());
				jo.put("username_get", t_a_name);
				// Before the address reply arrives this is null, and org.json's put with a null
				// value leaves the key out of the object.
				jo.put("useraddress_get", t_a_add2);
				jo.put("usertel_get", t_a_tel);
				jo.put("info", et_confirm_info.getText().toString());
				jo.put("shipfee", "0");
				} catch (JSONException e) {
					e.printStackTrace();
				}				
				jsonconfirm.put(jo);
			}
			Intent intent1 = new Intent(this, PayTwoActivity.class);
			intent1.putExtra("list", jsonconfirm.toString());
			intent1.putExtra("priceAll", priceAll);
			intent1.putExtra("quan", ticket);
			intent1.putExtra("q_id", q_id);
			startActivity(intent1);
			break;
		case R.id.rl_confirm_address:
			Intent intent = new Intent(this, AddressManagerActivity.class);
			// On return, onResume fetches the default address again and refreshes the fields.
			startActivity(intent);
			break;
		case R.id.rl_confirm_youhuiquan:
			Intent intent12 = new Intent(this, TicketPackageActivity.class);
			// The ticket screen gets "where" set to "1" and the current total as "money".
			intent12.putExtra("where", "1");
			intent12.putExtra("money", priceAll);
			startActivity(intent12);
			break;
		}
	}

	/**
	 * Built with the no-argument constructor on the main thread, so handleMessage runs there and
	 * may touch views; every message first closes the progress dialog opened by getMoRenData.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(),
						"The current network is not available.", 300).show();
				break;
			// The what value getMoRenData sends with the server reply.
			case 15:
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					String res = jo.getString("res");
					// When "res" holds an object, getString returns its JSON text, so this test
					// fails and the code goes on to read it as an object; when it is "3001" the
					// user is sent to the address screen and this screen closes.
					if (res.equals("3001")) {
						Toast.makeText(getApplicationContext(),
								"无地址，请添加地址", 300).show();
						Intent intent = new Intent(ConfirmOrderActivity.this,
								AddressManagerActivity.class);
						startActivity(intent);
						finish();
						return;
					}
					JSONObject jo1 = jo.getJSONObject("res");
					t_a_add1 = jo1.getString("t_a_add1").toString();
					t_a_name = jo1.getString("t_a_name").toString();
					t_a_tel = jo1.getString("t_a_tel").toString();
					t_a_add2 = jo1.getString("t_a_add2").toString();
					t_a_id = jo1.getString("t_a_id").toString();
					tv_confirm_addressname.setText("下单人：" + t_a_name);
					tv_confirm_addressphone.setText(t_a_tel);
					tv_confirm_address.setText("下单地址" + t_a_add2);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试",
							300).show();
				}
				break;
			}
		}
	};

	/**
	 * Each call opens the dialog and starts one thread; the reply reaches the handler as message
	 * 15 with the raw response string as obj.
	 */
	private void getMoRenData() {
		wating.startProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = ConnectWeb
						.sendPost(
								"https://app.shop.example/zuliao/pingApi/getUserDefaultAddress",
								new String[] { "u_id" },
								new String[] { u_id });
				Message message = Message.obtain();
				message.obj = res;
				message.what = 15;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Binds each item map to one row, reading the "pic", "name", "color", "amount" and "num" keys,
	 * which must be present or getView throws.
	 */
	public class ShoppingConfirmAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		@SuppressWarnings("unused")
		private int screenWidth;
		private Context context;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		protected DisplayImageOptions options;
		private LinkedList<HashMap<String, Object>> datalist;
		/**
		 * One holder field reused across calls; each getView sets it to the current row's holder
		 * before use.
		 */
		ViewHolder holder = null;

		public ShoppingConfirmAdapter(Context context,
				LinkedList<HashMap<String, Object>> l) {
			super();
			this.context = context;
			this.datalist = l;
			mInflater = LayoutInflater.from(context);
			screenWidth = ((Activity) context).getWindowManager()
					.getDefaultDisplay().getWidth();
			// A missing or failed image shows the same placeholder; resetting before load keeps a
			// recycled row from showing the old picture; images are cached in memory and on disk,
			// decoded as RGB_565 and faded in over 300 ms.
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.a)
					.showImageOnFail(R.drawable.a).resetViewBeforeLoading()
					.cacheOnDisc().cacheInMemory()
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new FadeInBitmapDisplayer(300)).build();
		}

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "InlinedApi", "ShowToast" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when no recycled view is offered; the holder stored as the
			// tag saves repeated findViewById calls.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.shopping_car_confirm,
						null);
				holder = new ViewHolder();
				holder.iv_shopconfirm_item = (ImageView) convertView
						.findViewById(R.id.iv_shopconfirm_item);
				holder.tv_title_shopconfirm_item = (TextView) convertView
						.findViewById(R.id.tv_title_shopconfirm_item);
				holder.tv_color_shopconfirm_item = (TextView) convertView
						.findViewById(R.id.tv_color_shopconfirm_item);
				holder.tv_price_shopconfirm_item = (TextView) convertView
						.findViewById(R.id.tv_price_shopconfirm_item);
				holder.tv_num_shopconfirm_item = (TextView) convertView
						.findViewById(R.id.tv_num_shopconfirm_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The image loads asynchronously into the row's ImageView; the text fields are set at
			// once.
			String imageUrl = datalist.get(position).get("pic").toString();
			imageLoader.displayImage(imageUrl, holder.iv_shopconfirm_item,
					options);
			holder.tv_title_shopconfirm_item.setText(datalist.get(position)
					.get("name").toString());
			holder.tv_color_shopconfirm_item.setText("颜色："
					+ datalist.get(position).get("color").toString());
			holder.tv_price_shopconfirm_item.setText("￥"
					+ datalist.get(position).get("amount").toString());
			holder.tv_num_shopconfirm_item.setText("X "
					+ datalist.get(position).get("num").toString());
			return convertView;
		}

		class ViewHolder {
			ImageView iv_shopconfirm_item;
			TextView tv_title_shopconfirm_item, tv_color_shopconfirm_item,
					tv_price_shopconfirm_item, tv_num_shopconfirm_item;
		}
	}
}
