/*
 * Shows the user's shopping cart with a recommendation grid below it, and lets the user select
 * rows, change quantities, delete rows and send the checked rows to order confirmation. onCreate
 * reads the stored user id, then findView starts two background POST requests. They fill the
 * static lists lis_action (cart rows) and lis_action1 (recommendations), and each thread posts
 * message 11 or 12 to the activity's handler, which builds the adapters on the UI thread.
 * lis_action holds the working state: each selection or quantity change edits its maps, initData
 * rebuilds the ShoppingCar list data from it, the adapter is notified, and setallpic recomputes
 * the total and the select-all icon. Checkout turns the checked rows into a JSON array handed to
 * ConfirmOrderActivity.
 */
package com.ac.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.adapter.ShoppingLikeGridviewAdapter;
import com.ac.looppic.GridviewInScrollview;
import com.ac.mine.AddressManagerActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.JsonTool;
import com.ac.util.ToastUtils;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.obnofen.swipelist.entity.ShoppingCar;
import com.obnofen.swipelist.widget.SwipeListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//购物车页面
public class ShoppingCarActivity extends Activity implements OnClickListener {

	/**
	 * Assigned in onCreate to the instance being created, so other code can reach this activity
	 * without a reference.
	 */
	static public ShoppingCarActivity incetance = null;
	private ImageView iv_homepage_back;

	private TextView tv_top_middle;
	private SwipeListView mListView;
	private List<ShoppingCar> data = new ArrayList<ShoppingCar>();
	private Boolean ture;
	int geshu = 0;
	public ImageView cb_shopcar;
	private TextView money;
	/**
	 * Sum of price times quantity over the checked rows, in whole units because both are parsed as
	 * ints; shown in money and sent as priceAll at checkout.
	 */
	int allpic = 0;
	/**
	 * Select-all tap counter: after the increment in onClick an odd value selects every row and an
	 * even value clears them. setallpic resets it to 1 when all rows are checked and to 0
	 * otherwise, so the next tap always flips the current state.
	 */
	private int biaoji = 0;
	private TextView tv_shoppingcar_fukuan;
	/**
	 * Checkout payload; one object is appended per checked row when the pay button is tapped.
	 */
	JSONArray json = new JSONArray();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	/**
	 * Each row map is keyed by the server's field names plus "ischeck", which holds the string
	 * "true" or "false"; the adapter's listeners edit these maps by list position.
	 */
	public static LinkedList<HashMap<String, Object>> lis_action = new LinkedList<HashMap<String, Object>>();// 购物车列表数据
	public static LinkedList<HashMap<String, Object>> lis_action1 = new LinkedList<HashMap<String, Object>>();// 购物车为您推荐列表数据
	private GridviewInScrollview gv_shoppingcar_gridview;
	String u_id;
	/**
	 * One loading dialog shared by both loads: each thread starts it, and every reply path stops
	 * it, either in a handler or in the thread's own failure branch.
	 */
	Wating wating = new Wating();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_car);
		//实现Android 4.4 沉浸式状态栏布局
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// Thumbnail options: the same drawable for an empty or failed URI, memory and disc
		// caching, exact scaling, RGB_565 bitmaps using two bytes per pixel, and a 300 ms fade-in.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.a).showImageOnFail(R.drawable.a)
				.resetViewBeforeLoading().cacheOnDisc().cacheInMemory().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
		incetance = this;
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		// Falls back to "0" when no user id is stored; that value is then sent as-is with the cart
		// request.
		u_id = sp.getString("u_id", "0");
		// findView binds the views before starting the loads, so mListView and the grid exist by
		// the time messages 11 and 12 arrive.
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		mListView = (SwipeListView) findViewById(R.id.shoppingcar_listview_manager);
		cb_shopcar = (ImageView) findViewById(R.id.cb_shopcar);
		money = (TextView) findViewById(R.id.tv_shopcar_money);
		gv_shoppingcar_gridview = (GridviewInScrollview) findViewById(R.id.gv_shoppingcar_gridview);
		tv_shoppingcar_fukuan = (TextView) findViewById(R.id.tv_shoppingcar_fukuan);
		// The two loads run on separate threads, so their replies can reach the handler in either
		// order.
		getShoppingCarData();
		getLikeData();
	}

	/**
	 * 
	 * 读取为您推荐数据
	 */
	private void getLikeData() {
		//显示加载窗口
		wating.startProgressDialog(this);
		// Cleared before the thread starts, so a reload replaces the rows instead of appending to
		// them.
		lis_action1.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The recommendation request carries no parameters.
				String[] names = {};
				String[] value = {};
				String res = ConnectWeb.sendPost("https://api.shop.example/zuliao/ordersApi/getUserLove", names, value);

				if (res != null && !"".equals(res)) {
					try {
						// The reply is nested: the top-level "res" is read as a string and parsed
						// again, and its "Listdates" holds the row array; a literal "null" there
						// means there are no rows.
						JSONObject json = new JSONObject(res);
						String hotclick = json.getString("res");
						JSONObject json1 = new JSONObject(hotclick);
						String hotclicks = json1.getString("Listdates");
						if (hotclicks == null || "null".equals(hotclicks)) {
							// An empty result still sends 12, so the handler dismisses the dialog
							// and sets an empty grid adapter.
							handler.sendEmptyMessage(12);
							return;
						}
						// Each parsed row is copied into a fresh map that keeps only the four
						// product fields.
						List<Map<String, String>> hotclickmap = JsonTool.getListByJson(hotclicks, 11);
						for (int i = 0; i < hotclickmap.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("p_price1", hotclickmap.get(i).get("p_price1"));
							map.put("p_imgs", hotclickmap.get(i).get("p_imgs"));
							map.put("p_title", hotclickmap.get(i).get("p_title"));
							map.put("p_id", hotclickmap.get(i).get("p_id"));
							lis_action1.add(map);
						}
						Message message = Message.obtain();
						// The raw reply is attached, but case 12 reads lis_action1 rather than
						// msg.obj.
						message.obj = res;
						message.what = 12;
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
						// No message is sent on this path, so the dialog has to be closed here.
						wating.stopProgressDialog();
						ToastUtils.Short(ShoppingCarActivity.this, "网络拥堵,请稍后再试");
					}
				} else {
					ToastUtils.Short(ShoppingCarActivity.this, "当前网络不可用");
					wating.stopProgressDialog();
				}

			}
		}).start();

	}

	/**
	 * 
	 * 
	 * 获取购物车数据
	 */
	private void getShoppingCarData() {
		//显示加载窗口
		wating.startProgressDialog(this);
		lis_action.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The cart request posts the stored user id as u_id.
				String[] names = { "u_id" };
				String[] value = { u_id };
				String res = ConnectWeb.sendPost("https://api.shop.example/zuliao/ordersApi/getMyCart", names, value);

				if (res != null && !"".equals(res)) {
					try {
						JSONObject json = new JSONObject(res);
						String hotclick = json.getString("res");
						JSONObject json1 = new JSONObject(hotclick);
						String hotclicks = json1.getString("Listdates");
						if (hotclicks == null || "null".equals(hotclicks)) {
							// An empty cart still sends 11, so an adapter over an empty list is
							// created and the select-all button becomes active.
							handler.sendEmptyMessage(11);
							return;
						}
						List<Map<String, String>> hotclickmap = JsonTool.getListByJson(hotclicks, 11);
						for (int i = 0; i < hotclickmap.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("h_p_d_kucun", hotclickmap.get(i).get("h_p_d_kucun"));//库存数量
							map.put("h_p_d_name", hotclickmap.get(i).get("h_p_d_name"));// 颜色
							map.put("p_name", hotclickmap.get(i).get("p_name"));// 名称
							map.put("p_img", hotclickmap.get(i).get("p_img"));//图片
							map.put("c_p_d_id", hotclickmap.get(i).get("c_p_d_id"));// 购物车套的id
							map.put("nums", hotclickmap.get(i).get("nums"));// 数量
							map.put("c_p_id", hotclickmap.get(i).get("c_p_id")); //商品对应id
							map.put("h_p_d_price2", hotclickmap.get(i).get("h_p_d_price2"));// 原价
							map.put("c_id", hotclickmap.get(i).get("c_id")); //购物车id			
							map.put("h_p_d_price1", hotclickmap.get(i).get("h_p_d_price1"));//现价
							// Every row starts unchecked, so the displayed total starts at 0.
							map.put("ischeck", "false");
							lis_action.add(map);
						}
						Message message = Message.obtain();
						message.obj = res;
						message.what = 11;
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
						wating.stopProgressDialog();
						ToastUtils.Short(ShoppingCarActivity.this, "网络拥堵,请稍后再试");
					}
				} else {
					ToastUtils.Short(ShoppingCarActivity.this, "当前网络不可用");
					wating.stopProgressDialog();
				}

			}
		}).start();

	}

	private void fillData() {
		tv_top_middle.setText("购物车");
	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		cb_shopcar.setOnClickListener(this);
		tv_shoppingcar_fukuan.setOnClickListener(this);
	}

	// 按钮
	public void onClick(View v) {
		v.getTag();
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			finish();
			break;
		case R.id.cb_shopcar:
			// mAdapter stays null until the cart reply reaches the handler; tapping select-all
			// before then does nothing.
			if (mAdapter == null) {
				break;
			}
			biaoji++;
			if (biaoji % 2 == 0) {
				for (int i = 0; i < lis_action.size(); i++) {
					lis_action.get(i).put("ischeck", "false");
				}
				cb_shopcar.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_no));
				allpic = 0;
				money.setText("¥ " + allpic);

			} else {
				allpic = 0;
				for (int i = 0; i < lis_action.size(); i++) {
					lis_action.get(i).put("ischeck", "true");
					// Both values must be integer strings, otherwise Integer.valueOf throws
					// NumberFormatException. Example: price "25" with nums "2" adds 50.
					int the_jiage = Integer.valueOf((String) lis_action.get(i).get("h_p_d_price1")).intValue();
					int the_num = Integer.valueOf((String) lis_action.get(i).get("nums")).intValue();
					allpic = allpic + the_jiage * the_num;
				}
				cb_shopcar.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_yes));
				money.setText("¥ " + allpic);
			}
			// Rebuilds data from lis_action so the list shows the new check states.
			initData();
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_shoppingcar_fukuan:
			//点击提交订单按钮
			for (int i = 0; i < lis_action.size(); i++) {
				if (lis_action.get(i).get("ischeck").equals("true")) {
					JSONObject jo = new JSONObject();
					try {
						jo.put("u_id", u_id);
						jo.put("num", lis_action.get(i).get("nums").toString()); //数量
						jo.put("amount", lis_action.get(i).get("h_p_d_price1").toString()); //商品价格
						// The per-row total is computed in double: nums "2" times price "25" gives
						// amountall "50.0".
						double p_total = Double.parseDouble(lis_action.get(i).get("nums").toString())
								* Double.parseDouble(lis_action.get(i).get("h_p_d_price1").toString());
						jo.put("amountall", String.valueOf(p_total)); //总价
						// ids, nums and stands each end with ";", giving one-entry
						// semicolon-separated lists.
						jo.put("ids", lis_action.get(i).get("c_p_id").toString() + ";");
						jo.put("nums", lis_action.get(i).get("nums").toString() + ";");
						jo.put("stands", lis_action.get(i).get("c_p_d_id").toString() + ";");
						// priceAll is the total over all checked rows, so the same value is
						// repeated in every object.
						jo.put("priceAll", allpic);
						jo.put("name", lis_action.get(i).get("p_name").toString()); //商品标题
						jo.put("color", lis_action.get(i).get("h_p_d_name").toString());
						jo.put("pic", lis_action.get(i).get("p_img").toString()); //图片

					} catch (JSONException e) {
						e.printStackTrace();
					}
					json.put(jo);
				}
			}
			//跳转到订单确认页面			
			Intent intent = new Intent(this, ConfirmOrderActivity.class);
			intent.putExtra("list", json.toString());
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The adapter holds this same list object, so clearing and refilling it here updates what the
	 * adapter shows without creating a new adapter. Each field is read with toString, so a row
	 * missing any of these keys throws NullPointerException.
	 */
	private void initData() {
		data.clear();
		for (int i = 0; i < lis_action.size(); i++) {
			ShoppingCar msg = new ShoppingCar(lis_action.get(i).get("p_name").toString(),
					lis_action.get(i).get("h_p_d_name").toString(), lis_action.get(i).get("h_p_d_price1").toString(),
					lis_action.get(i).get("nums").toString(), lis_action.get(i).get("h_p_d_kucun").toString(),
					lis_action.get(i).get("p_img").toString(), lis_action.get(i).get("c_p_id").toString(),
					lis_action.get(i).get("c_p_d_id").toString(), lis_action.get(i).get("c_id").toString(),
					lis_action.get(i).get("ischeck").toString());
			data.add(msg);
		}

	}

	// 设置价格
	private void setallpic() {
		// Sums the checked rows and clears all as soon as one row is unchecked. With an empty cart
		// the loop never runs, so all stays true, biaoji becomes 1 and the select-all icon shows
		// as selected.
		allpic = 0;
		Boolean all = true;
		for (int i = 0; i < lis_action.size(); i++) {
			if (lis_action.get(i).get("ischeck").toString().equals("true")) {
				int the_jiage = Integer.valueOf((String) lis_action.get(i).get("h_p_d_price1")).intValue();
				int the_num = Integer.valueOf((String) lis_action.get(i).get("nums")).intValue();
				allpic = allpic + the_jiage * the_num;
			} else {
				all = false;
			}
		}
		// Keeps biaoji in step with the rows so the next select-all tap does the opposite of the
		// current state.
		biaoji = all ? 1 : 0;
		if (all)
			cb_shopcar.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_yes));
		else
			cb_shopcar.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_no));

		money.setText("¥ " + allpic);
	}

	// 购物车adapter
	public class ShoppingCarAdapter extends BaseAdapter {

		private Context mContext = null;
		private List<ShoppingCar> data;

		private OnClickListener onAddNum;
		private OnClickListener onSubNum;
		private OnClickListener onDelete;
		/**
		 * Width of the swipe-revealed right pane, taken from mListView.getRightViewWidth.
		 */
		private int mRightWidth = 0;
		/**
		 * c_id and pos keep the row being deleted between the click and the server's reply, so
		 * only one deletion is tracked at a time.
		 */
		String c_id;//购物车id
		String t_a_ids;//收货地址id
		String t_u_id;//用户id
		int pos;

		public ShoppingCarAdapter(Context ctx, List<ShoppingCar> data, int rightWidth) {
			mContext = ctx;
			this.data = data;
			mRightWidth = rightWidth;
			SharedPreferences userinfo = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
			// Same stored user id the activity reads, sent with delete requests.
			t_u_id = userinfo.getString("u_id", "0");

		}

		public void setOnAddNum(OnClickListener onAddNum) {
			this.onAddNum = onAddNum;
		}

		public void setOnSubNum(OnClickListener onSubNum) {
			this.onSubNum = onSubNum;
		}

		public void setOnDelete(OnClickListener onDelete) {
			this.onDelete = onDelete;
		}

		private OnClickListener onCheck;

		public void setOncheck(OnClickListener onCheck) {
			this.onCheck = onCheck;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view gets its children looked up once and stored as a
			// ViewHolder tag, and a reused view reads them back from the tag.
			ViewHolder holder = null;
			if (convertView == null) {

				convertView = LayoutInflater.from(mContext).inflate(R.layout.shopping_car_item, parent, false);
				holder = new ViewHolder();
				holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);//整体
				holder.item_right = (LinearLayout) convertView.findViewById(R.id.item_right);//删除
				holder.tv_title_shopcar_item = (TextView) convertView.findViewById(R.id.tv_title_shopcar_item);//标题
				holder.tv_color_shopcar_item = (TextView) convertView.findViewById(R.id.tv_color_shopcar_item);//颜色
				holder.tv_price_shopcar_item = (TextView) convertView.findViewById(R.id.tv_price_shopcar_item);//价格

				holder.et_num_shopcar_item = (TextView) convertView.findViewById(R.id.et_num_shopcar_item);
				holder.rl_test_right = (RelativeLayout) convertView.findViewById(R.id.rl_test_right);

				holder.tv_shopcar_cut_item = (TextView) convertView.findViewById(R.id.tv_shopcar_cut_item);

				holder.tv_shopcar_add_item = (TextView) convertView.findViewById(R.id.tv_shopcar_add_item);
				holder.iv_car_select = (ImageView) convertView.findViewById(R.id.iv_car_select);
				holder.iv_shopcar_item = (ImageView) convertView.findViewById(R.id.iv_shopcar_item);
				holder.tv_shopcar_cut_item.setOnClickListener(onSubNum);
				holder.tv_shopcar_add_item.setOnClickListener(onAddNum);
				holder.iv_car_select.setOnClickListener(onCheck);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The left pane fills the row while the right pane is fixed at mRightWidth, so a swipe
			// reveals exactly the delete area.
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			holder.item_left.setLayoutParams(lp1);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LayoutParams.MATCH_PARENT);
			holder.item_right.setLayoutParams(lp2);

			// Uses the activity's msg field as scratch for the row being bound.
			msg = data.get(position);
			holder.tv_title_shopcar_item.setText(msg.getCar_name());
			holder.tv_color_shopcar_item.setText("颜色：" + msg.getCar_color());
			holder.tv_price_shopcar_item.setText("￥" + msg.getCar_price());
			holder.et_num_shopcar_item.setText(msg.getCar_number());
			imageLoader.displayImage(msg.getCar_pic(), holder.iv_shopcar_item, options);
			// The check icon follows the row's "true"/"false" string.
			if (msg.getCheck().equals("true"))
				holder.iv_car_select
						.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle_yes));
			else
				holder.iv_car_select.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.circle_no));
			holder.tv_shopcar_cut_item.setTag(position);
			holder.tv_shopcar_add_item.setTag(position);
			holder.iv_car_select.setTag(position);

			//单个减
			holder.tv_shopcar_cut_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Quantity may only be changed on a checked row, so every change shows up in
					// the recalculated total.
					if (lis_action.get(position).get("ischeck").toString().equals("true")) {
						// 当前的件数
						int num = Integer.parseInt(lis_action.get(position).get("nums").toString());// 取到当前购物车的数量

						// The quantity never drops below 1; a row is removed through the
						// swipe-revealed delete pane instead.
						if (num > 1) {
							num--;
							lis_action.get(position).put("nums", String.valueOf(num));// 将数量重新存入
							initData();
							mAdapter.notifyDataSetChanged();
							setallpic();
						}
					} else
						Toast.makeText(mContext, "请选中后修改", 100).show();
				}
			});
			//单个加
			holder.tv_shopcar_add_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lis_action.get(position).get("ischeck").toString().equals("true")) {
						int num = Integer.parseInt(lis_action.get(position).get("nums").toString());// 取到当前购物车的数量
						int stock = Integer.parseInt(lis_action.get(position).get("h_p_d_kucun").toString());//库存
						// Stock caps the quantity; for example, with nums 3 and h_p_d_kucun 3 the
						// tap does nothing.
						if (num < stock) {
							num++;
							lis_action.get(position).put("nums", String.valueOf(num));// 将数量重新存入
							initData();
							mAdapter.notifyDataSetChanged();
							setallpic();
						}

					} else
						Toast.makeText(mContext, "请选中后修改", 100).show();

				}
			});
			//点击单个是否选中
			holder.iv_car_select.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Flips the flag; setallpic then updates the total and switches the select-all
					// icon if this row completes or breaks the full selection.
					if (lis_action.get(position).get("ischeck").toString().equals("true"))
						lis_action.get(position).put("ischeck", "false");
					else
						lis_action.get(position).put("ischeck", "true");
					initData();
					mAdapter.notifyDataSetChanged();
					setallpic();
				}
			});

			//删除
			holder.rl_test_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// data is built from lis_action in the same order, so position picks the same
					// row in both lists.
					c_id = data.get(position).getC_id();
					pos = position;
					DeleteCartItem();
				}
			});

			return convertView;
		}

		/**
		 * Created with the adapter on the UI thread (in the activity's case 11), so handleMessage
		 * runs there, and each message stops the dialog first.
		 */
		private Handler handler = new Handler() {

			@SuppressLint("NewApi")
			@Override
			public void handleMessage(Message msg) {
				// 停止显示加载Dialog
				wating.stopProgressDialog();
				switch (msg.what) {
				case CODE_NO_NET:
					Toast.makeText(mContext, "The current network is not available.", 300).show();
					break;
				case 14:
					try {
						//判断事务解析结果

						JSONObject json = new JSONObject(msg.obj.toString());
						String del = json.getString("res");
						if (del.equals("3000")) {
							Toast.makeText(mContext, "地址不存在", 300).show();
						} else {
							Toast.makeText(mContext, "默认地址设置成功", 300).show();
							AddressManagerActivity.incetance.getAddressData();
							break;
						}
					} catch (Exception e) {
						Toast.makeText(mContext, "网络拥堵,请稍后再试", 300).show();
					}
					break;
				case 15:
					try {						//判断事务解析结果					
						// A null reply from a failed request makes msg.obj.toString throw, which
						// lands in the catch and shows the busy-network toast.
						JSONObject json = new JSONObject(msg.obj.toString());
						String del = json.getString("res");
						// The reply "3000" means the delete failed; any other value counts as
						// success.
						if (del.equals("3000")) {
							Toast.makeText(mContext, "删除失败", 300).show();
						} else {
							Toast.makeText(mContext, "删除成功", 300).show();
							// Removes the same index from lis_action and from data (the activity's
							// list) so the two stay aligned, then recomputes the total.
							lis_action.remove(pos);
							data.remove(pos);// 集合数据同步
							notifyDataSetChanged();
							setallpic();
							break;
						}
					} catch (Exception e) {
						Toast.makeText(mContext, "网络拥堵,请稍后再试", 300).show();
					}

					break;
				default:
					break;
				}
			}
		};

		/**
		 * Posts c_id and t_u_id on a background thread and always forwards the reply, possibly
		 * null, as message 15.
		 */
		private void DeleteCartItem() {
			ShoppingCarActivity.this.wating.startProgressDialog(ShoppingCarActivity.this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String[] names = { "c_id", "u_id" };
					String[] value = { c_id, t_u_id };
					String res = ConnectWeb.sendPost("https://api.shop.example/zuliao/ordersApi/deleteCare", names,
							value);
					Message message = Message.obtain();
					message.obj = res;
					message.what = 15;
					handler.sendMessage(message);
				}
			}).start();
		}

		public class ViewHolder {
			RelativeLayout item_left;
			LinearLayout item_right;
			TextView tv_title_shopcar_item;
			TextView tv_color_shopcar_item;
			TextView tv_price_shopcar_item;
			TextView et_num_shopcar_item;
			RelativeLayout rl_test_right;
			TextView tv_shopcar_cut_item;
			TextView tv_shopcar_add_item;
			ImageView iv_shopcar_item;
			private ImageView iv_car_select;
		}
	}

	/**
	 * Null until the handler's case 11 creates it; onClick and the row listeners depend on it.
	 */
	ShoppingCarAdapter mAdapter;

	private static final int CODE_NO_NET = 0;// 无网络
	private static final int CODE_FAILURE = 10;

	/**
	 * Scratch field written by getView for each row it binds.
	 */
	ShoppingCar msg;

	/**
	 * Created on the UI thread during construction, so handleMessage runs there; every message
	 * stops the loading dialog first.
	 */
	@SuppressLint("NewApi")
	private Handler handler = new Handler() {
		// 此handleMessage()方法运行在UI线程中
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// 停止显示加载Dialog
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(), "The current network is not available.", 300).show();

				break;

			case 11:

				// Converts lis_action into data, then builds a new adapter over that list, using
				// the swipe list's right-pane width.
				initData();
				mAdapter = new ShoppingCarAdapter(ShoppingCarActivity.this, data, mListView.getRightViewWidth());
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				break;
			case 12:

				// The grid adapter reads the static lis_action1 filled by getLikeData.
				ShoppingLikeGridviewAdapter adapt = new ShoppingLikeGridviewAdapter(ShoppingCarActivity.this,
						lis_action1);
				gv_shoppingcar_gridview.setAdapter(adapt);
				adapt.notifyDataSetChanged();

				break;

			}
		}
	};

}
