/*
 * Home screen that shows an advert carousel and two shop lists (recommended and nearby) that
 * depend on the user's coordinates, and routes taps to other screens. findView reads the saved
 * longitude and latitude from the "userinfo" preferences. If none are saved, it asks ToolLocation
 * for a fix and saves it before loading. Each load runs a POST on a new thread, fills a shared
 * list and sends a Message to a main-thread Handler, which binds an adapter or sets up the
 * carousel. List taps pass the tapped row's s_id on to the detail screen, and two back presses
 * within one second exit the app.
 */
package com.ac.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.adapter.TohomeShoppingAdapter;
import com.ac.huanxin.shopmessage.ContactListActivity;
import com.ac.looppic.ImageCycleView;
import com.ac.looppic.ListViewInScrollView;
import com.ac.util.ConnectWeb;
import com.ac.util.JsonTool;
import com.ac.util.ToastUtils;
import com.ac.util.ToolLocation;
import com.ac.util.Wating;
import com.ac.volunteer.LoginActivity;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Listens for clicks on the four module tiles and the location bar; onClick dispatches them by
 * view id.
 */
public class HomePageActivity extends Activity implements View.OnClickListener{
	
	private ImageCycleView iv_loop_view1;
	
	private LinearLayout lv_news_listmain;           //资讯模块
	private LinearLayout li_homepage_zhaopin;             //招聘模块
	private LinearLayout li_homepage_home;              //到家模块
	private LinearLayout li_homepage_steambath;             //洗浴模块
	private LinearLayout li_homepage_merchantdeals;           //商家模块
	private ListViewInScrollView lv_nearshopping_listmain;              //附近商圈
	
	private ListViewInScrollView lv_tuijian_listmain;              //商家推荐
	private RelativeLayout rl_homepage_dingwei;              //定位
	
	static TextView tv_homepage_address;        //位置
	private String u_id ;        //用户id
	/**
	 * Static, so every instance shares it: a worker thread fills it, handler case 11 binds it, and
	 * the item listener reads it by row position.
	 */
	public static LinkedList<HashMap<String, Object>> lis_action = new LinkedList<HashMap<String, Object>>();     //首页商家推荐
	/**
	 * Same sharing as lis_action, but for nearby shops; it is filled by getNearByData, bound in
	 * handler case 12 and read by its own item listener.
	 */
	public static LinkedList<HashMap<String, Object>> lis_action1 = new LinkedList<HashMap<String, Object>>();     //首页附近商圈
	/**
	 * Filled only on the main thread in topDataHandler case 22; the carousel click position
	 * indexes straight into it.
	 */
	private ArrayList<HashMap<String, Object>> arrlist_top = new ArrayList<HashMap<String,Object>>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Points at the latest created instance, set in onCreate.
	 */
	public static HomePageActivity instance = null;
	private String where;
	
	String u_share ;
	
    String city = "";
	/**
	 * A longitude of "0" is the default when nothing is stored, and findView treats it as no saved
	 * location.
	 */
	String jingdu ="";
	/**
	 * Stays "" until findView or the location callback sets it, and the callback relies on that
	 * empty value.
	 */
	String weidu="";
	int i=0;
	public Wating wating = new Wating();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers with the application object, whose exit() is what the double back press in
		// dispatchKeyEvent calls.
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		instance=this;
		setContentView(R.layout.activity_home_page);
		// Must run before the carousel listener calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		where = this.getIntent().getStringExtra("where");
		// A missing key reads as "0", and in that case "0" is written back, so the key exists
		// after the first launch.
		u_share = this.getSharedPreferences("userinfo", this.MODE_PRIVATE).getString("u_share", "0");
		if (u_share.equals("0")) {
			SharedPreferences myshared = getSharedPreferences("userinfo", MODE_PRIVATE);
			SharedPreferences.Editor editor = myshared.edit();
			editor.putString("u_share", u_share);
			editor.commit();
		}
		// findView must come before setLisenter, which uses the views it assigns; it also starts
		// all three network loads.
		findView();
		fillData();
		setLisenter();
	}
	

	/**
	 * @Description 控件定义
	 */
	private void findView() {
		iv_loop_view1 = (ImageCycleView) findViewById(R.id.iv_loop_view);
		lv_news_listmain = (LinearLayout) findViewById(R.id.lv_news_listmain);
		li_homepage_zhaopin = (LinearLayout) findViewById(R.id.li_homepage_zhaopin);
		li_homepage_home = (LinearLayout) findViewById(R.id.li_homepage_home);
		li_homepage_steambath = (LinearLayout) findViewById(R.id.li_homepage_steambath);
		li_homepage_merchantdeals = (LinearLayout) findViewById(R.id.li_homepage_merchantdeals);
		lv_tuijian_listmain = (ListViewInScrollView) findViewById(R.id.lv_tuijian_listmain);
		tv_homepage_address = (TextView) findViewById(R.id.tv_homepage_address);
		lv_nearshopping_listmain = (ListViewInScrollView) findViewById(R.id.lv_nearshopping_listmain);
		rl_homepage_dingwei = (RelativeLayout) findViewById(R.id.rl_homepage_dingwei);
		SharedPreferences sp = getSharedPreferences("userinfo", this.MODE_PRIVATE);
		jingdu = sp.getString("Longitude", "0");
		System.out.println("````````111`````````"+jingdu);
		// With saved coordinates, both shop lists load at once; the else branch loads them only
		// after a location fix arrives.
		if(!"0".equals(jingdu))	{
			weidu = sp.getString("Latitude", "0");
			city = sp.getString("u_city", "");
			tv_homepage_address.setText(city);
        	getHomeTuiData();   //获取首页商家推荐
			getNearByData();   //获取首页附近商圈
		}else{
			//订位方法
			ToolLocation.requestLocation(HomePageActivity.this, new ToolLocation.InterfaceBDLocation() {
						@Override
						public void onLocationSuccess(BDLocation location) {
				                // In this branch weidu is still "" from its initializer, so the
				                // first fix passes this check and fills it. Any later fix sees a
				                // non-empty weidu and is ignored, so the lists load once per fix
				                // sequence.
				                if (weidu.equals("") || jingdu.equals("")) {
				                	city = location.getAddrStr();
									weidu = location.getLatitude() + "";
									jingdu = location.getLongitude() + "";
				                	SharedPreferences myshared = getSharedPreferences("userinfo", HomePageActivity.this.MODE_PRIVATE);
					                SharedPreferences.Editor editor = myshared.edit();
					                editor.putString("Longitude", jingdu);
					                editor.putString("Latitude", weidu);
					                editor.putString("u_city", city);
					                editor.commit();
					                tv_homepage_address.setText(city);
					                getHomeTuiData();   //获取首页商家推荐
									getNearByData();   //获取首页附近商圈
				                }
						}
			},true);

		}
		// The advert request starts in both branches, independent of location.
		getTopData();	//获取广告
		
	}
 
	/**
	 * 获取首页商家推荐
	 */
	private void getHomeTuiData() {
		// Cleared on the calling thread before the worker refills it, so a request with no result
		// leaves the list empty.
		lis_action.clear();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Sends whatever coordinates are current when the thread runs, as u_jingdu and
				// u_weidu.
				String res = ConnectWeb.sendPost("https://api.example/zuliao/shopsApi/getShopsReferrals", new String[]{"u_jingdu", "u_weidu"}, new String[]{jingdu, weidu});
				// On an empty reply no message is sent, so the list view keeps its old adapter.
				if (res == null || "".equals(res)) {
					ToastUtils.Short(HomePageActivity.this, "当前网络不可用");
					return;
				}
				try {
					// The reply nests a JSON string under "res", which in turn holds "Listdates".
					String hotclick = new JSONObject(res).getString("res");
					String hotclicks = new JSONObject(hotclick).getString("Listdates");
	                // org.json returns the text "null" for a JSON null, which is why the literal
	                // is compared.
	                if (hotclicks == null || "null".equals(hotclicks)){
	                	return;
	                }
					List<Map<String, String>> hotclickmap = JsonTool.getListByJson(hotclicks, 11);
					for (int i = 0; i < hotclickmap.size(); i++) {
						// Copies nine fixed keys per shop; a key missing from the parsed row is
						// stored as null.
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("s_pingfen", hotclickmap.get(i).get("s_pingfen"));
						map.put("s_pic", hotclickmap.get(i).get("s_pic"));
						map.put("s_t_proname1", hotclickmap.get(i).get("s_t_proname1"));
						map.put("s_comname", hotclickmap.get(i).get("s_comname"));
						map.put("s_t_proname2", hotclickmap.get(i).get("s_t_proname2"));
						map.put("s_renjun", hotclickmap.get(i).get("s_renjun"));
						map.put("s_price2", hotclickmap.get(i).get("s_price2"));
						map.put("s_id", hotclickmap.get(i).get("s_id"));
						map.put("s_price1", hotclickmap.get(i).get("s_price1"));
						lis_action.add(map);
					}

					// what 11 tells the handler to bind lis_action; a parse exception is only
					// printed, and no message follows.
					Message message = Message.obtain();
		            message.obj = res;
		            message.what = 11;
		            handler.sendMessage(message);
		            
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		// Re-read on every resume, so logging in elsewhere takes effect when returning here; "0"
		// means no user id is stored.
		u_id =this.getSharedPreferences("userinfo", this.MODE_PRIVATE).getString("u_id", "0");
		super.onResume();
		
		
	}
	
	  /**
     * 获取附近商家
     */
	private void getNearByData() {
		// Mirrors getHomeTuiData with the nearby endpoint, lis_action1 and message code 12.
		lis_action1.clear();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String res = ConnectWeb.sendPost("https://api.example/zuliao/shopsApi/getNearbyShops", new String[]{"u_jingdu", "u_weidu"}, new String[]{jingdu, weidu});
				if (res == null || "".equals(res)) {
					ToastUtils.Short(HomePageActivity.this, "当前网络不可用");
					return;
				}
				try {
					String hotclick = new JSONObject(res).getString("res");
					String hotclicks = new JSONObject(hotclick).getString("Listdates");
	                if (hotclicks == null || "null".equals(hotclicks)){
	                	return;
	                }
					List<Map<String, String>> hotclickmap = JsonTool.getListByJson(hotclicks, 11);
					for (int i = 0; i < hotclickmap.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("s_pingfen", hotclickmap.get(i).get("s_pingfen"));
						map.put("s_pic", hotclickmap.get(i).get("s_pic"));
						map.put("s_t_proname1", hotclickmap.get(i).get("s_t_proname1"));
						map.put("s_comname", hotclickmap.get(i).get("s_comname"));
						map.put("s_t_proname2", hotclickmap.get(i).get("s_t_proname2"));
						map.put("s_renjun", hotclickmap.get(i).get("s_renjun"));
						map.put("s_price2", hotclickmap.get(i).get("s_price2"));
						map.put("s_id", hotclickmap.get(i).get("s_id"));
						map.put("s_price1", hotclickmap.get(i).get("s_price1"));
						lis_action1.add(map);
					}

					Message message = Message.obtain();
		            message.obj = res;
		            message.what = 12;
		            handler.sendMessage(message);
		            
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	
		
	}


	//获取轮播顶部数据
	private void getTopData() {
		// Emptied here but refilled on the main thread in topDataHandler case 22.
		arrlist_top.clear();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// type "1" is sent as the only request parameter.
				String res = ConnectWeb.sendPost("https://api.example/zuliao/indexInfoApi/getAllCarouselPic" , new String[] {"type"} , new String[] {"1"});
				if (res != null && !"".equals(res)) {
					try {
						JSONObject jo = new JSONObject(res);
						String join_state = jo.getString("res");
						String state = jo.getString("state");
						// A message goes out only when "res" is non-empty and "state" is the
						// string "true"; otherwise the thread ends silently.
						if (!"".equals(join_state) && "true".equals(state)) {
				            Message message = Message.obtain();
				            message.obj = res;
				            message.what = 22;
				            topDataHandler.sendMessage(message);
				        }
					} catch (Exception e) {
						// A JSON error is reported with the same CODE_NO_NET as an empty reply.
						Message message = Message.obtain();
			            message.what = CODE_NO_NET;
			            topDataHandler.sendMessage(message);
					}
				} else {
					Message message = Message.obtain();
		            message.what = CODE_NO_NET;
		            topDataHandler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * @Description 界面数据填充
	 */
	private void fillData() {
		
	}

	/**
	 * @Description 点击监听事件设置
	 */
	private void setLisenter() {
		li_homepage_zhaopin.setOnClickListener(this);
		li_homepage_home.setOnClickListener(this);
		li_homepage_steambath.setOnClickListener(this);
		li_homepage_merchantdeals.setOnClickListener(this);
		rl_homepage_dingwei.setOnClickListener(this);
		lv_tuijian_listmain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HomePageActivity.this , HomepageShoppingDetailActivity.class);
				// The row position indexes lis_action directly, which matches because the adapter
				// is built over that same list.
				intent.putExtra("s_id", lis_action.get(position).get("s_id").toString());
				startActivity(intent);
			}
		});
		lv_nearshopping_listmain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HomePageActivity.this , HomepageShoppingDetailActivity.class);
				// Same lookup as above, but against lis_action1.
				intent.putExtra("s_id", lis_action1.get(position).get("s_id").toString());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Drives the carousel: it gets clicks by position and delegates image loading to the shared
	 * ImageLoader.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
		
		@Override
		public void onImageClick(int position, View imageView) {
			Intent intnet = new Intent(getApplicationContext(), WebviewActivity.class);
			// Concatenating "" turns a null id into the text "null" rather than throwing.
			intnet.putExtra("t_p_id", arrlist_top.get(position).get("t_p_id")+"");
			startActivity(intnet);
		}
		
		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			imageLoader.displayImage(imageURL, imageView);// 使用ImageLoader对图片进行加装！
		}
	};
	
	//点击控件响应事件
	@Override
	public void onClick(View v) {

		// Only the views registered in setLisenter reach this switch.
		switch (v.getId()) {
		case R.id.rl_homepage_dingwei:
			Intent intent = new Intent(this,GetProvinceActivity.class);
			startActivity(intent);
			break;
		case R.id.li_homepage_home:
			Intent intnets =new Intent(this,ToHomeMainActivity.class);
			startActivity(intnets);
			break;
		case R.id.li_homepage_zhaopin:
			Intent intnet =new Intent(this,JobHuntActivity.class);
			startActivity(intnet);
			break;
		case R.id.li_homepage_steambath:
			// The steambath tile sends users without a stored u_id to LoginActivity and others to
			// ContactListActivity.
			if("0".equals(u_id)){
				Intent intnetd =new Intent(this,LoginActivity.class);
				startActivity(intnetd);
			}else{
				Intent intnetd =new Intent(this,ContactListActivity.class);
				startActivity(intnetd);
			}
			break;
		case R.id.li_homepage_merchantdeals:
			Intent intneta =new Intent(this,MerchantDealsActivity.class);
			startActivity(intneta);
			break;
		default:
			break;
		}
	}
	
	
	//轮播图片图片
	private ArrayList<String> initView() {
		ArrayList<String> mImageUrls = new ArrayList<String>();
		String mImageUrl = "drawable://" + R.drawable.normal;// 1、从本地路径获取图片
		mImageUrls.add(mImageUrl);
		mImageUrl = "drawable://" + R.drawable.normal;// 2、从本地路径获取图片
		mImageUrls.add(mImageUrl);
		mImageUrl = "drawable://" + R.drawable.normal;// 3、从本地路径获取图片
		mImageUrls.add(mImageUrl);

		return mImageUrls;
	}
	
	//轮播标题
	private ArrayList<String> intidate() {
		// Titles come out in arrlist_top order, so index i matches picture i from initData.
		ArrayList<String> mImageUrls = new ArrayList<String>();
		for (int i = 0; i < arrlist_top.size(); i++) {
			mImageUrls.add(arrlist_top.get(i).get("t_p_title").toString());
		}
		return mImageUrls;
	}
	
	//轮播图片地址
	private ArrayList<String> initData() {
		// Reads t_p_pic from each entry; an entry whose value is null throws here.
		ArrayList<String> mImageUrls = new ArrayList<String>();
		for (int i = 0; i < arrlist_top.size(); i++) {
			mImageUrls.add(arrlist_top.get(i).get("t_p_pic").toString());
		}

		return mImageUrls;
	}
	//加载数据的Handler
		private Handler topDataHandler = new Handler()
		{
	        @Override
	        public void handleMessage(Message msg) {
	                super.handleMessage(msg);
	                // Runs on the main thread, so arrlist_top is only changed here.
	                switch (msg.what) {
	                case CODE_NO_NET:
	                        Toast.makeText(HomePageActivity.this, "网络有延时，请移步到网络好的地方", 200).show();
	                        break;
	                case 22:
	        			try {
	        				// msg.obj holds the raw reply, which is parsed again here to reach the
	        				// "res" array.
	        				List<Map<String, String >> hotclickmap = JsonTool.getListByJson(new JSONObject(msg.obj+"").getString("res"), 11);
	        				for (int i = 0; i < hotclickmap.size(); i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("t_p_pic", hotclickmap.get(i).get("t_p_pic"));
								map.put("t_p_id", hotclickmap.get(i).get("t_p_id"));
								map.put("t_p_title", hotclickmap.get(i).get("t_p_title"));
								arrlist_top.add(map);
							}
	        				// The carousel is set only when at least one entry was parsed, so an
	        				// empty list leaves it as it was.
	        				if (arrlist_top.size() != 0) {
	        					ArrayList<String> img = initData();
	        			        ArrayList<String> alltext = intidate();

	        					iv_loop_view1.setImageResources(alltext, img, mAdCycleViewListener);
							}
	        			
	                	} catch (Exception e) {
						}
	                	break;
	                default:
	                        break;
	                }
	        }
	        
		};

	//CODE_NO_NET:网络无连接
	private static final int CODE_NO_NET = 0;
	//CODE_FAILURE:数据加载失败
	private static final int CODE_FAILURE = 10;
	
	/**
	 * Binds the shop lists once a worker thread has filled them.
	 */
	private Handler handler = new Handler()
	{			
        @SuppressLint("NewApi")
		@Override
        public void handleMessage(Message msg)
        {
        	// The wait dialog is stopped first, for every message code.
        	wating.stopProgressDialog();
            switch (msg.what)
            {
            //网络无连接
            case CODE_NO_NET:
                Toast toast = Toast.makeText(getApplicationContext(), "The current network is not available.",300);
                toast.show();
                break;
                
            case 11:
            	// A fresh adapter wraps the static list each time, so the ListView always reads
            	// its current contents.
            	TohomeShoppingAdapter adapt = new TohomeShoppingAdapter(HomePageActivity.this, lis_action ,"2" );
				lv_tuijian_listmain.setAdapter(adapt);
				adapt.notifyDataSetChanged();
            	break;
            case 12:
            	TohomeShoppingAdapter adapt1 = new TohomeShoppingAdapter(HomePageActivity.this, lis_action1 ,"2" );
            	lv_nearshopping_listmain.setAdapter(adapt1);
				adapt1.notifyDataSetChanged();
            	break;
           
            default:
                    break;
            }
        }

	};   
	//监听原生Back实现自己的事件
	long firstTime = 0;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// Only the first, non-repeated ACTION_DOWN of back is handled here; all other key events
		// go to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK 
				&& event.getAction() == KeyEvent.ACTION_DOWN 
				&& event.getRepeatCount() == 0) {
			//与上次点击返回键时刻作差
			long secondeTime = System.currentTimeMillis();
			// Example: a press at 5000 ms sets firstTime; one at 5800 ms differs by 800, which is
			// within 1000, and exits; one at 6200 ms would instead become the new firstTime.
			if (secondeTime - firstTime <= 1000) {
				MyApplication.getInstance().exit();
			}else{
				firstTime = secondeTime;	//更新firstTime
			}
			// Returning true consumes the back press, so it does not close this screen.
			flag = true;
		}else{
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
}
