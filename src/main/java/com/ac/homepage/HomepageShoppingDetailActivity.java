/*
 * Shows the detail page of one shop, whose id arrives as the "s_id" intent extra. onCreate binds
 * the views; findView also starts a background POST, and the reply comes back to the handler as
 * message 15 on the main thread. The handler parses the JSON and fills the header texts, rating,
 * service-type icons, banner images and three expandable lists: projects, home-visit technicians
 * and in-store technicians. The shop fields it stores are later read by the click handlers to open
 * the map, the dialer, a project page or a technician page, so clicks made before a reply see
 * nulls.
 */
package com.ac.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.adapter.HomepageShoppingGridviewAdapter;
import com.ac.adapter.HomepageShoppingListAdapter;
import com.ac.looppic.BaseActivity;
import com.ac.looppic.GridviewInScrollview;
import com.ac.looppic.ImageCycleView;
import com.ac.looppic.ListViewInScrollView;
import com.ac.looppic.ReboundScrollView;
import com.ac.util.ConnectWeb;
import com.ac.util.JsonTool;
import com.ac.util.ToastUtils;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements OnClickListener so one onClick serves the back, info, phone and address views
 * registered in setLisenter. li_homepageshopping_showdetail2 is also registered with this
 * activity, but onClick has no case for it, so it does nothing until the handler gives it its own
 * listener.
 */
public class HomepageShoppingDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout rl_homepage_shopping_address;
	private ImageView iv_homepage_shopping_back;
	private TextView tv_homepage_shopping_title;
	private TextView tv_homepageshoping_huiyuan;
	private RatingBar homepage_shopping_ratingbar;
	private TextView tv_homepageshopping_detail_number;
	private TextView tv_homepageshopping_detail_time;
	private TextView tv_homepageshopping_info;
	private LinearLayout li_homepageshopping_showdetail;
	private TextView tv_homepageshopping_phone;
	private TextView tv_homepageshopping_address;
	private ListViewInScrollView ls_homepageshopping_project;
	private GridviewInScrollview gv_homepgaeshopping_gridview;// 技师
	private GridviewInScrollview gv_homepgaeshopping_gridviewdaodian;// 到店技师
	private RelativeLayout rl_homepageshoppingdetail_phone;
	private ImageCycleView iv_loop_view;
	private ReboundScrollView sc_top;
	/**
	 * Raw JSON text of the two technician arrays, kept as strings and parsed by
	 * JsonTool.getListByJson inside the handler.
	 */
	String allJishi, allJishidaodian;
	private LinearLayout li_homepageshopping_showdetail2;
	private TextView chakanxiangqing;
	private LinearLayout li_homepageshopping_showdetail3;
	private TextView chakanxiangqing3;
	private LinearLayout li_homepageshopping_showdetail4;
	private TextView chakanxiangqing4;
	/**
	 * This page's own lists, which the item click listeners below read as the adapters show them.
	 */
	public LinkedList<HashMap<String, Object>> lis_action = new LinkedList<HashMap<String, Object>>();
	public LinkedList<HashMap<String, Object>> lis_action1 = new LinkedList<HashMap<String, Object>>();
	public LinkedList<HashMap<String, Object>> lis_actiondaodian = new LinkedList<HashMap<String, Object>>();

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Copied from the reply's "res" object by the handler; each stays null until a reply is
	 * parsed, which the null checks in onClick rely on.
	 */
	String s_id, s_u_id, s_pic, project, s_comnumber, s_openTime, s_jingdu,
			s_weidu, s_tel, s_info, s_pingfen, s_comname, s_sales, s_vipPrice,
			s_renjun;
	/**
	 * Banner image URLs pulled out of s_pic; rebuilt from scratch on every reply.
	 */
	ArrayList<String> mImageUrls;
	// 门店类型：1上门、2到店、4上门和到店
	private ImageView iv_shoppingdetail_shangmen;
	private ImageView iv_shoppingdetail_daodian;
	private LinearLayout shangmenjishishop;
	private LinearLayout daodianjishishop;
	String s_address;
	String u_bus_type;
	/**
	 * Progress dialog shown before the request and stopped at the top of every handled message,
	 * whatever its code.
	 */
	public Wating wating = new Wating();
	private static final int CODE_NO_NET = 0; // 网络
	private static final int CODE_FAILURE = 10; // 失败

	/**
	 * Click counters for the three expand/collapse toggles: an even value means the list is
	 * collapsed and the next click expands it. They are never reset, so they keep counting across
	 * replies.
	 */
	int times = 0;
	int gnums1 = 0;
	int gnums2 = 0;
	/**
	 * Created without a Looper argument while the activity is being constructed, so it is bound to
	 * the main thread; the worker thread posts here and handleMessage can then touch the views.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET: // 网络异常
				Toast.makeText(getApplicationContext(), "The current network is not available.", 300)
						.show();
				break;
			case 15:// sendPost
				try {
					// A null reply makes msg.obj.toString() throw, which lands in the catch below
					// and shows the toast.
					JSONObject jo = new JSONObject(msg.obj.toString());

					// When "res" equals "3001", only the toast is shown and none of the fields or
					// lists are touched.
					if (jo.getString("res").equals("3001")) {
						Toast.makeText(getApplicationContext(), "暂无数据", 300)
								.show();
						break;
					}
					// Each getString throws if its key is missing, so one absent field stops the
					// rest of the update; fields assigned before it keep their new values.
					JSONObject jo1 = jo.getJSONObject("res");
					s_pingfen = jo1.getString("s_pingfen");
					s_comnumber = jo1.getString("s_comnumber");
					s_weidu = jo1.getString("s_weidu");
					s_openTime = jo1.getString("s_openTime");
					s_comname = jo1.getString("s_comname");
					s_renjun = jo1.getString("s_renjun");
					s_jingdu = jo1.getString("s_jingdu");
					s_info = jo1.getString("s_info");
					allJishi = jo1.getString("allJishi");
					allJishidaodian = jo1.getString("allJishidaodian");
					s_u_id = jo1.getString("s_u_id");
					s_sales = jo1.getString("s_sales");
					project = jo1.getString("project");
					s_address = jo1.getString("s_address");
					s_pic = jo1.getString("s_pic");
					s_vipPrice = jo1.getString("s_vipPrice");
					s_tel = jo1.getString("s_tel");
					u_bus_type = jo1.getString("u_bus_type");

					// Type 1 (home visits only) hides the in-store technicians and type 2 (in store
					// only) the home-visit ones. Type 4, or any other value, keeps both visible.
					if ("1".equals(u_bus_type)) {
						daodianjishishop.setVisibility(View.GONE);
					}
					if ("2".equals(u_bus_type)) {
						shangmenjishishop.setVisibility(View.GONE);
					}

					tv_homepage_shopping_title.setText(s_comname);
					tv_homepageshoping_huiyuan.setText("会员价" + s_vipPrice + "元起");
					// A rating that is not a number throws here, so the rest of the page is not
					// filled.
					homepage_shopping_ratingbar.setRating(Float
							.parseFloat(s_pingfen));
					tv_homepageshopping_detail_number.setText("销量" + s_sales);
					tv_homepageshopping_detail_time.setText("营业时间：" + s_openTime);
					tv_homepageshopping_info.setText(s_info);
					tv_homepageshopping_phone.setText(s_tel);
					tv_homepageshopping_address.setText(s_address);

					// u_bus_type is not null here, since getString returned it; any value other
					// than "1", "2" or "4" leaves both icons unchanged.
					if (u_bus_type.equals("1")) {
						iv_shoppingdetail_shangmen.setBackground(getResources()
								.getDrawable(R.drawable.circle_yes));
					} else if (u_bus_type.equals("2")) {
						iv_shoppingdetail_daodian.setBackground(getResources()
								.getDrawable(R.drawable.circle_yes));
					} else if (u_bus_type.equals("4")) {
						iv_shoppingdetail_shangmen.setBackground(getResources()
								.getDrawable(R.drawable.circle_yes));
						iv_shoppingdetail_daodian.setBackground(getResources()
								.getDrawable(R.drawable.circle_yes));
					}

					// s_pic is read as array text: strip the outer brackets, split on commas,
					// strip each element's quotes, drop empty elements and remove backslashes.
					// Example: ["a\/1.jpg",""] gives "a\/1.jpg" and "", the second is dropped and
					// the first becomes a/1.jpg. An element shorter than two characters makes
					// substring throw.
					String[] sc = s_pic.substring(1, s_pic.length() - 1)
							.split(",");

					mImageUrls = new ArrayList<String>();
					for (int i = 0; i < sc.length; i++) {
						if (!sc[i].substring(1, sc[i].length() - 1).equals("")) {
							String sb = sc[i].substring(1, sc[i].length() - 1);
							mImageUrls.add(sb.replace("\\", ""));
						}
					}

					// One blank entry per URL, so the first list passed to setImageResources has
					// the same length as the URL list.
					ArrayList<String> mImageUrl = new ArrayList<String>();
					for (int i = 0; i < mImageUrls.size(); i++) {
						mImageUrl.add(" ");
					}
					iv_loop_view.setImageResources(mImageUrl, mImageUrls,
							mAdCycleViewListener);

					// 项目
					List<Map<String, String>> hotclickmap;
					// Skips the section when project is null, the text "null" or empty; in that
					// case the old rows and the old toggle listener stay in place.
					if (project != null && !"null".equals(project)
							&& !"".equals(project)) {
						// The lists are cleared first so each reply replaces the old rows instead of
						// adding to them.
						lis_action.clear();
						hotclickmap = JsonTool.getListByJson(project,
								11);
						for (int i = 0; i < hotclickmap.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("s_t_proname",
									hotclickmap.get(i).get("s_t_proname"));
							map.put("s_t_pic", hotclickmap.get(i).get("s_t_pic"));
							map.put("s_price", hotclickmap.get(i).get("s_price"));
							map.put("s_t_id", hotclickmap.get(i).get("s_t_id"));
							map.put("s_info", hotclickmap.get(i).get("s_info"));
							map.put("s_min",hotclickmap.get(i).get("s_min"));
							lis_action.add(map);
						}
						// A new adapter is built on each reply, and the listener below captures
						// it, replacing the activity listener set in setLisenter.
						final HomepageShoppingListAdapter adapt = new HomepageShoppingListAdapter(
								HomepageShoppingDetailActivity.this, lis_action);
						ls_homepageshopping_project.setAdapter(adapt);
						adapt.notifyDataSetChanged();
						li_homepageshopping_showdetail2
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Example: times 0 passes the full row count and shows the
										// collapse label, making times 1; the next click passes 2,
										// making times 2.
										if ((times % 2) == 0) {
											times++;
											adapt.setNums(lis_action.size());
											adapt.notifyDataSetChanged();
											chakanxiangqing.setText("收起");
										} else {
											times++;
											adapt.setNums(2);
											adapt.notifyDataSetChanged();
											chakanxiangqing.setText("查看详情");
										}
									}
								});
					}
					// 门店下技师
					if (allJishi != null && !"null".equals(allJishi)
							&& !"".equals(allJishi)) {
						lis_action1.clear();
						hotclickmap = JsonTool.getListByJson(allJishi,
								11);
						for (int i = 0; i < hotclickmap.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("s_s_headpic",
									hotclickmap.get(i).get("s_s_headpic"));
							map.put("s_s_name",
									hotclickmap.get(i).get("s_s_name"));
							map.put("s_s_id", hotclickmap.get(i).get("s_s_id"));
							map.put("s_worksta",
									hotclickmap.get(i).get("s_worksta"));
							map.put("s_kinds",
									hotclickmap.get(i).get("s_kinds"));
							lis_action1.add(map);
						}
						final HomepageShoppingGridviewAdapter adapt = new HomepageShoppingGridviewAdapter(
								HomepageShoppingDetailActivity.this,
								lis_action1);
						gv_homepgaeshopping_gridview.setAdapter(adapt);
						adapt.notifyDataSetChanged();
						li_homepageshopping_showdetail3
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if ((gnums1 % 2) == 0) {
											gnums1++;
											adapt.setNums(lis_action1.size());
											adapt.notifyDataSetChanged();
											chakanxiangqing3.setText("收起");
										} else {
											gnums1++;
											adapt.setNums(4);
											adapt.notifyDataSetChanged();
											chakanxiangqing3.setText("查看详情");
										}
									}
								});
					}
					// 门店下到店技师
					if (allJishidaodian != null && !"null".equals(allJishidaodian)
							&& !"".equals(allJishidaodian)) {
						lis_actiondaodian.clear();
						hotclickmap = JsonTool.getListByJson(allJishidaodian,
								11);
						for (int i = 0; i < hotclickmap.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("s_s_headpic", hotclickmap.get(i).get("s_s_headpic"));
							map.put("s_s_name",hotclickmap.get(i).get("s_s_name"));
							map.put("s_s_id", hotclickmap.get(i).get("s_s_id"));
							map.put("s_worksta",hotclickmap.get(i).get("s_worksta"));
							map.put("s_kinds",hotclickmap.get(i).get("s_kinds"));
							lis_actiondaodian.add(map);
						}
						final HomepageShoppingGridviewAdapter adapt = new HomepageShoppingGridviewAdapter(
								HomepageShoppingDetailActivity.this,
								lis_actiondaodian);
						gv_homepgaeshopping_gridviewdaodian.setAdapter(adapt);
						adapt.notifyDataSetChanged();
						li_homepageshopping_showdetail4
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if ((gnums2 % 2) == 0) {
											gnums2++;
											adapt.setNums(lis_actiondaodian
													.size());
											adapt.notifyDataSetChanged();
											chakanxiangqing4.setText("收起");
										} else {
											gnums2++;
											adapt.setNums(4);
											adapt.notifyDataSetChanged();
											chakanxiangqing4.setText("查看详情");
										}
									}
								});
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers the activity with the application object before the superclass onCreate runs.
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage_shopping_detail);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 透明导航栏
		}
		// May be null when the extra is missing; it is sent to the server unchanged.
		s_id = getIntent().getStringExtra("s_id");

		// findView starts the request, but the reply is queued on the main thread and cannot be
		// handled until onCreate returns. So setLisenter always runs first, and the handler's own
		// listener for li_homepageshopping_showdetail2 then replaces the one set there.
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		iv_homepage_shopping_back = (ImageView) findViewById(R.id.iv_homepage_shopping_back);
		tv_homepage_shopping_title = (TextView) findViewById(R.id.tv_homepage_shopping_title);
		tv_homepageshoping_huiyuan = (TextView) findViewById(R.id.tv_homepageshoping_huiyuan);
		homepage_shopping_ratingbar = (RatingBar) findViewById(R.id.homepage_shopping_ratingbar);
		tv_homepageshopping_detail_number = (TextView) findViewById(R.id.tv_homepageshopping_detail_number);
		tv_homepageshopping_detail_time = (TextView) findViewById(R.id.tv_homepageshopping_detail_time);
		tv_homepageshopping_info = (TextView) findViewById(R.id.tv_homepageshopping_info);
		li_homepageshopping_showdetail = (LinearLayout) findViewById(R.id.li_homepageshopping_showdetail);
		tv_homepageshopping_phone = (TextView) findViewById(R.id.tv_homepageshopping_phone);
		tv_homepageshopping_address = (TextView) findViewById(R.id.tv_homepageshopping_address);
		ls_homepageshopping_project = (ListViewInScrollView) findViewById(R.id.ls_homepageshopping_project);
		gv_homepgaeshopping_gridview = (GridviewInScrollview) findViewById(R.id.gv_homepgaeshopping_gridview);
		gv_homepgaeshopping_gridviewdaodian = (GridviewInScrollview) findViewById(R.id.gv_homepgaeshopping_gridviewdaodian);
		rl_homepageshoppingdetail_phone = (RelativeLayout) findViewById(R.id.rl_homepageshoppingdetail_phone);
		shangmenjishishop = (LinearLayout) findViewById(R.id.shangmenjishishop);
		daodianjishishop = (LinearLayout) findViewById(R.id.daodianjishishop);
		iv_loop_view = (ImageCycleView) findViewById(R.id.iv_loop_viewd);
		rl_homepage_shopping_address = (RelativeLayout) findViewById(R.id.rl_homepage_shopping_address);
		sc_top = (ReboundScrollView) findViewById(R.id.sc_top);
		li_homepageshopping_showdetail2 = (LinearLayout) findViewById(R.id.li_homepageshopping_showdetail2);
		iv_shoppingdetail_shangmen = (ImageView) findViewById(R.id.iv_shoppingdetail_shangmen);
		iv_shoppingdetail_daodian = (ImageView) findViewById(R.id.iv_shoppingdetail_daodian);
		chakanxiangqing = (TextView) findViewById(R.id.chakanxiangqing);

		li_homepageshopping_showdetail3 = (LinearLayout) findViewById(R.id.li_homepageshopping_showdetail3);
		chakanxiangqing3 = (TextView) findViewById(R.id.chakanxiangqing3);

		li_homepageshopping_showdetail4 = (LinearLayout) findViewById(R.id.li_homepageshopping_showdetail4);
		chakanxiangqing4 = (TextView) findViewById(R.id.chakanxiangqing4);
		// Started last, so every view the handler updates is already bound.
		getHomepageshoppingDetailData();
	}

	// 查询数据
	private void getHomepageshoppingDetailData() {
		wating.startProgressDialog(HomepageShoppingDetailActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocking POST with the single parameter s_id, kept off the main thread; the
				// result string, possibly null, goes to the handler.
				String res = ConnectWeb
						.sendPost(
								"https://shop.example/zuliao/shopsApi/getShopsDetailsPage",
								new String[] { "s_id" }, new String[] { s_id });
				// Code 15 matches the handler case that parses the shop reply.
				Message message = Message.obtain();
				message.obj = res;
				message.what = 15;
				handler.sendMessage(message);
			}
		}).start();
	}

	private void fillData() {
		// Scrolls the page to the top.
		sc_top.smoothScrollTo(0, 0);
	}

	private void setLisenter() {
		iv_homepage_shopping_back.setOnClickListener(this);
		li_homepageshopping_showdetail.setOnClickListener(this);
		rl_homepageshoppingdetail_phone.setOnClickListener(this);
		rl_homepage_shopping_address.setOnClickListener(this);
		li_homepageshopping_showdetail2.setOnClickListener(this);
		// The position indexes lis_action, the same list handed to the project adapter, so rows
		// line up. The shop fields passed along are already set, because the handler fills them
		// before it builds this list.
		ls_homepageshopping_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(HomepageShoppingDetailActivity.this,
						MerchantsActivity.class);
				intent.putExtra("s_t_id", lis_action.get(position).get("s_t_id")
						.toString());
				intent.putExtra("companyname", s_comname);
				intent.putExtra("s_pingfen", s_pingfen);
				intent.putExtra("s_address", s_address);
				intent.putExtra("jingdu", s_jingdu);
				intent.putExtra("weidu", s_weidu);
				intent.putExtra("tel", s_tel);
				intent.putExtra("u_bus_type", u_bus_type);
				startActivity(intent);
			}
		});
		// Same for the home-visit technician grid, reading the id from lis_action1.
		gv_homepgaeshopping_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long l) {
						Intent intent = new Intent(
								HomepageShoppingDetailActivity.this,
								HomepgaeTechnicianActivity.class);
						intent.putExtra("s_s_id", lis_action1.get(position)
								.get("s_s_id").toString());
						startActivity(intent);
					}
				});

		// Same for the in-store grid, reading from lis_actiondaodian.
		gv_homepgaeshopping_gridviewdaodian
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long l) {
						Intent intent = new Intent(
								HomepageShoppingDetailActivity.this,
								HomepgaeTechnicianActivity.class);
						intent.putExtra("s_s_id", lis_actiondaodian.get(position)
								.get("s_s_id").toString());
						startActivity(intent);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_homepage_shopping_address:
			// Only latitude and longitude are checked; name, address and phone may still be null
			// and are passed as they are, the last two with a label prefix.
			if (s_weidu == null || s_jingdu == null) {
				ToastUtils.Short(this, "暂无数据");
				break;
			}
			Intent intentd = new Intent(HomepageShoppingDetailActivity.this,
					JobMapActivity.class);
			intentd.putExtra("weidu", s_weidu);
			intentd.putExtra("jingdu", s_jingdu);
			intentd.putExtra("i_z_comname", s_comname);
			intentd.putExtra("i_z_address", "地址：" + s_address);
			intentd.putExtra("i_z_tel", "电话：" + s_tel);
			startActivity(intentd);
			break;

		case R.id.rl_homepageshoppingdetail_phone:
			// 电话拨打
			if (s_tel == null) {
				ToastUtils.Short(this, "暂无数据");
				break;
			}
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call,
			// so no call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.fromParts("tel", s_tel, null);
			intent.setData(data);
			startActivity(intent);
			break;

		case R.id.li_homepageshopping_showdetail:
			// A very large line limit lifts the cap on the description. Hiding the link makes this
			// one-way: there is no collapse.
			tv_homepageshopping_info.setMaxLines(100000);
			li_homepageshopping_showdetail.setVisibility(View.GONE);
			break;

		case R.id.iv_homepage_shopping_back:
			finish();
			break;

		default:
			break;

		}
	}

	// 轮播图回调
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		// Banner taps are ignored.
		@Override
		public void onImageClick(int position, View imageView) {
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			// Image loading is handed to the shared ImageLoader instance, which the banner view
			// calls for each URL.
			imageLoader.displayImage(imageURL, imageView);// 使用ImageLoader加载图片
		}
	};
}
