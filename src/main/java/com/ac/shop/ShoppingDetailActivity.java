/*
 * Shows one product's detail page. onCreate reads the product id from the launching intent and the
 * login state from the "userinfo" preferences, then a worker thread fetches the product and posts
 * the raw reply to the main-thread handler as message 15. That handler fills the text fields,
 * parses the spec options into standards, shows up to four labels, feeds image addresses to the
 * banner and renders the description in the WebView. Picking a spec in CheckColorPop sets type and
 * num through a callback; add-to-cart posts to the server (reply as message 155), while buy-now
 * builds a one-item JSON order for ConfirmOrderActivity. Opening the comment tab fetches reviews
 * on a worker thread and delivers them as message 11, which refills the shared lis_action list
 * behind the list adapter.
 */
package com.ac.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.adapter.ShoppingCpmmentAdapter;
import com.ac.homepage.CheckColorImterface;
import com.ac.item.GoodsDetailsItem;
import com.ac.looppic.BaseActivity;
import com.ac.looppic.ImageCycleView;
import com.ac.looppic.ListViewInScrollView;
import com.ac.util.ConnectWeb;
import com.ac.util.JsonTool;
import com.ac.util.NetUtils;
import com.ac.util.ToastUtils;
import com.ac.util.Wating;
import com.ac.volunteer.LoginActivity;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for each view registered in setLisenter; onClick dispatches on the
 * view id.
 */
public class ShoppingDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_shopdetail_old, tv_shoppingdetail_title,tv_shoppingdetail_newpirce,tv_shoppingdetail_buynow, tv_shoppingdetail_yuexiao;
	private TextView tv_shoppingdetail_kuaidi, tv_shoppingdetail_area,tv_shoppingdetail_detail;
	private TextView tv_check_color,tv_shoppingdetail_number, tv_shoppingdetail_input,tv_shoppingdetail_biaoqian;
	private TextView tv_biaoqian_first,tv_biaoqian_second,tv_biaoqian_third,tv_biaoqian_forth,tv_shopdetail_comname;
	private ImageView iv_shoppingdetail_back, iv_shoppingdetail_car;
	private WebView shopdetail_webViewcon;
	/**
	 * Static, so one list is shared by every instance of this screen; message 11 clears and
	 * refills it, and the comment adapter is built over this same list.
	 */
	public static  LinkedList<HashMap<String, Object>> lis_action = new LinkedList<HashMap<String, Object>>();
	private LinearLayout Li_biaoqian_third,li_shoppingdetail_detail;
	private ListViewInScrollView lv_shopping_listmain;
	private int screenWidth;
	private RelativeLayout checkcolor;
	private CheckColorPop window;
	private CheckColorImterface imterface;
	private ImageCycleView iv_homepage_view;
	/**
	 * Banner image addresses, appended each time message 15 is handled and never cleared.
	 */
	private ArrayList<String> img=new  ArrayList<String>();
	/**
	 * Spec options parsed from the "standard" array; type indexes into this list, and
	 * CheckColorPop receives this same list instance.
	 */
	private ArrayList<GoodsDetailsItem.Standard> standards=new ArrayList<GoodsDetailsItem.Standard>();
	/**
	 * Filled from the product reply in message 15; p_stock stays null until that reply parses,
	 * which the spec-picker click relies on.
	 */
	String p_b_id,p_x_id,p_p_id,p_avg_comment,p_postage,p_num_comment,h_p_d_id,numbers;
	String p_title,p_address,aboutProducts,p_desc,imgs,standard,label,p_gift,p_c_id,p_isshow,p_price1,p_price2,
	p_category,p_stock,p_title_info,p_sold,p_date,p_id;
	/**
	 * Both come from preferences in onCreate and default to "0"; add-to-cart only accepts "1" as
	 * logged in, while buy-now only rejects "0".
	 */
	String u_id,userlogin;
	
	
	
	private LinearLayout li_shoppingdetail_comment;
	private View view_detail,view_comment;
	
	
	private LinearLayout li_biaoqian_first,li_biaoqian_second,li_biaoqian_forth;
	/**
	 * type is an index into standards and num a quantity; -1 means nothing has been picked, and
	 * only the imterface callback changes them.
	 */
	private int type=-1,num=-1;
			
	
	/**
	 * Order array for buy-now; it is serialized into the intent and then replaced, so an earlier
	 * order never carries into the next one.
	 */
	JSONArray json = new JSONArray();
	
	Wating wating = new Wating();
	/**
	 * Handler message codes: 0 shows a no-network toast, 15 is the product reply, 155 the
	 * add-to-cart reply and 11 the comment rows.
	 */
	private static final int CODE_NO_NET        = 0;
	private static final int CODE_FAILURE       = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers this activity with the application object before the normal creation steps.
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_detail);
		// Translucent status and navigation bars are requested only on KitKat and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		
		// p_id identifies the product in all three requests and in the buy-now order.
		p_id = getIntent().getStringExtra("p_id");

		screenWidth=this.getWindowManager().getDefaultDisplay().getWidth();
		 SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		 userlogin=sp.getString("userlogin","0");
		 u_id=sp.getString("u_id", "0");
		 
		// Order matters: findView binds every view before it starts the fetch, so the reply
		// handled as message 15 can write into them; setLisenter then creates imterface, which the
		// popup only needs on a later click.
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		tv_shopdetail_old = (TextView) findViewById(R.id.tv_shopdetail_old);
		iv_shoppingdetail_back = (ImageView) findViewById(R.id.iv_shoppingdetail_back);
		iv_shoppingdetail_car = (ImageView) findViewById(R.id.iv_shoppingdetail_car);
		tv_shoppingdetail_title = (TextView) findViewById(R.id.tv_shoppingdetail_title);
		tv_shoppingdetail_newpirce = (TextView) findViewById(R.id.tv_shoppingdetail_newpirce);
		tv_shoppingdetail_biaoqian = (TextView) findViewById(R.id.tv_shoppingdetail_biaoqian);
		tv_shoppingdetail_kuaidi = (TextView) findViewById(R.id.tv_shoppingdetail_kuaidi);
		tv_shoppingdetail_yuexiao = (TextView) findViewById(R.id.tv_shoppingdetail_yuexiao);
		tv_shoppingdetail_area = (TextView) findViewById(R.id.tv_shoppingdetail_area);
		shopdetail_webViewcon = (WebView) findViewById(R.id.shopdetail_webViewcon);
		li_shoppingdetail_comment = (LinearLayout) findViewById(R.id.li_shoppingdetail_comment);
		tv_shoppingdetail_number = (TextView) findViewById(R.id.tv_shoppingdetail_number);
		lv_shopping_listmain = (ListViewInScrollView) findViewById(R.id.lv_shopping_listmain);
		
		view_comment=findViewById(R.id.view_comment);
		tv_shoppingdetail_detail=(TextView) findViewById(R.id.tv_shoppingdetail_detail);
		view_detail=findViewById(R.id.view_detail);
		li_shoppingdetail_detail=(LinearLayout) findViewById(R.id.li_shoppingdetail_detail);
		
		li_biaoqian_first=(LinearLayout) findViewById(R.id.li_biaoqian_first);
		tv_biaoqian_first=(TextView) findViewById(R.id.tv_biaoqian_first);
		li_biaoqian_second=(LinearLayout) findViewById(R.id.li_biaoqian_second);
		tv_biaoqian_second=(TextView) findViewById(R.id.tv_biaoqian_second);
		Li_biaoqian_third=(LinearLayout) findViewById(R.id.Li_biaoqian_third);
		tv_biaoqian_third=(TextView) findViewById(R.id.tv_biaoqian_third);
		li_biaoqian_forth=(LinearLayout) findViewById(R.id.li_biaoqian_forth);
		tv_biaoqian_forth=(TextView) findViewById(R.id.tv_biaoqian_forth);
		
		iv_homepage_view=(ImageCycleView) findViewById(R.id.iv_shoppingdetail_view);
		
		checkcolor=(RelativeLayout) findViewById(R.id.rela_checkcolor);
		tv_check_color=(TextView) findViewById(R.id.tv_check_color);
		
		tv_shoppingdetail_input=(TextView) findViewById(R.id.tv_shoppingdetail_input);
		tv_shoppingdetail_buynow=(TextView) findViewById(R.id.tv_shoppingdetail_buynow);
		
		tv_shopdetail_comname= (TextView) findViewById(R.id.tv_shopdetail_comname);
		
		// Started last in findView because the handler's product branch writes into the views
		// bound above.
		getShoppingData();
	}
	
	private void getShoppingData(){
		// The dialog is dismissed by the handler's first step, whatever message arrives.
		wating.startProgressDialog(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// sendPost takes parallel name and value arrays; the reply string is forwarded
				// unparsed and parsed on the main thread.
				String res = ConnectWeb.sendPost("https://app.shop.example/zuliao/commodityApi/getCommodityPageById",
						new String[] { "p_id" }, new String[] { p_id });
				Message message = Message.obtain();
				message.obj = res;
				message.what = 15;
				handler.sendMessage(message);
			}
		}).start();
		
	}

	private void fillData() {
		// Draws the old price with a strike-through line.
		tv_shopdetail_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}

	private void setLisenter() {
		iv_shoppingdetail_back.setOnClickListener(this);
		iv_shoppingdetail_car.setOnClickListener(this);
		li_shoppingdetail_comment.setOnClickListener(this);
		 li_shoppingdetail_detail.setOnClickListener(this);
		 checkcolor.setOnClickListener(this);
		 tv_shoppingdetail_input.setOnClickListener(this);
		 tv_shoppingdetail_buynow.setOnClickListener(this);
		 // Callback from the spec popup: stores the chosen index and quantity, shows them, and
		 // records that spec's h_p_d_id for the cart request and the order. Example: checkBack(1,
		 // 3) shows "已选: " plus the name of standards[1] followed by "  3件".
		 imterface=new CheckColorImterface() {
				
			@Override
			public void checkBack(int i,int number) {
				type=i;
				num=number;
				tv_check_color.setText("已选: "+standards.get(type).getH_p_d_name()+"  "+num+"件");
				h_p_d_id=standards.get(type).getH_p_d_id();
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shoppingdetail_back:
			finish();
			break;
		case R.id.iv_shoppingdetail_car:
			Intent intent = new Intent(ShoppingDetailActivity.this,
					ShoppingCarActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_shoppingdetail_input:
			 // Add-to-cart needs a login and a picked spec; otherwise the user gets a toast or is
			 // sent to LoginActivity.
			 if(userlogin.equals("1")){
				 if(num==-1){
					 ToastUtils.Short(ShoppingDetailActivity.this,"请选择颜色数量");
				 }else{
					 inputData();
				 }
			 }else{
				 Toast.makeText(ShoppingDetailActivity.this, "请登录账号", 100).show();
					Intent intents = new Intent(ShoppingDetailActivity.this,LoginActivity.class);
					startActivity(intents);
			 }
			break;
		case R.id.tv_shoppingdetail_buynow:
			// isFastDoubleClick rejects a second tap that comes too soon, so one press cannot
			// start two orders.
			if(NetUtils.isFastDoubleClick()){
				Toast.makeText(ShoppingDetailActivity.this,"操作太快了，慢些",300).show();
			}else {
				if(userlogin.equals("0")){
					ToastUtils.Short(ShoppingDetailActivity.this, "请登录账号");
					Intent intents = new Intent(ShoppingDetailActivity.this,LoginActivity.class);
					startActivity(intents);
				}else {
					if(num==-1){
						ToastUtils.Short(ShoppingDetailActivity.this, "请选择颜色分类");
					}else {
						// Builds one order line. amount is the chosen spec's unit price; amountall
						// and priceAll are num times that price as text, e.g. num 2 and price
						// "19.9" give "39.8". ids, nums and stands each end with ";", one entry
						// per item.
						JSONObject jo = new JSONObject();
						try {
							jo.put("u_id", u_id);
							jo.put("num", num + "");
							
							
							jo.put("amount",standards.get(type).getH_p_d_price1());
							jo.put("amountall",Double.parseDouble(num+"")*Double.parseDouble(standards.get(type).getH_p_d_price1())+"");
							
							jo.put("ids", p_id+";");
							jo.put("nums", num+";");
							jo.put("stands", h_p_d_id+";");
							
							jo.put("priceAll", Double.parseDouble(num+"")*Double.parseDouble(standards.get(type).getH_p_d_price1())+"");
							jo.put("name", p_title);
							jo.put("color", standards.get(type).getH_p_d_name());
							jo.put("pic", standards.get(type).getH_p_d_pic());
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A JSONException while building leaves jo partly filled, but it is still
						// appended and sent.
						json.put(jo);
						
						
						Intent intent1 = new Intent(ShoppingDetailActivity.this,
								ConfirmOrderActivity.class);
						intent1.putExtra("list", json.toString());
						json = new JSONArray();
						startActivity(intent1);
					}	
				}
			}
			break;
		case R.id.rela_checkcolor:
			// Guards the Integer.valueOf(p_stock) below, which cannot run before the product reply
			// has been parsed.
			if(p_stock==null){
				ToastUtils.Short(ShoppingDetailActivity.this, "网络拥堵,请稍后再试");
				break;
			}
			// The popup is built once and reused, so it keeps the stock value and list reference
			// it got at the first click.
			if(window==null){
				window=new CheckColorPop(ShoppingDetailActivity.this,standards, Integer.valueOf(p_stock), imterface);
			}
			window.showPopupWindow(iv_shoppingdetail_back);
			
			break;
		// Switches to the description tab: highlights its title and underline, dims the comment
		// tab, shows the WebView and hides the list.
		case R.id.li_shoppingdetail_detail:
			tv_shoppingdetail_number.setTextColor(getResources().getColor(R.color.black_one));
			view_comment.setBackgroundColor(getResources().getColor(R.color.white));
			tv_shoppingdetail_detail.setTextColor(getResources().getColor(R.color.red));
			view_detail.setBackgroundColor(getResources().getColor(R.color.red));
			shopdetail_webViewcon.setVisibility(View.VISIBLE);
			lv_shopping_listmain.setVisibility(View.GONE);
			break;
		// Switches to the comment tab with the opposite colors and visibility, then reloads the
		// comments on every tap.
		case R.id.li_shoppingdetail_comment:
			tv_shoppingdetail_number.setTextColor(getResources().getColor(R.color.red));
			view_comment.setBackgroundColor(getResources().getColor(R.color.red));
			tv_shoppingdetail_detail.setTextColor(getResources().getColor(R.color.black_one));
			view_detail.setBackgroundColor(getResources().getColor(R.color.white));
			shopdetail_webViewcon.setVisibility(View.GONE);
			lv_shopping_listmain.setVisibility(View.VISIBLE);
			getShoppingComment();
			
			break;

		default:
			break;
		}

	}
	
	/**
	 * Sends the chosen spec id, quantity, product and user ids; the reply comes back as message
	 * 155.
	 */
	private void inputData(){
		wating.startProgressDialog(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String res = ConnectWeb.sendPost("https://app.shop.example/zuliao/ordersApi/addToCart",
						new String[] { "h_p_d_id","numbers","p_id","u_id"},
						new String[] { h_p_d_id,num+"",p_id,u_id});
				Message message = Message.obtain();
				message.obj = res;
				message.what = 155;
				handler.sendMessage(message);
			}
		}).start();
		
	}
	
	/**
	 * Unlike the product fetch, this parses on the worker thread and hands the handler a ready
	 * list of rows as message 11.
	 */
	private void getShoppingComment(	){
		wating.startProgressDialog(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String res = ConnectWeb.sendPost("https://app.shop.example/zuliao/commodityApi/getAllCommodityAppraise",
						new String[] { "p_id" }, new String[] { p_id });
				if (res != null && !"".equals(res)) {
					try {
						// The "res" value is itself JSON text, so it is parsed again to reach
						// "Listdates".
						String hotclick = new JSONObject(res).getString("res");

						String hotclicks = new JSONObject(hotclick).getString("Listdates");
						LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
						// A missing list, or the text "null", still sends an empty row list, so
						// the comment view is cleared rather than left stale.
						if (hotclicks != null && !"null".equals(hotclicks)) {
							List<Map<String, String>> hotclickmap = JsonTool
									.getListByJson(hotclicks, 11);
							for (int i = 0; i < hotclickmap.size(); i++) {
								// Each row copies six fields under the key names the comment
								// adapter is given.
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("p_a_content",
										hotclickmap.get(i).get("p_a_content"));
								map.put("p_u_id",
										hotclickmap.get(i).get("p_u_id"));
								map.put("u_pic",
										hotclickmap.get(i).get("u_pic"));
								
								map.put("u_name",
										hotclickmap.get(i).get("u_name"));
								map.put("p_a_time",
										hotclickmap.get(i).get("p_a_time"));
								map.put("p_a_show",
										hotclickmap.get(i).get("p_a_show"));

								rows.add(map);
							}
							Message message = Message.obtain();
							message.obj = rows;
							message.what = 11;
							handler.sendMessage(message);
						} else {
							handler.sendMessage(handler.obtainMessage(11, rows));
						}
					} catch (Exception e) {
						e.printStackTrace();
						// No message reaches the handler on this path, so the dialog must be
						// dismissed here.
						wating.stopProgressDialog();
						ToastUtils.Short(ShoppingDetailActivity.this, "网络拥堵,请稍后再试");
					}

				} else {
					ToastUtils.Short(ShoppingDetailActivity.this, "当前网络不可用");
					wating.stopProgressDialog();
				}
			}
		}).start();
	}
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so it handles
	 * messages on that thread's looper and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Dismissing first means every reply, success or failure, closes the dialog.
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(), "The current network is not available.", Toast.LENGTH_SHORT).show();
				break;
			case 15:
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					// The codes 3000, 3001 and 3004 come back as plain strings with an error
					// toast; any other reply must carry "res" as an object, and a missing key
					// throws into the catch below.
					if(jo.getString("res").equals("3000"))
					{
						Toast.makeText(getApplicationContext(), "系统异常", Toast.LENGTH_SHORT).show();
					}
					else if(jo.getString("res").equals("3001"))
					{
						Toast.makeText(getApplicationContext(), "账户或密码不对", Toast.LENGTH_SHORT).show();
					}
					else if(jo.getString("res").equals("3004"))
					{
						Toast.makeText(getApplicationContext(), "账号尚未审核通过", Toast.LENGTH_SHORT).show();
					}
					else{
						JSONObject jo1 = jo.getJSONObject("res");
					p_b_id=jo1.getString("p_b_id");
					p_x_id=jo1.getString("p_x_id");
					p_avg_comment=jo1.getString("p_avg_comment");
					p_postage=jo1.getString("p_postage");
					p_p_id=jo1.getString("p_p_id");
					p_num_comment=jo1.getString("p_num_comment");
					p_title=jo1.getString("p_title");
					p_address=jo1.getString("p_address");
					aboutProducts=jo1.getString("aboutProducts");
					p_desc=jo1.getString("p_desc");
					imgs=jo1.getString("imgs");
					standard=jo1.getString("standard");
					label=jo1.getString("label");
					
					p_date=jo1.getString("p_date");
					p_sold=jo1.getString("p_sold");
					p_title_info=jo1.getString("p_title_info");
					p_price1=jo1.getString("p_price1");
					p_c_id=jo1.getString("p_c_id");
					p_isshow=jo1.getString("p_isshow");
					p_category=jo1.getString("p_category");
					p_stock=jo1.getString("p_stock");
					p_gift=jo1.getString("p_gift");
					p_price2=jo1.getString("p_price2");
					tv_shopdetail_comname.setText("商家名称："+jo1.getString("s_comname"));
					
					tv_shoppingdetail_title.setText(p_title);
					tv_shoppingdetail_newpirce.setText("￥"+p_price1);
					if(p_title_info.equals("")){
						tv_shoppingdetail_biaoqian.setVisibility(View.GONE);
					}else {
						tv_shoppingdetail_biaoqian.setText(p_title_info);
					}
					tv_shopdetail_old.setText("价格￥"+p_price2);
					tv_shoppingdetail_kuaidi.setText("快递："+p_postage);
					tv_shoppingdetail_yuexiao.setText("月销"+p_sold);
					tv_shoppingdetail_area.setText(p_address);
					tv_shoppingdetail_number.setText("商品评论（"+p_num_comment+"）");
					
					// Specs are appended to standards, never cleared, so each handled reply adds
					// its specs again.
					JSONArray json = new JSONArray(standard);
					Gson gson=new Gson();
					GoodsDetailsItem.Standard sta = null;
					for(int i=0;i<json.length();i++){
						sta=gson.fromJson(json.get(i).toString(),GoodsDetailsItem.Standard.class);
						standards.add(sta);
					}
					
					// label and imgs arrive as array text: strip the brackets, then each item's quotes ("[]" has no items)
					String[] sc=label.length()>2?label.substring(1, label.length()-1).split(","):new String[0];
					
					// The array index picks the label slot, so only the first four labels can
					// show, and an empty label leaves its slot hidden. Example: ["a","","b"] shows
					// "a" in the first slot, keeps the second hidden and shows "b" in the third.
					for(int i=0;i<sc.length;i++){
						if(!sc[i].substring(1, sc[i].length()-1).equals("")){
							if(i==0){
								li_biaoqian_first.setVisibility(View.VISIBLE);
								tv_biaoqian_first.setText(sc[i].substring(1, sc[i].length()-1));
							}else if (i == 1) {
								li_biaoqian_second.setVisibility(View.VISIBLE);
								tv_biaoqian_second.setText(sc[i].substring(1, sc[i].length()-1));
							}else if (i == 2) {
								Li_biaoqian_third.setVisibility(View.VISIBLE);
								tv_biaoqian_third.setText(sc[i].substring(1, sc[i].length()-1));
							}else if (i == 3) {
								li_biaoqian_forth.setVisibility(View.VISIBLE);
								tv_biaoqian_forth.setText(sc[i].substring(1, sc[i].length()-1));
							}
						}
					}
					
					String[] sd=imgs.length()>2?imgs.substring(1, imgs.length()-1).split(","):new String[0];
					
					for(int i=0;i<sd.length;i++){
						// Empty entries are skipped, and backslashes are removed so escaped
						// slashes such as \/ become /.
						if(!sd[i].substring(1, sd[i].length()-1).equals("")){
							String sb=sd[i].substring(1, sd[i].length()-1);
							img.add(sb.replace("\\", ""));
						}
					}
					
					// One placeholder entry per image, so both lists handed to the banner have the
					// same length.
					ArrayList<String> mImageUrl=new ArrayList<String>();
					for(int i=0;i<img.size();i++){
						mImageUrl.add(" ");
					}
					
					iv_homepage_view.setImageResources(mImageUrl, img, mAdCycleViewListener);
					// Renders the description only after p_desc has been set from this reply.
					init();
					
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", Toast.LENGTH_SHORT).show();
				}
				break;
			case 155:
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					if(jo.getString("res").equals("3000"))
					{
						Toast.makeText(getApplicationContext(),"库存不足 ",300).show();
						}
					else if(jo.getString("res").equals("3001"))
					{
						Toast.makeText(getApplicationContext(),"库存不足 ",300).show();
						}
					else if(jo.getString("res").equals("3002"))
					{
						Toast.makeText(getApplicationContext(),"添加失败，再试一次",300).show();
						}
					else{Toast.makeText(getApplicationContext(),"添加成功",300).show();}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "网络拥堵,请稍后再试", 300).show();
				}
				break;
			case 11:
				lis_action.clear();
				lis_action.addAll((LinkedList<HashMap<String, Object>>) msg.obj);
				// A new adapter is made over the shared list for each comment reply.
				ShoppingCpmmentAdapter adapt=new ShoppingCpmmentAdapter(ShoppingDetailActivity.this, lis_action);
				lv_shopping_listmain.setAdapter(adapt);
				adapt.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Banner taps are ignored; each image is loaded through the Universal Image Loader singleton.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {


		@Override
		public void onImageClick(int position, View imageView) {

		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);

		}
	};
	
	private ArrayList<String> initdata(){
		ArrayList<String> mImageUrls=new ArrayList<String>();
		
		String mImageUrl="";
		mImageUrls.add(mImageUrl);
		mImageUrl="";
		mImageUrls.add(mImageUrl);
		mImageUrl="";
		mImageUrls.add(mImageUrl);
		
		return mImageUrls;
	}

	private void init(){
		// The description is wrapped in an HTML page whose paragraph breaks long words and whose
		// style sets images to the full view width with matching height, then loaded as UTF-8.
		if(p_desc!=null){
			shopdetail_webViewcon.setScrollContainer(false);
			shopdetail_webViewcon.setScrollbarFadingEnabled(false);
			shopdetail_webViewcon.setVerticalScrollBarEnabled(false);

			shopdetail_webViewcon.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			WebSettings settings = shopdetail_webViewcon.getSettings();
			settings.setDefaultTextEncodingName("UTF-8");

			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

			settings.setBuiltInZoomControls(false);
			settings.setSupportZoom(false);

			StringBuffer str = new StringBuffer();
			str.append("<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><body><p style=\"word-break:break-all; padding:12px;\">")
			.append(p_desc)
			.append("</p></body></html>")
			.append("<style>\n \nimg{\n" +
					" width:100%;\n" +
					" height:auto;\n" +
					"}\n" +
					" \n" +
					"</style>");
			shopdetail_webViewcon.loadDataWithBaseURL("", str.toString(), "text/html", "UTF-8", "");
		}else {
			shopdetail_webViewcon = (WebView) findViewById(R.id.shopdetail_webViewcon);  
	        shopdetail_webViewcon.loadUrl("");
		}
	}
	
	/**
	 * True only when an active network exists and reports itself available.
	 */
	boolean internetable() {
		ConnectivityManager cManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	
	private ArrayList<String> initView(){
		ArrayList<String> mImageUrls=new ArrayList<String>();
		String mImageUrl="drawable://2130837504";
		mImageUrls.add(mImageUrl);
		mImageUrl="drawable://2130837504";
		mImageUrls.add(mImageUrl);
		mImageUrl="drawable://2130837504";
		mImageUrls.add(mImageUrl);
		return mImageUrls;
	}

	



}
