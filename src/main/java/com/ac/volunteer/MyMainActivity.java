/*
 * Shows a home screen with a top image carousel and a news list, each loaded by an HTTP POST on
 * its own background thread. The carousel thread posts the raw response to handler ha with what
 * 22; ha parses the items into arrlist_top and hands matching title and picture lists to the
 * carousel. The news thread fills the static lis_action itself and posts what 11 to handler, which
 * binds the list through a new MainNewsAdapter. Tapping a row opens NewDetailsActivity with that
 * row's z_id, tapping a carousel image opens WebviewActivity with its t_p_id, and two back presses
 * within one second exit the app.
 */
package com.ac.volunteer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ac.adapter.MainNewsAdapter;
import com.ac.homepage.WebviewActivity;
import com.ac.looppic.ImageCycleView;
import com.ac.looppic.ListViewInScrollView;
import com.ac.util.ConnectWeb;
import com.ac.util.JsonTool;
import com.ac.util.ToastUtils;
import com.ac.util.Wating;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 资料界面
 * 
 */
public class MyMainActivity extends Activity implements View.OnClickListener {
	private static final int CODE_FAILURE = 10;
	private static final int CODE_NO_NET = 0;
	// 顶部轮播图
	private ImageCycleView iv_loop_view;
	// 热点资讯
	private ListViewInScrollView lv_news_listmain;

	/**
	 * Each carousel item holds t_p_pic, t_p_id and t_p_title. Its index equals the position the
	 * carousel reports to onImageClick.
	 */
	private ArrayList<HashMap<String, Object>> arrlist_top = new ArrayList<HashMap<String, Object>>();// 定义存储轮播图的数据集合

	/**
	 * Static, so every instance of this screen shares it. The worker thread appends to it, and the
	 * list adapter and the row click listener read it by position.
	 */
	public static LinkedList<HashMap<String, Object>> lis_action = new LinkedList<HashMap<String, Object>>();// 定义存储资讯的集合
	/**
	 * The progress dialog shown while the news list loads. handler stops it, and so do the
	 * worker's failure branches.
	 */
	Wating wating = new Wating();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 加入Activity集合
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_main);
		findView();
		fillData();
		setLisenter();
	}

	// 找控件
	private void findView() {
		iv_loop_view = (ImageCycleView) findViewById(R.id.iv_loop_view);
		lv_news_listmain = (ListViewInScrollView) findViewById(R.id.lv_news_listmain);
		// Both requests start here, before setLisenter runs. Their results reach the views only
		// later, on the main thread, through ha and handler.
		getTopData();// 获取顶部轮播图的数据
		getNewsListData();// 获取资讯列表数据
		
	}
	

	// 获取资讯列表
	private void getNewsListData() {
		wating.startProgressDialog(this);
		// Cleared on the main thread before the worker starts, so the list is empty while the
		// request is in flight.
		lis_action.clear();
		new Thread(new Runnable() {// 启动子线程
			@Override
			public void run() {
				String res = ConnectWeb.sendPost("https://app.kangtu.example/zuliao/indexInfoApi/getAllZiXunList",
						new String[] {},
						new String[] {});
				// A null or empty response is reported as no network.
				if (res != null && !"".equals(res)) {
					try {
						// "res" is read as a string and parsed again, so it must hold an object
						// with a "Listdates" key. org.json returns the text "null" for a JSON
						// null, which is why that literal is checked below.
						String hotclick = new JSONObject(res).getString("res");
						String hotclicks = new JSONObject(hotclick).getString(
								"Listdates");
						if (hotclicks != null && !"null".equals(hotclicks)) {
							List<Map<String, String>> hotclickmap = JsonTool
									.getListByJson(hotclicks, 11);
							for (int i = 0; i < hotclickmap.size(); i++) {
								// Only five keys are copied from each parsed entry: z_sum,
								// z_title, z_pic, z_id and z_time.
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("z_sum",
										hotclickmap.get(i).get("z_sum"));
								map.put("z_title",
										hotclickmap.get(i).get("z_title"));
								map.put("z_pic",
										hotclickmap.get(i).get("z_pic"));
								map.put("z_id",
										hotclickmap.get(i).get("z_id"));
								map.put("z_time",
										hotclickmap.get(i).get("z_time"));
								lis_action.add(map);
							}
							// 判断是否获取数据
							Message message = Message.obtain();
							// Case 11 in handler ignores obj and reads lis_action, which is
							// already filled at this point.
							message.obj = res;
							message.what = 11;
							handler.sendMessage(message);
						} else {
							wating.stopProgressDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
						wating.stopProgressDialog();
						ToastUtils.Short(MyMainActivity.this, "网络有延时，请移步到网络好的地方");
					}
				} else {
					wating.stopProgressDialog();
					ToastUtils.Short(MyMainActivity.this, "当前网络不可用");
				}
			}
			
		}).start();
		
	}

	private void fillData() {

	}

	private void setLisenter() {
		lv_news_listmain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(MyMainActivity.this,NewDetailsActivity.class);
				// The position indexes lis_action directly, because the adapter was built from
				// that same list.
				intent.putExtra("z_id", lis_action.get(position).get("z_id").toString());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * 循环显示的图片
	 */
	private ArrayList<String> initView() {
		ArrayList<String> mImageUrls = new ArrayList<String>();
		String mImageUrl = "drawable://2130837504";
		mImageUrls.add(mImageUrl);
		mImageUrl = "drawable://2130837504";
		mImageUrls.add(mImageUrl);
		mImageUrl = "drawable://2130837504";
		mImageUrls.add(mImageUrl);
		return mImageUrls;

	}

	/**
	 * 顶部图片轮播点击事件
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		public void onImageClick(int position, View imageView) {
			Intent intent = new Intent(getApplicationContext(),
					WebviewActivity.class);
			// The "" prefix turns a missing id into the text "null" instead of throwing. For
			// example, an item without t_p_id sends "null".
			intent.putExtra("t_p_id", "" + arrlist_top.get(position).get("t_p_id"));
			startActivity(intent);
		}

		public void displayImage(String imageURL, ImageView imageView) {
			// Uses the global loader configured in MyApplication.init, so placeholder images and
			// caching come from there.
			ImageLoader.getInstance().displayImage(imageURL, imageView);// 通过第三方框架获取图片
		}
	};
	/**
	 * 读取网络数据的消息提示
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Runs for every message, so the dialog closes whichever case follows.
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(),
						"The current network is not available.", 300).show();
				break;
			case 11:
				MainNewsAdapter adapt = new MainNewsAdapter(MyMainActivity.this,lis_action);
				lv_news_listmain.setAdapter(adapt);
				adapt.notifyDataSetChanged();
				break;
			}
		}
	};
	/**
	 * 顶部轮播图的逻辑
	 */
	private Handler ha = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(MyMainActivity.this, "网络有延时，请移步到网络好的地方", 200)
						.show();
				break;
			case 22:
				try {
					// Unlike the news response, "res" here is parsed directly as the item list;
					// msg.obj is the full response text posted by getTopData.
					List<Map<String, String>> hotclickmap = JsonTool
							.getListByJson(
									new JSONObject("" + msg.obj)
											.getString("res"), 11);
					for (int i = 0; i < hotclickmap.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("t_p_pic", hotclickmap.get(i).get("t_p_pic"));
						map.put("t_p_id", hotclickmap.get(i).get("t_p_id"));
						map.put("t_p_title", hotclickmap.get(i).get("t_p_title"));
						arrlist_top.add(map);
					}
					// The carousel is set only when at least one item was parsed. Both lists are
					// built from arrlist_top in the same order, so title i goes with picture i.
					if(arrlist_top.size() != 0){
						ArrayList<String> img = initData();
						ArrayList<String> alltext = intidate();
						iv_loop_view.setImageResources(alltext, img, mAdCycleViewListener);
					}
				} catch (Exception e) {
					// 解析失败时不显示轮播图
				}
				break;
			}
		}
	};

	private void getTopData() {
		// Cleared here on the main thread; new items are added later by ha, also on the main
		// thread.
		arrlist_top.clear();
		new Thread(new Runnable() {// 启动子线程
					@Override
					public void run() {
						String res = ConnectWeb.sendPost("https://app.kangtu.example/zuliao/indexInfoApi/getAllCarouselPic",
								new String[] { "type" },
								new String[] { "2" });

						if (res != null && !"".equals(res)) {
							try {
								org.json.JSONObject jo = new org.json.JSONObject(res);
								String join_state = jo.getString("res");
								String state = jo.getString("state");
								// Case 22 is posted only when "res" is non-empty and "state"
								// equals "true". Any other combination posts nothing, so the
								// carousel stays empty and no toast appears. A parse error or an
								// empty response posts case 0.
								if (!"".equals(join_state) && "true".equals(state)) {
									// 判断是否获取数据
									Message message = Message.obtain();
									message.obj = res;
									message.what = 22;
									ha.sendMessage(message);
								}
							} catch (Exception e) {
								Message message = Message.obtain();
								message.what = 0;
								ha.sendMessage(message);
							}
						} else {
							Message message = Message.obtain();
							message.what = 0;
							ha.sendMessage(message);
						}
					}
				}).start();
	}

	/**
	 * 轮播每张图片对应的文字
	 */
	private ArrayList<String> intidate() {
		ArrayList<String> mImageUrls = new ArrayList<String>();
		for (int i = 0; i < arrlist_top.size(); i++) {
			// An item without t_p_title throws here. The exception is caught inside ha, so the
			// carousel is simply not shown.
			mImageUrls.add(arrlist_top.get(i).get("t_p_title").toString());
		}
		return mImageUrls;
	}

	/**
	 * 轮播图片的地址
	 */
	private ArrayList<String> initData() {
		ArrayList<String> mImageUrls = new ArrayList<String>();
		for (int i = 0; i < arrlist_top.size(); i++) {
			mImageUrls.add(arrlist_top.get(i).get("t_p_pic").toString());
		}
		return mImageUrls;
	}

	/**
	 * Starts at 0, so the first back press always counts as a first press and never exits.
	 */
	long firstTime = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			long secondTime = System.currentTimeMillis();
			// For example, a press at 5000 ms stores 5000. A second press at 5600 ms (600 ms
			// later) exits, while one at 6200 ms (1200 ms later) only becomes the new first press.
			// Returning true consumes the key, so a single press never closes the screen.
			if ((secondTime - firstTime) > 1000) { // 判断每次点击的间隔和设定值的时间差
				firstTime = secondTime;
			} else {
				MyApplication.getInstance().exit(); // 退出程序
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

}
