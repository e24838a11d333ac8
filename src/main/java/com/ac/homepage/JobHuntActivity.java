/*
 * Shows a list that switches between two kinds of job listings. Each listing is fetched by POST on
 * a worker thread and handed back to the main thread through the shared handler. The flag biaoji
 * picks the active listing, which decides the fetch method, the adapter the handler installs and
 * the detail screen a row tap opens. Both listings share lis_action, and each reply is tagged with
 * arg1 so the handler drops a late reply for the other listing. Two popups refine the fetch: one
 * picks a category c_id loaded by getFirstType, the other a sort value kept in pau. Both refetch
 * the active listing with the remembered choices.
 */
package com.ac.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.adapter.FirstPopupWindowAdapter;
import com.ac.adapter.JobhuntActivitiesAdapter;
import com.ac.adapter.JobhuntActivitiesQiuzhiAdapter;
import com.ac.adapter.PopupWindowAdapter;
import com.ac.looppic.BaseActivity;
import com.ac.looppic.ListViewInScrollView;
import com.ac.util.ConnectWeb;
import com.ac.util.JsonTool;
import com.ac.util.ToastUtils;
import com.ac.util.Wating;
import com.ac.volunteer.LoginActivity;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JobHuntActivity extends BaseActivity implements OnClickListener{

	private ImageView iv_jobhunt_back;
	private LinearLayout li_jobhunt_type;
	private LinearLayout li_jobhunt_time;
	private ListViewInScrollView lv_jobhunt_listmain;
	private TextView tv_jobhunt_first;
	private TextView tv_jobhunt_zhaopin;
	private TextView tv_jobhunt_qiuzhi;
	private TextView tv_jobhunt_fabu;
	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;
	/**
	 * Rows of whichever listing is on screen. The handler replaces its contents in place, and the
	 * row click listener reads it by position, so its order is the order the adapter shows.
	 */
	public static List<HashMap<String, Object>> lis_action = new ArrayList<HashMap<String, Object>>();

	/**
	 * Category rows (h_c_name, c_id) that getFirstType builds on the worker thread and the
	 * category popup shows. A category click uses its position in this list.
	 */
	public static List<HashMap<String, Object>> lis_action1 = new ArrayList<HashMap<String, Object>>(); 
	/**
	 * Set in onCreate so the category popup can write the chosen position back into paixu.
	 */
	public static JobHuntActivity incetance=null;
	/**
	 * Position handed to the category popup's adapter. A category click stores its index here, and
	 * a tab tap sets it back to 5.
	 */
	public int paixu=5;
	/**
	 * Handed to the sort popup's adapter. Nothing here assigns it after it is initialised.
	 */
	public int paixu1=5;
	
	/**
	 * Sort value sent as paixu with every fetch. The sort popup sets it to "1" or "2"
	 * (position+1), and category picks and tab taps reuse it.
	 */
	public String pau="1";
	/**
	 * 0 selects the first listing (getZhaopinData, i_z_id rows) and 1 the second (getQiuzhiData,
	 * i_q_id rows). It is compared with each reply's arg1.
	 */
	int biaoji=0;
	public Wating wating = new Wating();
	
	String userlogin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_hunt);
		SharedPreferences sp = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		userlogin = sp.getString("userlogin", "0");
		incetance=this;
		//设置沉浸状态栏
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// findView also starts the first fetch of the first listing with category "0" and sort
		// pau. The list fills when that reply reaches the handler.
		findView();
		fillData();
		setLisenter();
	}
	private void findView() {
		iv_jobhunt_back = (ImageView) findViewById(R.id.iv_jobhunt_back);
		tv_jobhunt_fabu=(TextView) findViewById(R.id.tv_jobhunt_fabu);
		li_jobhunt_type = (LinearLayout) findViewById(R.id.li_jobhunt_type);
		li_jobhunt_time = (LinearLayout) findViewById(R.id.li_jobhunt_time);
		lv_jobhunt_listmain = (ListViewInScrollView) findViewById(R.id.lv_jobhunt_listmain);
		tv_jobhunt_first = (TextView) findViewById(R.id.tv_jobhunt_first);
		tv_jobhunt_zhaopin = (TextView) findViewById(R.id.tv_jobhunt_zhaopin);
		tv_jobhunt_qiuzhi = (TextView) findViewById(R.id.tv_jobhunt_qiuzhi);
		
		getZhaopinData("0",pau);
	}
	
	/**
	 * Posts the category id and sort value, then parses res and its Listdates array into six-key
	 * rows and sends them as what 11 with arg1 0. On success the thread returns before
	 * stopProgressDialog, because the handler stops the dialog. An empty reply, a "null" Listdates
	 * or a parse error falls through and stops the dialog here.
	 */
	private void getZhaopinData(final String c_id,final String paixu) {
		wating.startProgressDialog(this);
		new Thread(new Runnable() {
			
			
			@Override
			public void run() {
				String p_name="i_c_id";
				String p_value=c_id;

				String p_name2="paixu";
				String p_value2=paixu;
				
				String res = ConnectWeb
								.sendPost("https://app.168rrz.com/zuliao/postApi/getAllEmploymentInfo",
										new String[] {p_name,p_name2},
										new String[] {p_value,p_value2});
				
				String hotclicks="";
				String hotclickmap="";
				if(res!=null&&!"".equals(res)){
					String res2="";
					try {
						res2=new JSONObject(res).getString("res");
						hotclicks=new JSONObject(res2).getString("Listdates");
						// When Listdates comes back as the text "null", no message is sent and the
						// list is left as it is.
						if(hotclicks!=null&&!"null".equals(hotclicks)){
						hotclickmap = res;
						List<Map<String, String>> hotclickmap2 = JsonTool.getListByJson(hotclicks, 11);
						List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
						for (int i = 0; i < hotclickmap2.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("i_z_id",
									hotclickmap2.get(i).get("i_z_id"));
							map.put("i_z_describe",
									hotclickmap2.get(i).get(
											"i_z_describe"));
							map.put("i_z_xinzi",
									hotclickmap2.get(i).get("i_z_xinzi"));
							map.put("i_z_jobname",
									hotclickmap2.get(i).get(
											"i_z_jobname"));
							map.put("i_z_area", hotclickmap2.get(i).get(
									"i_z_area"));
							map.put("i_z_comname", hotclickmap2.get(i).get(
									"i_z_comname"));
							
							rows.add(map);
						}						

						Message message = Message.obtain();
						message.obj = rows;
						// arg1 0 marks this as a first-listing reply. The handler ignores it if
						// the user has switched to the second listing meanwhile.
						message.arg1 = 0;
						message.what = 11;
						handler.sendMessage(message);
						
						return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					ToastUtils.Short(JobHuntActivity.this, "当前网络不可用");
				}
				wating.stopProgressDialog();
			}

		}).start();
		
		
		
	}
	private void fillData() {
		
	}
	/**
	 * Runs on the main thread and stops the progress dialog for every message. what 11 refills
	 * lis_action and installs a fresh adapter for the current listing. what 12 opens the category
	 * popup once lis_action1 has been filled.
	 */
	@SuppressLint("NewApi")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			wating.stopProgressDialog();
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(getApplicationContext(),
						"The current network is not available.",
						300).show();
				break;
			case 11:
				// Drops stale replies. For example, a first-listing reply (arg1 0) that arrives
				// after a tap set biaoji to 1 is ignored, so one kind's rows never reach the other
				// kind's adapter.
				if(msg.arg1!=biaoji){
					break;
				}
				// Cleared and refilled rather than reassigned, because the row click listener
				// reads this same list object.
				lis_action.clear();
				lis_action.addAll((List<HashMap<String, Object>>) msg.obj);
				if(biaoji==0){
					JobhuntActivitiesAdapter adapt=new JobhuntActivitiesAdapter(JobHuntActivity.this, lis_action);
					lv_jobhunt_listmain.setAdapter(adapt);
					adapt.notifyDataSetChanged();
				}else if(biaoji==1){
					if(!lis_action.isEmpty()){
						System.out.println("```````````"+lis_action.get(0).get("i_q_name"));
					}
					JobhuntActivitiesQiuzhiAdapter adapt=new JobhuntActivitiesQiuzhiAdapter(JobHuntActivity.this, lis_action);
					lv_jobhunt_listmain.setAdapter(adapt);
					adapt.notifyDataSetChanged();
				}
				break;
			case 12:
				// msg.obj holds the raw response and is not read here. The rows come from
				// lis_action1, and paixu gives the adapter the last chosen position.
				JobFirstMorePopWindow2 morePopWindow = new JobFirstMorePopWindow2(JobHuntActivity.this, lis_action1, paixu);
				morePopWindow.showPopupWindow(li_jobhunt_type);
				break;
			default:
				break;
			}
		};
	};
	
	private void setLisenter() {
		iv_jobhunt_back.setOnClickListener(this);
		li_jobhunt_type.setOnClickListener(this);
		li_jobhunt_time.setOnClickListener(this);
		tv_jobhunt_zhaopin.setOnClickListener(this);
		tv_jobhunt_qiuzhi.setOnClickListener(this);
		tv_jobhunt_fabu.setOnClickListener(this);
		
		lv_jobhunt_listmain.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions index lis_action, which holds the rows of the listing biaoji names.
				// The id key read here therefore matches the detail screen being opened.
				if(biaoji==0){
				Intent intent = new Intent(JobHuntActivity.this,
						JobHuntDetailActivity.class);
				intent.putExtra("i_z_id", lis_action.get(position)
						.get("i_z_id").toString());

				startActivity(intent);
				}else if(biaoji==1){
					Intent intent = new Intent(JobHuntActivity.this,
							QiuzhiDetailActivity.class);
					intent.putExtra("i_q_id", lis_action.get(position)
							.get("i_q_id").toString());

					startActivity(intent);					
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_jobhunt_back:finish();break;
		
		case R.id.tv_jobhunt_fabu:
			// Read again here rather than taken from onCreate, so a login made meanwhile counts.
			// "1" opens the posting screen; any other value sends the user to log in.
			userlogin = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userlogin", "0");
			if (userlogin.equals("1")) {
				Intent intent=new Intent(this,PostJobActivirt.class);
				startActivity(intent);
			}else {
				ToastUtils.Short(this, "请登录账号...");
				Intent intent = new Intent(this, LoginActivity.class);	
				startActivity(intent);
			}
			break;
		case R.id.tv_jobhunt_zhaopin:
			// A tab tap clears the category (the remembered id goes back to "0") and the category
			// popup position, but keeps the sort in pau.
			biaoji=0;
			lv_jobhunt_listmain.setAdapter(null); // 另一类的行不留在列表上
			tv_jobhunt_zhaopin.setTextColor(getResources().getColor(R.color.red));
			tv_jobhunt_qiuzhi.setTextColor(getResources().getColor(R.color.white));
			tv_jobhunt_zhaopin.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhaopin_biankuang1));
			tv_jobhunt_qiuzhi.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhaopin_biankuang));
			paixu=5;
			// The assignment inside the argument resets the remembered category and passes "0" in
			// one step.
			getZhaopinData(zhaopinpos="0",pau);
			break;
			
		case R.id.tv_jobhunt_qiuzhi:
			// Same steps as the first tab, applied to the second listing; qiuzhipoi is reset in
			// the same way.
			biaoji=1;
			lv_jobhunt_listmain.setAdapter(null); // 另一类的行不留在列表上
			tv_jobhunt_zhaopin.setTextColor(getResources().getColor(R.color.white));
			tv_jobhunt_qiuzhi.setTextColor(getResources().getColor(R.color.red));
			tv_jobhunt_zhaopin.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhaopin_biankuang3));
			tv_jobhunt_qiuzhi.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhaopin_biankuang2));
			paixu=5;
			getQiuzhiData(qiuzhipoi="0",pau);
			
			
			break;
			
		// Each tap fetches the categories again. The popup opens only when that reply arrives as
		// what 12.
		case R.id.li_jobhunt_type:getFirstType();break;
		
		case R.id.li_jobhunt_time:
			
			// The sort popup opens at once because its two options are fixed.
			JobHuntPopWindow2 morePopWindow1 = new JobHuntPopWindow2(JobHuntActivity.this,paixu1);
			morePopWindow1.showPopupWindow2(li_jobhunt_time);
			break;		
		default:break;
		}
	}
	
	/**
	 * Last category c_id chosen for each listing, so a sort pick refetches the same category. A
	 * tab tap resets its own value to "0".
	 */
	String zhaopinpos="0";
	String qiuzhipoi="0";
	/**
	 * Full-width sort popup with two fixed options. Picking one stores the sort and refetches the
	 * active listing with its remembered category.
	 */
	class JobHuntPopWindow2 extends PopupWindow {

		private View conentView;
		private ListViewInScrollView lv_popup_list;

		public JobHuntPopWindow2(final Activity context,final int paixu) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.more_popup_dialog, null);
			context.getWindowManager().getDefaultDisplay().getHeight();
			int w = context.getWindowManager().getDefaultDisplay().getWidth();
			
			// 设置弹出窗体的View
			this.setContentView(conentView);
			// 设置弹出窗体的宽
			this.setWidth(w);
			// 设置弹出窗体的高
			this.setHeight(LayoutParams.MATCH_PARENT);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.update();
			// 实例化一个ColorDrawable颜色为半透明
			ColorDrawable dw = new ColorDrawable(R.color.half_black_transparent);
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);
			// 设置弹出窗体动画效果
			this.setAnimationStyle(R.style.AnimationPreview);
			lv_popup_list = (ListViewInScrollView) conentView
					.findViewById(R.id.lv_popup_list);

			String[] temp = { "薪资从低到高", "薪资从高到低"};
			PopupWindowAdapter adapter = new PopupWindowAdapter(context, temp,paixu);
			lv_popup_list.setAdapter(adapter);
			lv_popup_list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 0 becomes "1" and position 1 becomes "2". The value is kept in pau
					// so later category picks and tab taps send the same sort.
					pau=position+1+"";
					if(biaoji==0){
						getZhaopinData(zhaopinpos,position+1+"");
					}else if(biaoji==1){
						getQiuzhiData(qiuzhipoi,position+1+"");
					}
					dismiss();
				}
			});
		}

		/**
		 * 显示popupWindow
		 * 
		 * @param parent
		 */
		public void showPopupWindow2(View parent) {
			// Toggles the popup: a call while it is showing closes it. Otherwise it drops below
			// the anchor, shifted right by half the anchor's layout width and 18 px down.
			if (!this.isShowing()) {
				// 以下拉方式显示popupwindow
				this.showAsDropDown(parent,parent.getLayoutParams().width/2, 18);
				
			} else {
				this.dismiss();
			}
		}
	}
	/**
	 * Same flow as getZhaopinData against the second endpoint. Here the rows carry the i_q_* keys
	 * and are tagged arg1 1 for the handler's stale-reply check.
	 */
	private void getQiuzhiData(final String c_id,final String pax) {
		
		wating.startProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String p_name="i_c_id";
				String p_value=c_id;

				String p_name2="paixu";
				String p_value2=pax;
				String res = ConnectWeb
								.sendPost("https://app.168rrz.com/zuliao/postApi/getAllJobHuntingInfo",
										new String[] {p_name,p_name2},
										new String[] {p_value,p_value2});
				
				String hotclicks="";
				if(res!=null&&!"".equals(res)){
					String res2="";
					try {
						res2=new JSONObject(res).getString("res");
						hotclicks=new JSONObject(res2).getString("Listdates");
						if(hotclicks!=null&&!"null".equals(hotclicks)){
						List<Map<String, String>> hotclickmap2 = JsonTool.getListByJson(hotclicks, 11);
						List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
						// Walks the parsed list backwards, so rows appear in reverse of the
						// response: items a, b, c become c, b, a. Row click positions follow this
						// reversed order.
						for (int i = hotclickmap2.size()-1; i >= 0; i--) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("i_c_jobname",
									hotclickmap2.get(i).get("i_c_jobname"));
							map.put("i_q_wohnort",
									hotclickmap2.get(i).get("i_q_wohnort"));
							map.put("i_z_money",
									hotclickmap2.get(i).get("i_z_money"));
							map.put("i_q_id",
									hotclickmap2.get(i).get("i_q_id"));
							
							map.put("i_q_info", hotclickmap2.get(i).get(
									"i_q_info"));
							map.put("i_q_name", hotclickmap2.get(i).get(
									"i_q_name"));
							
							rows.add(map);
						}						
						if(!rows.isEmpty()){
							System.out.println("1```````````````"+rows.get(0).get("i_q_name"));
						}
						Message message = Message.obtain();
						message.obj = rows;
						message.arg1 = 1;
						message.what = 11;
						handler.sendMessage(message);
						
						return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					ToastUtils.Short(JobHuntActivity.this, "当前网络不可用");
				}
				wating.stopProgressDialog();
			}
		}).start();
		
	}
	
	
	/**
	 * Loads the categories for the category popup. lis_action1 is cleared on the main thread
	 * before the worker refills it, and the handler opens the popup on what 12.
	 */
	private void getFirstType() {
		wating.startProgressDialog(this);
		lis_action1.clear();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String res = ConnectWeb
						.sendPost("https://app.168rrz.com/zuliao/postApi/getAllJobIntention",
										new String[] {},
										new String[] {});
				
				String hotclicks="";
				String hotclickmap="";
				if(res!=null&&!"".equals(res)){
					String res2="";
					try {
						res2=new JSONObject(res).getString("res");
						// Unlike the listing endpoints, the category array sits directly under
						// res, with no Listdates level.
						hotclicks=res2;
						if(hotclicks!=null&&!"null".equals(hotclicks)){
						hotclickmap = res;
						List<Map<String, String>> hotclickmap2 = JsonTool.getListByJson(hotclicks, 11);
						
						for (int i = 0; i <hotclickmap2.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							// The job name is stored under h_c_name. c_id is the value a category
							// click later sends as i_c_id.
							map.put("h_c_name",
									hotclickmap2.get(i).get("i_c_jobname"));
							map.put("c_id",
									hotclickmap2.get(i).get("c_id"));
							
							lis_action1.add(map);
						}						
						Message message = Message.obtain();
						// The handler's what 12 case does not read obj, because lis_action1
						// already holds the rows.
						message.obj = hotclickmap;
						message.what = 12;
						handler.sendMessage(message);
						
						return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					ToastUtils.Short(JobHuntActivity.this, "当前网络不可用");
				}
				wating.stopProgressDialog();
			}
		}).start();
		
	}
	
	
	/**
	 * Full-width category popup over lis_action1. Choosing a row remembers its position and c_id
	 * for the active listing and refetches with the current sort pau.
	 */
	class JobFirstMorePopWindow2 extends PopupWindow {

		private View conentView;
		private ListViewInScrollView lv_popup_list;

		/**
		 * The lis_action parameter is the category list the handler passes in, not the outer
		 * listing field of the same name.
		 */
		public JobFirstMorePopWindow2(final Activity context, List<HashMap<String, Object>> lis_action,final int paixu) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.more_popup_dialog, null);
			context.getWindowManager().getDefaultDisplay().getHeight();
			int w = context.getWindowManager().getDefaultDisplay().getWidth();
			// 设置弹出窗体的View
			this.setContentView(conentView);
			// 设置弹出窗体的宽
			this.setWidth(w);
			// 设置弹出窗体的高
			this.setHeight(LayoutParams.MATCH_PARENT);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.update();
			// 实例化一个ColorDrawable颜色为半透明
			ColorDrawable dw = new ColorDrawable(R.color.half_black_transparent);
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);
			// 设置弹出窗体动画效果
			this.setAnimationStyle(R.style.AnimationPreview);
			lv_popup_list = (ListViewInScrollView) conentView
					.findViewById(R.id.lv_popup_list);
			
			FirstPopupWindowAdapter adapter = new FirstPopupWindowAdapter(context, lis_action,paixu);
			
			lv_popup_list.setAdapter(adapter);
			lv_popup_list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Stored through the static instance, so the next popup the handler builds
					// passes this position to its adapter.
					JobHuntActivity.incetance.paixu=position;
					dismiss();
					// The c_id is read from lis_action1 by position. It is remembered for later
					// sort picks and also sent now.
					if(biaoji==0){
						zhaopinpos=""+lis_action1.get(position).get("c_id");
						getZhaopinData(""+lis_action1.get(position).get("c_id"),pau);
					}else if(biaoji==1){
						qiuzhipoi=""+lis_action1.get(position).get("c_id");
						getQiuzhiData(""+lis_action1.get(position).get("c_id"),pau);
					}
				}
			});
		}

		/**
		 * 显示popupWindow
		 * 
		 * @param parent
		 */
		public void showPopupWindow(View parent) {
			// Same toggle and drop-down offset as the sort popup.
			if (!this.isShowing()) {
				// 以下拉方式显示popupwindow
				this.showAsDropDown(parent,parent.getLayoutParams().width/2, 18);
			} else {
				this.dismiss();
			}
		}
	}
}
