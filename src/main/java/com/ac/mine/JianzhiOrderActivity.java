/*
 * Shows a technician's orders in three tabs and lets the technician act on each order, with
 * turn-by-turn navigation to the customer's coordinates. getSecondData fetches the list for the
 * selected tab on a worker thread and hands it to the activity's handler, which fills the shared
 * list and installs a fresh adapter. Each action button in the adapter posts to the server on its
 * own thread, and the adapter's own handler reloads the list through the static instance. Which
 * buttons each row shows depends on the order's pay type, order type and state. onCreate requests
 * the device location and, when external storage and base permissions allow, starts the Baidu
 * navigation SDK that routeplanToNavi later uses.
 */
package com.ac.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.item.JianzhiOrderCenterItem;
import com.ac.looppic.BaseActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.ToastUtils;
import com.ac.util.ToolLocation;
import com.ac.util.ToolLocation.InterfaceBDLocation;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.ac.volunteer.ServiceDemo;
import com.baidu.location.BDLocation;
import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNRoutePlanNode.CoordinateType;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManager.NaviInitListener;
import com.baidu.navisdk.adapter.BaiduNaviManager.RoutePlanListener;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//技师订单
public class JianzhiOrderActivity extends BaseActivity implements
		OnClickListener {
	
	/**
	 * Folder under the external storage root that initDirs creates and that is passed to
	 * BaiduNaviManager.init as the SDK's working folder.
	 */
	private static final String APP_FOLDER_NAME = "BNSDKSimpleDemo";
	/**
	 * Bundle key under which onJumpToNavigator stores the route's start node for
	 * BNDemoGuideActivity.
	 */
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	public static final String SHOW_CUSTOM_ITEM = "showCustomItem";
	public static final String RESET_END_NODE = "resetEndNode";
	public static final String VOID_MODE = "voidMode";
	/**
	 * Message code for no network; the list handler shows a network toast for it.
	 */
	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	public static LinkedList<HashMap<String, Object>> lis_action = new LinkedList<HashMap<String, Object>>();

	/**
	 * Set in onCreate; the adapter's handler calls instance.getSecondData() after every successful
	 * order action so the list reloads for the current tab.
	 */
	public static JianzhiOrderActivity instance = null;

	/**
	 * onCreate appends every created instance of this activity; onJumpToNavigator scans it so a
	 * guide screen is not opened twice.
	 */
	public static List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * Holds the id of the order whose "confirm departure" button was last tapped, set just before
	 * ServiceDemo is started.
	 */
	public String u_y_id_final;
	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private RadioGroup rg_jianzhi_one;
	/**
	 * Formats the row total with two decimals and at least one integer digit, e.g. 176.5 becomes
	 * "176.50" and 0.5 becomes "0.50".
	 */
	DecimalFormat df = new DecimalFormat("######0.00");
	/**
	 * Selected tab as "0", "1" or "2"; sent as the request's type parameter and parsed back to
	 * compare with msg.arg1.
	 */
	String type="0";
	private ListView list_jianzhiorder_center;
	/**
	 * Backing list shared with the adapter; the handler refills this same object, and the row
	 * click listener reads order numbers from it.
	 */
	private ArrayList<JianzhiOrderCenterItem> arrayLists = new ArrayList<JianzhiOrderCenterItem>();
	private JianzhiOrderCenterAdapter adapter;
	private static final int authBaseRequestCode = 1;
	private static final int authComRequestCode = 2;
	String u_id;
	String city;
	/**
	 * Current longitude and latitude as strings from the location callback; null until the first
	 * fix arrives and used as the route start.
	 */
	String jingdu;
	String weidu;
	/**
	 * Destination coordinates copied from the tapped order just before routeplanToNavi runs.
	 */
	String u_u_jingdu;
	String u_u_weidu;
	
	
	private Button mWgsNaviBtn = null;
	private Button mGcjNaviBtn = null;
	private Button mBdmcNaviBtn = null;
	private Button mDb06ll = null;
	
	private String mSDCardPath = null;
	/**
	 * Set to true by the SDK's initSuccess callback.
	 */
	private boolean hasInitSuccess = false;
	/**
	 * On API 23+ without READ_PHONE_STATE, the first routeplanToNavi call only sets this flag and
	 * returns; later calls show a toast and continue planning.
	 */
	private boolean hasRequestComAuth = false;
	
	/**
	 * One progress dialog shared by list loads and every adapter action; each handler stops it as
	 * soon as any message arrives.
	 */
	Wating wating=new Wating();
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// The dialog is stopped before the tab check, so a discarded stale result still
			// dismisses it.
			wating.stopProgressDialog();
			//已切换到别的标签时丢弃这次的结果
			if(msg.arg1!=Integer.parseInt(type)){
				return;
			}
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(),
						"The current network is not available.", 300).show();
				break;
			//技师订单
			case 10:
				Toast.makeText(JianzhiOrderActivity.this, "您暂无相关订单", Toast.LENGTH_LONG).show();
				wating.stopProgressDialog();
				list_jianzhiorder_center.setVisibility(View.GONE);
				break;
			//技师订单
			case 11:
				// Clearing and refilling keeps the same list object, so the adapter built next and
				// the row click listeners read the same data.
				arrayLists.clear();
				arrayLists.addAll((ArrayList<JianzhiOrderCenterItem>) msg.obj);
				// An empty result can still arrive here when totalCount is not "0" but Listdates
				// is empty; the list is then hidden.
				if(arrayLists.size()>0){
					list_jianzhiorder_center.setVisibility(View.VISIBLE);
					adapter=new JianzhiOrderCenterAdapter(arrayLists, JianzhiOrderActivity.this);
					list_jianzhiorder_center.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}else{
					list_jianzhiorder_center.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		};
	};
	String authinfo = null;
	
	/**
	 * Handed to BaiduNaviManager.init; every message falls to the default branch and is ignored.
	 */
	private Handler ttsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.what;
			switch (type) {
			default : 
				break;
			}
		}
	};
	
	/**
	 * No-op play callbacks required by BaiduNaviManager.init.
	 */
	private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {

		@Override
		public void playStart() {
		}
		
		@Override
		public void playEnd() {
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers with the application's activity list before the base class is set up.
		MyApplication.getInstance().addActivity(this); 
		super.onCreate(savedInstanceState);
		activityList.add(this);
		setContentView(R.layout.activity_jianzhi_order);
		instance = this;
		//----------通知栏----------
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		
		// u_id falls back to "0" when no user id was stored.
		SharedPreferences spPreferences= getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		u_id = spPreferences.getString("u_id", "0");
		BNOuterLogUtil.setLogSwitcher(true);
		// The location arrives asynchronously, so jingdu and weidu can still be null when the user
		// taps navigate; routeplanToNavi checks for that.
		ToolLocation.requestLocation(this, new InterfaceBDLocation() {
			@Override
			public void onLocationSuccess(BDLocation location) {
				city = location.getAddrStr()+"";
				weidu = location.getLatitude()+"";
				jingdu = location.getLongitude()+"";
				System.out.println("===========>>"+jingdu+";"+weidu);
			}
		}, true);
		
		initListener();
		// Navigation is started only when external storage is mounted, since the SDK needs a
		// folder there.
		if (initDirs()) {
			initNavi();
		}

		
		// findView also starts the first fetch for tab "0" before the tab listener is attached.
		findView();
		fillData();
		setLisenter();
	}

	// 控件的查找
	private void findView() {
		iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
		rg_jianzhi_one=(RadioGroup) findViewById(R.id.rg_jianzhi_one);
		list_jianzhiorder_center=(ListView) findViewById(R.id.list_jianzhiorder_center);
		//调用第二页的数据
		getSecondData();
	}

	// 对数据进行填充
	private void fillData() {
		tv_top_middle.setText("技师订单");
	}

	// 设置监听器
	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		// Each tab sets type before calling getSecondData, so the request and its arg1 use the new
		// tab.
		rg_jianzhi_one.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.iv_homepage_back:
					JianzhiOrderActivity.this.finish();
					break;
				case R.id.rb_jianzhi_one:
					type="0";
					getSecondData();
					break;
				case R.id.rb_jianzhi_two:
					type="1";
					getSecondData();
					break;
				case R.id.rb_jianzhi_three:
					type="2";
					getSecondData();
					break;
				default:
					break;
				}
			}
		});
	}
	
	
	//调用第二个数据
	public void getSecondData(){
		// Shows the progress dialog on the UI thread before the worker starts; the handler stops
		// it.
		wating.startProgressDialog(this);
		// The tab is captured as a final copy so a tab switch during the request changes neither
		// its parameter nor the arg1 that tags its result.
		final String mode=type;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<JianzhiOrderCenterItem> rows=new ArrayList<JianzhiOrderCenterItem>();
				// Blocking POST on the worker thread with u_id and the tab; the response body is
				// parsed below.
				String res=ConnectWeb.sendPost("https://api.example/zuliao/technicianApi/technicianOrders", new String[] {"u_id","type"}, new String[] {u_id,mode});
				try {
					// Expected shape: an object whose "res" object holds "totalCount" and, when
					// that is not "0", a "Listdates" array.
					JSONObject jo1=new JSONObject(res).getJSONObject("res");
					// totalCount is compared as a string, so only the exact text "0" counts as no
					// orders.
					if(!jo1.getString("totalCount").equals("0")){
						//获取实体类用法
						Gson gson = new Gson();
						JSONArray ja=jo1.getJSONArray("Listdates");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo2=ja.getJSONObject(i);
							//获取到一个
							JianzhiOrderCenterItem orderCenterItem=gson.fromJson(jo2.toString(), JianzhiOrderCenterItem.class);
							rows.add(orderCenterItem);
						}
						Message message=Message.obtain();
						message.obj=rows;
						// Tags the result with its tab; e.g. a request made for "1" that answers
						// after the user picked tab "2" has arg1 1, not 2, and is dropped by the
						// handler.
						message.arg1=Integer.parseInt(mode);
						message.what=11;
						handler.sendMessage(message);
					}else{
						Message message=Message.obtain();
						message.obj=res;
						message.arg1=Integer.parseInt(mode);
						message.what=10;
						handler.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					wating.stopProgressDialog();
					ToastUtils.Short(JianzhiOrderActivity.this, "网络拥堵,请稍后再试");
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The back arrow closes this screen.
		case R.id.iv_homepage_back:
			finish();
			break;
		}
	}
	
	
	



	/**
	 * Attaches navigation to four optional buttons when they are non-null; each click plans a
	 * route only if the SDK has finished initialising, the first and fourth in BD09LL coordinates.
	 */
	public void initListener() {
		if (mWgsNaviBtn != null) {
			mWgsNaviBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (BaiduNaviManager.isNaviInited()) {
						routeplanToNavi(CoordinateType.BD09LL);
					}
				}
			});
		}

		if (mGcjNaviBtn != null) {
			mGcjNaviBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (BaiduNaviManager.isNaviInited()) {
						routeplanToNavi(CoordinateType.GCJ02);
					}
				}
			});
		}

		if (mBdmcNaviBtn != null) {
			mBdmcNaviBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (BaiduNaviManager.isNaviInited()) {
						routeplanToNavi(CoordinateType.BD09_MC);
					}
				}
			});
		}

		if (mDb06ll != null) {
			mDb06ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (BaiduNaviManager.isNaviInited()) {
						routeplanToNavi(CoordinateType.BD09LL);
					}
				}

			});
		}
	}

	/**
	 * Returns true when external storage is mounted, creating the SDK folder there if it does not
	 * exist yet; returns false when storage is absent or mkdir throws.
	 */
	private boolean initDirs() {
		boolean result = false;
		mSDCardPath = getSdcardDir();
		if (mSDCardPath != null) {
			File f = new File(mSDCardPath, APP_FOLDER_NAME);
			if (!f.exists()) {
				try {
					f.mkdir();
				} catch (Exception e) {
					e.printStackTrace();
					return result;
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * Posts the toast to the UI thread so it can be called from any thread.
	 */
	public void showToastMsg(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(JianzhiOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * True only if every permission in authBaseArr is granted; stops at the first missing one.
	 */
	private boolean hasBasePhoneAuth() {
		PackageManager pm = this.getPackageManager();
		for (String auth : authBaseArr) {
			if (pm.checkPermission(auth, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Same check as hasBasePhoneAuth over authComArr.
	 */
	private boolean hasCompletePhoneAuth() {
		PackageManager pm = this.getPackageManager();
		for (String auth : authComArr) {
			if (pm.checkPermission(auth, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Storage and fine location must both be granted on API 23+ before initNavi starts the SDK.
	 */
	private static final String[] authBaseArr = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_FINE_LOCATION
	};
	/**
	 * Required by routeplanToNavi on API 23+ before planning a route.
	 */
	private static final String[] authComArr = {Manifest.permission.READ_PHONE_STATE};

	/**
	 * Below API 23 permissions are granted at install time, so the check is skipped there.
	 */
	private void initNavi() {
		
		// 缺少基本权限时不初始化导航
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!hasBasePhoneAuth()) {
				return ;
			}
		}

		// Starts the SDK with the storage path and folder; results come back through this
		// listener, the TTS handler and the play state listener.
		BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new NaviInitListener() {
			@Override
			public void onAuthResult(int status, String msg) {
				// Status 0 marks a successful key check; any other status stores the SDK's
				// message.
				if (0 == status) {
					authinfo = "key校验成功!";
				} else {
					authinfo = "key校验失败, " + msg;
				}
				JianzhiOrderActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}
				});
			}

			public void initSuccess() {
				// Navigation settings can only be applied once initialisation has succeeded.
				hasInitSuccess = true;
				initSetting();
			}

			public void initStart() {
			}

			public void initFailed() {
			}

			
		}, null, ttsHandler, ttsPlayStateListener);

	}

	/**
	 * 内部TTS播报状态回调接口
	 */
	private BNOuterTTSPlayerCallback mTTSCallback = new BNOuterTTSPlayerCallback() {

		// Every callback in this TTS player only logs under the tag test_TTS; playTTSText and
		// getTTSState both return 1.
		@Override
		public void stopTTS() {
			Log.e("test_TTS", "stopTTS");
		}

		@Override
		public void resumeTTS() {
			Log.e("test_TTS", "resumeTTS");
		}

		@Override
		public void releaseTTSPlayer() {
			Log.e("test_TTS", "releaseTTSPlayer");
		}

		@Override
		public int playTTSText(String speech, int bPreempt) {
			Log.e("test_TTS", "playTTSText_" + speech + "_" + bPreempt);

			return 1;
		}

		@Override
		public void phoneHangUp() {
			Log.e("test_TTS", "phoneHangUp");
		}

		@Override
		public void phoneCalling() {
			Log.e("test_TTS", "phoneCalling");
		}

		@Override
		public void pauseTTS() {
			Log.e("test_TTS", "pauseTTS");
		}

		@Override
		public void initTTSPlayer() {
			Log.e("test_TTS", "initTTSPlayer");
		}

		@Override
		public int getTTSState() {
			Log.e("test_TTS", "getTTSState");
			return 1;
		}
	};

	/**
	 * Returns the external storage root path when the medium is mounted, otherwise null.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * Remembers the coordinate type of the last routeplanToNavi call.
	 */
	private CoordinateType mCoordinateType = null;

	/**
	 * Plans a route from the device location (jingdu, weidu) to the tapped order's coordinates
	 * (u_u_jingdu, u_u_weidu) in the given coordinate type and, once both nodes exist, hands them
	 * to the SDK.
	 */
	private void routeplanToNavi(CoordinateType coType) {
		mCoordinateType = coType;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!hasCompletePhoneAuth()) {
				if (!hasRequestComAuth) {
					hasRequestComAuth = true;
					return;
				} else {
					Toast.makeText(this, "没有完备的权限!", Toast.LENGTH_SHORT).show();
				}
			}
		}
		BNRoutePlanNode sNode = null;
		BNRoutePlanNode eNode = null;
		// 尚未定位时经度为 null，定位无效时为 4.9E-324
		if (jingdu == null || jingdu.equals("4.9E-324")) {
			ToastUtils.Short(JianzhiOrderActivity.this, "请到空旷位置进行定位");
		}else{
			// Every listed case builds the same pair of nodes, tagged with coType;
			// Float.parseFloat throws if a coordinate string is not numeric.
			switch (coType) {
			case GCJ02: {
				sNode = new BNRoutePlanNode(Float.parseFloat(jingdu),
						Float.parseFloat(weidu), "百度大厦", null, coType);
				eNode = new BNRoutePlanNode(Float.parseFloat(u_u_jingdu),
						Float.parseFloat(u_u_weidu), "北京天安门", null, coType);
				break;
			}
			case WGS84: {
				sNode = new BNRoutePlanNode(Float.parseFloat(jingdu),
						Float.parseFloat(weidu), "百度大厦", null, coType);
				eNode = new BNRoutePlanNode(Float.parseFloat(u_u_jingdu),
						Float.parseFloat(u_u_weidu), "北京天安门", null, coType);
				break;
			}
			case BD09_MC: {
				sNode = new BNRoutePlanNode(Float.parseFloat(jingdu),
						Float.parseFloat(weidu), "百度大厦", null, coType);
				eNode = new BNRoutePlanNode(Float.parseFloat(u_u_jingdu),
						Float.parseFloat(u_u_weidu), "北京天安门", null, coType);
				break;
			}
			case BD09LL: {
				sNode = new BNRoutePlanNode(Float.parseFloat(jingdu),
						Float.parseFloat(weidu), "百度大厦", null, coType);
				eNode = new BNRoutePlanNode(Float.parseFloat(u_u_jingdu),
						Float.parseFloat(u_u_weidu), "北京天安门", null, coType);
				break;
			}
			default:
				;
			}
			// If coType matches no case both nodes stay null and nothing is launched.
			if (sNode != null && eNode != null) {
				List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
				list.add(sNode);
				list.add(eNode);
				// The list order is start then end; the listener keeps the start node for the
				// guide screen.
				BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
			}
		}
	}

	/**
	 * Receives route planning results and opens the guide screen once the route is ready.
	 */
	public class DemoRoutePlanListener implements RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public DemoRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			
			// If a guide activity is already registered in activityList, no second one is started.
			for (Activity ac : activityList) {
				
				if (ac.getClass().getName().endsWith("BNDemoGuideActivity")) {
					
					return;
				}
			}
			// The start node travels to the guide screen as a Serializable extra under
			// ROUTE_PLAN_NODE.
			Intent intent = new Intent(JianzhiOrderActivity.this, BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void onRoutePlanFailed() {
			// This toast is shown for every planning failure, whatever the SDK's cause.
			Toast.makeText(JianzhiOrderActivity.this, "距离太近无法导航", Toast.LENGTH_SHORT).show();
		}
	}


	
	
	/**
	 * Applies three navigation settings, each set to 1, right after the SDK reports initialisation
	 * success.
	 */
	private void initSetting(){
		BNaviSettingManager.setShowTotalRoadConditionBar(
				1);
		// 设置导航播报模式
				BNaviSettingManager.setVoiceMode(
						1);
		// 是否开启路况
				BNaviSettingManager.setRealRoadCondition(
						1);
	    
	}
	 
	 /**
	  * Inner adapter so its listeners can use the activity's fields (df, u_y_id_final, u_u_jingdu,
	  * routeplanToNavi) and start activities directly.
	  */
	 public class JianzhiOrderCenterAdapter extends BaseAdapter {
	private ArrayList<JianzhiOrderCenterItem> arrayList;
	private LayoutInflater inflater;
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	/**
	 * One holder field reused across calls; getView assigns it before every use.
	 */
	private ViewHolder holder = null;
	/**
	 * u_y_id and u_y_orderno are set by click listeners right before a request thread starts, and
	 * the thread reads them when it runs.
	 */
	String u_y_id;
	String u_y_orderno;
	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	String u_id;
	/**
	 * Reads u_id from the same preferences as the activity, falling back to "0".
	 */
	public JianzhiOrderCenterAdapter(ArrayList<JianzhiOrderCenterItem> arrayList,
			Context context) {
		this.arrayList = arrayList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Images show R.drawable.a for an empty URL or a failed load, are cached in memory and on
		// disc, decoded as RGB_565 and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.a).showImageOnFail(R.drawable.a)
				.resetViewBeforeLoading().cacheOnDisc().cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		SharedPreferences spPreferences= context.getSharedPreferences("userinfo", context.MODE_PRIVATE);
		u_id = spPreferences.getString("u_id", "0");
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position.
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		
		// A new row is inflated and its views cached in a tag only when no recycled view is passed
		// in.
		if (view == null) {
			view = inflater.inflate(R.layout.item_order_center, null);
			holder = new ViewHolder();
			holder.iv_pic_order = (ImageView) view.findViewById(R.id.iv_pic_order);
			holder.tv_brand_order = (TextView) view.findViewById(R.id.tv_brand_order);
			holder.tv_type_order = (TextView) view.findViewById(R.id.tv_type_order);
			holder.tv_title_order = (TextView) view.findViewById(R.id.tv_title_order);
			holder.tv_color_order = (TextView) view.findViewById(R.id.tv_color_order);
			holder.tv_price_order = (TextView) view.findViewById(R.id.tv_price_order);
			holder.tv_num_order = (TextView) view.findViewById(R.id.tv_num_order);
			holder.tv_price1_order = (TextView) view.findViewById(R.id.tv_price1_order);
			holder.tv_delete_order = (TextView) view.findViewById(R.id.tv_delete_order);
			holder.tv_look_order = (TextView) view.findViewById(R.id.tv_look_order);
			holder.tv_assess_order = (TextView) view.findViewById(R.id.tv_assess_order);
			holder.tv_title_orderno = (TextView) view.findViewById(R.id.tv_title_orderno);
			holder.orderjsitemlinear = (LinearLayout) view.findViewById(R.id.orderjsitemlinear);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		//重新设置数据
		imageLoader.displayImage(arrayList.get(i).getU_y_pic(), holder.iv_pic_order, options);
		holder.tv_brand_order.setText(arrayList.get(i).getU_y_name());
		holder.tv_title_orderno.setText("订单号:"+arrayList.get(i).getU_y_orderno());
		
		// The detail screen receives the order number read from the activity's list, which is the
		// same object this adapter was given.
		holder.orderjsitemlinear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(JianzhiOrderActivity.this,TechnicianOrderDetail.class);
				intent.putExtra("orderno", arrayLists.get(i).getU_y_orderno());
				intent.putExtra("type", "0");
				startActivity(intent);
			}
		});
		
		// Pay type "0" (unpaid) hides all three buttons, "2" offers only deletion, and any other
		// value branches on order type and state.
		if(arrayList.get(i).getU_y_payType().equals("0")){
			holder.tv_type_order.setText("未支付");
			holder.tv_look_order.setVisibility(View.GONE);
			holder.tv_assess_order.setVisibility(View.GONE);
			holder.tv_delete_order.setVisibility(View.GONE);
		}else if(arrayList.get(i).getU_y_payType().equals("2")){
			holder.tv_type_order.setText("取消支付");
			holder.tv_assess_order.setVisibility(View.GONE);
			holder.tv_look_order.setVisibility(View.GONE);
			holder.tv_delete_order.setText("删除订单");
			holder.tv_delete_order.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					u_y_id=arrayList.get(i).getU_y_id();
					u_y_orderno=arrayList.get(i).getU_y_orderno();
					DeleteData();
				}
			});
		}else{
			// Order type "0" is a new order: one button rejects it and the other accepts it.
			if(arrayList.get(i).getU_y_orderType().equals("0")){
				holder.tv_type_order.setText("新订单");
				holder.tv_delete_order.setText("拒绝接单");
				holder.tv_assess_order.setText("立即接单");
				holder.tv_look_order.setVisibility(View.GONE);
				holder.tv_assess_order.setVisibility(View.VISIBLE);
				
				holder.tv_delete_order.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						u_y_orderno=arrayList.get(i).getU_y_orderno();
						QuxiaoData1();
					}
				});
				holder.tv_assess_order.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						u_y_orderno=arrayList.get(i).getU_y_orderno();
						JiedanData();
					}
				});
			}else if(arrayList.get(i).getU_y_orderType().equals("1")){
				holder.tv_type_order.setText("未完成");
				
				holder.tv_assess_order.setVisibility(View.VISIBLE);
				holder.tv_assess_order.setText("查看进度");
				holder.tv_assess_order.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,JinDuActivity.class);
						intent.putExtra("ordernum", arrayList.get(i).getU_y_orderno());
						context.startActivity(intent);
					}
				});
				
				holder.tv_look_order.setVisibility(View.VISIBLE);
				holder.tv_delete_order.setVisibility(View.GONE);
				if(arrayList.get(i).getU_state().equals("0")){
					holder.tv_look_order.setText("确认出发");
					holder.tv_delete_order.setVisibility(View.VISIBLE);
					holder.tv_delete_order.setText("前往目标");
					
					holder.tv_look_order.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							u_y_id_final=arrayList.get(i).getU_y_id();
							
							
							// Starts ServiceDemo before telling the server the technician has set
							// off; the arrival button stops it.
							Intent mIntent=new Intent(JianzhiOrderActivity.this,ServiceDemo.class);
							mIntent.setAction("com.ac.volunteer.ServiceDemo");
							startService(mIntent);
							
							
							u_y_id=arrayList.get(i).getU_y_id();
							ChufaData();
						}
					});
					
					//前往目标
					holder.tv_delete_order.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							u_u_jingdu=arrayList.get(i).getU_u_jingdu();
							u_u_weidu=arrayList.get(i).getU_u_weidu();
							System.out.println(u_u_jingdu+"```````````````"+u_u_weidu);
							// Coordinates that are empty or the literal text "null" cannot be
							// routed, so a manual navigation hint is shown; otherwise planning
							// runs only once the SDK is ready.
							if ("".equals(u_u_jingdu)||"".equals(u_u_weidu)||"null".equals(u_u_jingdu)||"null".equals(u_u_weidu)) {
								Toast.makeText(JianzhiOrderActivity.this, "终点位置定位失败,请手动导航", 300).show();
							}else{
								if (BaiduNaviManager.isNaviInited()) {
									routeplanToNavi(CoordinateType.BD09LL);
								}
							}
						}
					});
				}else if(arrayList.get(i).getU_state().equals("1")){
					holder.tv_look_order.setText("确认到达");
					holder.tv_delete_order.setVisibility(View.VISIBLE);
					holder.tv_delete_order.setText("前往目标");
					
					holder.tv_look_order.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent mIntent=new Intent(JianzhiOrderActivity.this,ServiceDemo.class);
							mIntent.setAction("com.ac.volunteer.ServiceDemo");
							// Restricting the intent to this package lets stopService find the
							// service started by the departure button.
							mIntent.setPackage(getPackageName());
							stopService(mIntent);
							
							
							
							u_y_id=arrayList.get(i).getU_y_id();
							DaoDaData();
						}
					});
					
					//前往目标
					holder.tv_delete_order.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							u_u_jingdu=arrayList.get(i).getU_u_jingdu();
							u_u_weidu=arrayList.get(i).getU_u_weidu();
							if ("".equals(u_u_jingdu)||"".equals(u_u_weidu)||"null".equals(u_u_jingdu)||"null".equals(u_u_weidu)) {
								Toast.makeText(JianzhiOrderActivity.this, "终点位置定位失败,请手动导航", 300).show();
							}else if (BaiduNaviManager.isNaviInited()) {
								routeplanToNavi(CoordinateType.BD09LL);
							}
						}
					});
				}else if(arrayList.get(i).getU_state().equals("2")){
					holder.tv_look_order.setVisibility(View.VISIBLE);
					holder.tv_look_order.setText("确认完成");
					holder.tv_look_order.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							u_y_orderno=arrayList.get(i).getU_y_orderno();
							BusureData();
						}
					});
				}
			}else if(arrayList.get(i).getU_y_orderType().equals("2")){
				holder.tv_type_order.setText("已完成");
				
				holder.tv_assess_order.setVisibility(View.VISIBLE);
				holder.tv_assess_order.setText("查看进度");
				holder.tv_assess_order.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,JinDuActivity.class);
						intent.putExtra("ordernum", arrayList.get(i).getU_y_orderno());
						context.startActivity(intent);
					}
				});
				
				holder.tv_look_order.setVisibility(View.GONE);
				
				holder.tv_delete_order.setText("删除订单");
				holder.tv_delete_order.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						u_y_orderno=arrayList.get(i).getU_y_orderno();
						DeleteData();
					}
				});
			}else if(arrayList.get(i).getU_y_orderType().equals("3")){
				holder.tv_type_order.setText("取消订单");
				
				holder.tv_assess_order.setVisibility(View.VISIBLE);
				holder.tv_assess_order.setText("查看进度");
				holder.tv_assess_order.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,JinDuActivity.class);
						intent.putExtra("ordernum", arrayList.get(i).getU_y_orderno());
						context.startActivity(intent);
					}
				});
				
				holder.tv_look_order.setVisibility(View.GONE);
				holder.tv_delete_order.setVisibility(View.GONE);
				
				holder.tv_delete_order.setText("删除订单");
				holder.tv_delete_order.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						u_y_orderno=arrayList.get(i).getU_y_orderno();
						DeleteData();
					}
				});
			}else if(arrayList.get(i).getU_y_orderType().equals("4")){
				holder.tv_type_order.setText("用户取消订单");
				
				holder.tv_assess_order.setVisibility(View.VISIBLE);
				holder.tv_assess_order.setText("查看进度");
				holder.tv_assess_order.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,JinDuActivity.class);
						intent.putExtra("ordernum", arrayList.get(i).getU_y_orderno());
						context.startActivity(intent);
					}
				});
				
				holder.tv_look_order.setVisibility(View.GONE);
				holder.tv_delete_order.setVisibility(View.GONE);
				
				holder.tv_delete_order.setText("删除订单");
				holder.tv_delete_order.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						u_y_orderno=arrayList.get(i).getU_y_orderno();
						DeleteData();
					}
				});
			}
		}
		holder.tv_title_order.setText("项目名称："+arrayList.get(i).getU_y_proname());
		holder.tv_color_order.setText("预约时间段："+arrayList.get(i).getU_y_time());
		holder.tv_price_order.setText("￥"+arrayList.get(i).getU_y_price());
		holder.tv_num_order.setText("x"+arrayList.get(i).getU_y_nums());
		// Total is price times quantity, e.g. price "88" and nums "2" give "176.00";
		// Double.parseDouble throws if either string is not a number.
		holder.tv_price1_order.setText("共1个套餐    合计：￥"+df.format(Double.parseDouble(arrayList.get(i).getU_y_price())*Double.parseDouble(arrayList.get(i).getU_y_nums())));
		return view;
	}

	/**
	 * Reports arrival for u_y_id and answers with code 19 to the adapter's handler.
	 */
	private void DaoDaData() {
		wating.startProgressDialog(JianzhiOrderActivity.this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String res=ConnectWeb.sendPost("https://api.example/zuliao/technicianApi/setTechnicianEnd", new String[] {"u_y_id"}, new String[] {u_y_id});
				Message message=Message.obtain();
				message.obj=res;
				message.what=19;
				handler.sendMessage(message);
			}

		}).start();
	}

	/**
	 * Reports service completion for u_y_orderno and answers with code 155; the dialog uses the
	 * adapter's context.
	 */
	private void BusureData() {
		wating.startProgressDialog(context);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String res=ConnectWeb.sendPost("https://api.example/zuliao/technicianApi/finishServ", new String[] {"u_y_orderno"}, new String[] {u_y_orderno});
				Message message=Message.obtain();
				message.obj=res;
				message.what=155;
				handler.sendMessage(message);
			}
		}).start();
	}
	/**
	 * Reports departure for u_y_id and answers with code 18.
	 */
	private void ChufaData() {
		wating.startProgressDialog(JianzhiOrderActivity.this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String res=ConnectWeb.sendPost("https://api.example/zuliao/technicianApi/setTechnicianStart", new String[] {"u_y_id"}, new String[] {u_y_id});
				Message message=Message.obtain();
				message.obj=res;
				message.what=18;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Deletes order u_y_orderno for u_id and answers with code 15.
	 */
	private void DeleteData() {
		wating.startProgressDialog(JianzhiOrderActivity.this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String res=ConnectWeb.sendPost("https://api.example/zuliao/technicianApi/technicianDelOrder", new String[] {"u_id","orderno"}, new String[] {u_id,u_y_orderno});
				Message message=Message.obtain();
				message.obj=res;
				message.what=15;
				handler.sendMessage(message);
			}

		}).start();
	}

	/**
	 * Rejects order u_y_orderno for u_id and answers with code 16.
	 */
	private void QuxiaoData1() {
		wating.startProgressDialog(JianzhiOrderActivity.this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String res=ConnectWeb.sendPost("https://api.example/zuliao/technicianApi/technicianRejectOrder", new String[] {"u_id","orderno"}, new String[] {u_id,u_y_orderno});
				Message message=Message.obtain();
				message.obj=res;
				message.what=16;
				handler.sendMessage(message);
			}

		}).start();
	}

	/**
	 * Accepts order u_y_orderno for u_id and answers with code 17.
	 */
	private void JiedanData() {
		wating.startProgressDialog(JianzhiOrderActivity.this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String res=ConnectWeb.sendPost("https://api.example/zuliao/technicianApi/technicianAdoptOrder", new String[] {"u_id","orderno"}, new String[] {u_id,u_y_orderno});
				Message message=Message.obtain();
				message.obj=res;
				message.what=17;
				handler.sendMessage(message);
			}

		}).start();
	}

	@SuppressLint("NewApi")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(context,
						"The current network is not available.", 300).show();
				break;
			//确认出发接口
			case 18:
				try {
					JSONObject jo=new JSONObject(msg.obj.toString());
					// res values "3000", "3001" and "3002" count as failure; any other value
					// counts as success and reloads the list for the current tab.
					if(jo.getString("res").equals("3000")){
						Toast.makeText(context, "设置失败", 300).show();
					}else if(jo.getString("res").equals("3001")){
						Toast.makeText(context, "设置失败", 300).show();
					}else if(jo.getString("res").equals("3002")){
						Toast.makeText(context, "设置失败", 300).show();
					}else{
						// A successful departure reloads the list without a success toast.
						instance.getSecondData();
					}
				} catch (Exception e) {
					Toast.makeText(context, "网络拥堵,请稍后再试", 300).show();
				}
				break;
				//确认到达接口
			case 19:
				try {
					JSONObject jo=new JSONObject(msg.obj.toString());
					if(jo.getString("res").equals("3000")){
						Toast.makeText(context, "设置失败", 300).show();
					}else if(jo.getString("res").equals("3001")){
						Toast.makeText(context, "设置失败", 300).show();
					}else if(jo.getString("res").equals("3002")){
						Toast.makeText(context, "设置失败", 300).show();
					}else{
						Toast.makeText(context, "设置成功", 300).show();
						instance.getSecondData();
					}
				} catch (Exception e) {
					Toast.makeText(context, "网络拥堵,请稍后再试", 300).show();
				}
				break;
				//删除接口
			case 15:
				try {
					JSONObject jo=new JSONObject(msg.obj.toString());
					if(jo.getString("res").equals("3000")){
						Toast.makeText(context, "这个订单不存在", 300).show();
					}else if(jo.getString("res").equals("3001")){
						Toast.makeText(context, "这个订单不存在", 300).show();
					}else if(jo.getString("res").equals("3002")){
						Toast.makeText(context, "这个订单不存在", 300).show();
					}else{
						Toast.makeText(context, "删除成功", 300).show();
						instance.getSecondData();
					}
				} catch (Exception e) {
					Toast.makeText(context, "网络拥堵,请稍后再试", 300).show();
				}
				break;
				//拒绝接单接口
			case 16:
				try {
					JSONObject jo=new JSONObject(msg.obj.toString());
					if(jo.getString("res").equals("3000")){
						Toast.makeText(context, "这个订单不存在", 300).show();
					}else if(jo.getString("res").equals("3001")){
						Toast.makeText(context, "这个订单不存在", 300).show();
					}else if(jo.getString("res").equals("3002")){
						Toast.makeText(context, "这个订单不存在", 300).show();
					}else{
						Toast.makeText(context, "拒绝成功", 300).show();
						instance.getSecondData();
					}
				} catch (Exception e) {
					Toast.makeText(context, "网络拥堵,请稍后再试", 300).show();
				} 
				break;
				//立即接单接口
			case 17:
				try {
					JSONObject jo=new JSONObject(msg.obj.toString());
					if(jo.getString("res").equals("3000")){
						Toast.makeText(context, "这个订单不存在", 300).show();
					}else if(jo.getString("res").equals("3001")){
						Toast.makeText(context, "这个订单不存在", 300).show();
					}else if(jo.getString("res").equals("3002")){
						Toast.makeText(context, "这个订单不存在", 300).show();
					}else{
						Toast.makeText(context, "接单成功", 300).show();
						instance.getSecondData();
					}
				} catch (Exception e) {
					Toast.makeText(context, "网络拥堵,请稍后再试", 300).show();
				}
				break;
			// Completion result, the last case, so it needs no break.
			case 155:
				try {
					JSONObject jo=new JSONObject(msg.obj.toString());
					if(jo.getString("res").equals("3000")){
						Toast.makeText(context, "这个订单不存在", 300).show();
					}else if(jo.getString("res").equals("3001")){
						Toast.makeText(context, "这个订单不存在", 300).show();
					}else if(jo.getString("res").equals("3002")){
						Toast.makeText(context, "这个订单不存在", 300).show();
					}else{
						Toast.makeText(context, "设置成功", 300).show();
						instance.getSecondData();
					}
				} catch (Exception e) {
					Toast.makeText(context, "网络拥堵,请稍后再试", 300).show();
				}
			}
		};
	};

	
	/**
	 * Caches a row's views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private ImageView iv_pic_order;
		private TextView tv_brand_order;
		private TextView tv_type_order;
		private TextView tv_title_order;
		private TextView tv_color_order;
		private TextView tv_price_order;
		private TextView tv_num_order;
		private TextView tv_price1_order;
		private TextView tv_delete_order;
		private TextView tv_look_order;
		private TextView tv_assess_order;
		private TextView tv_title_orderno;
		private LinearLayout orderjsitemlinear;
	}
}
}
