/*
 * Shows a neighbourhood-service list with two tabs, technicians and shops, and each tab has its
 * own filter and sort row. onCreate reads the stored longitude and latitude, and findView makes
 * the first technician request. Each loader turns the current selection indexes into request codes
 * and header labels, then posts the request from a background thread. Results return as message
 * 11, tagged in arg1 with the tab that asked; the handler keeps only those matching biaoji, copies
 * them into the shared static lis_action and builds that tab's adapter. Item clicks read the same
 * lis_action by position, and shop categories must be loaded into lis_action2 before the category
 * popup (message 12) can show.
 */
package com.ac.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.adapter.ToHomeFirstPopWindow;
import com.ac.adapter.ToHomeForthPopWindow;
import com.ac.adapter.ToHomeSecondPopWindow;
import com.ac.adapter.ToHomeThirdPopWindow;
import com.ac.adapter.TohomeMainAdapter;
import com.ac.adapter.TohomeShoppingAdapter;
import com.ac.looppic.BaseActivity;
import com.ac.looppic.ListViewInScrollView;
import com.ac.util.ConnectWeb;
import com.ac.util.JsonTool;
import com.ac.util.ToastUtils;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**   
 * 邻家服务
 */

public class ToHomeMainActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout li_jobhunt_type,li_jobhunt_time,li_tohome_two,li_tohome_one,li_jobhunt_type_two,li_jobhunt_time_two;
	private ListViewInScrollView lv_tohome_listmain;
	private TextView tv_tohome_jianzhi,tv_tohome_shopping,tv_jobhunt_first_two,tv_jobhunt_second_two;
	/**
	 * Static handle to the live screen, set in onCreate.
	 */
	public static ToHomeMainActivity incetance=null;
	private ImageView iv_tohome_back;
	/**
	 * Current tab: 0 for technicians and 1 for shops. The handler drops results whose arg1 differs
	 * from it, and item clicks choose the detail screen by it.
	 */
	int biaoji=0;
	String jingdu="";
	String weidu="";
	/**
	 * Current selections, passed to the popups: paixu sorts technicians, paixu1 filters them by
	 * work state, paixu_two indexes lis_action2 for the shop category with 500 meaning all, and
	 * paixu_two1 sorts shops. For paixu, paixu1 and paixu_two1 the value 5 means no choice.
	 */
	public int paixu=500;
	public int paixu1=5;
	public int paixu_two=500;
    public int paixu_two1=5;
	/**
	 * Request codes derived from the selections by the two loaders and read later by their
	 * background threads.
	 */
	String s_c_id;
	String paixu_id;
	String city;
	String s_c_id_two;
	String paixu_id_two;
	/**
	 * Rows of the visible list, shared by the handler, the adapters and the item click listener.
	 * Positions line up with the list because each adapter is built on this same list.
	 */
	public static LinkedList<HashMap<String, Object>> lis_action = new LinkedList<HashMap<String, Object>>();
	public static LinkedList<HashMap<String, Object>> lis_action1 = new LinkedList<HashMap<String, Object>>();
	/**
	 * Shop categories filled by getFirstTypeData, each holding h_c_name and h_c_id, and indexed by
	 * paixu_two.
	 */
	public static LinkedList<HashMap<String, Object>> lis_action2 = new LinkedList<HashMap<String, Object>>();

	private static final int CODE_FAILURE = 10;
	private static final int CODE_NO_NET = 0;
	private TextView tv_jobhunt_first,tv_jobhunt_second;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(ToHomeMainActivity.this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_home_main);		
		incetance=ToHomeMainActivity.this;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); 
		}
		// Location saved under userinfo; "0" is sent for either coordinate when none is stored.
		SharedPreferences sp = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
		jingdu=sp.getString("Longitude", "0");
		weidu=sp.getString("Latitude", "0");
		
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		lv_tohome_listmain=(ListViewInScrollView) findViewById(R.id.lv_tohome_listmain);	
		iv_tohome_back=(ImageView) findViewById(R.id.iv_tohome_back);
		tv_tohome_jianzhi=(TextView) findViewById(R.id.tv_tohome_jianzhi);
		tv_tohome_shopping=(TextView) findViewById(R.id.tv_tohome_shopping);
		tv_jobhunt_first=(TextView) findViewById(R.id.tv_jobhunt_first);
		tv_jobhunt_second=(TextView) findViewById(R.id.tv_jobhunt_second);
		
		li_jobhunt_type=(LinearLayout) findViewById(R.id.li_jobhunt_type);
		li_jobhunt_time=(LinearLayout) findViewById(R.id.li_jobhunt_time);
		li_tohome_two=(LinearLayout) findViewById(R.id.li_tohome_two);
		li_tohome_one=(LinearLayout) findViewById(R.id.li_tohome_one);
		li_jobhunt_type_two=(LinearLayout) findViewById(R.id.li_jobhunt_type_two);
		li_jobhunt_time_two=(LinearLayout) findViewById(R.id.li_jobhunt_time_two);
		tv_jobhunt_first_two=(TextView) findViewById(R.id.tv_jobhunt_first_two);
		tv_jobhunt_second_two=(TextView) findViewById(R.id.tv_jobhunt_second_two);
		
		// The first technician load starts here, before the listeners are set and while biaoji is
		// still 0.
		getTomHomeData();
	}
	/**
	 * Turns paixu1 and paixu into the type and paixu codes: 5 gives "0" and any other index i
	 * gives i+1. For example, paixu1 = 1 sends type "2" and shows the working label. Only indexes
	 * 0 to 2 for the filter and 0 to 3 for the sort have labels.
	 */
	public void getTomHomeData(){
		if(paixu1==5){
			s_c_id="0";
			tv_jobhunt_first.setText("全部");
		}else{
			s_c_id=(paixu1+1)+"";
			if(paixu1==0){
				tv_jobhunt_first.setText("接单中");
			}else if(paixu1==1){
				tv_jobhunt_first.setText("工作中");
			}else if(paixu1==2){
				tv_jobhunt_first.setText("休息中");
			}
		}
		
		if(paixu==5){
			paixu_id="0";
			tv_jobhunt_second.setText("排序");
		}else{
			paixu_id=(paixu+1)+"";
			if(paixu==0){
				tv_jobhunt_second.setText("评分从低到高");
			}else if(paixu==1){
				tv_jobhunt_second.setText("评分从高到低");
			}else if(paixu==2){
				tv_jobhunt_second.setText("销量从低到高");
			}else if(paixu==3){
				tv_jobhunt_second.setText("销量从高到低");
			}
		}
		// The request runs off the main thread and the rows are built here, then handed to the
		// handler, so lis_action itself changes only on the main thread.
		new Thread(new Runnable(){
			@Override
			public void run() {
				String res = ConnectWeb.sendPost("https://app.homeservice.example/zuliao/technicianApi/getAllTechnician", new String[]{"u_jingdu","u_weidu","type","paixu"}, new String[]{jingdu,weidu,s_c_id,paixu_id});
				if(res!=null&&!"".equals(res)){
				  try{
					  // The response nests JSON inside strings: res holds an object whose
					  // Listdates string holds the array. A literal "null" sends no message, which
					  // leaves the list as it was.
					  JSONObject joo=new JSONObject(res);
						   String hotclick=joo.getString("res");
					  	   JSONObject jo1=new JSONObject(hotclick);
                           String hotclicks=jo1.getString("Listdates");
                           if (hotclicks!=null&&!"null".equals(hotclicks)) {
 							List<Map<String, String>> hotclickmap = JsonTool.getListByJson(hotclicks, 11);
 							List<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
 							for (int i = 0; i < hotclickmap.size(); i++) {
 								HashMap<String, Object> map = new HashMap<String, Object>();
 								map.put("s_j_id", hotclickmap.get(i).get("s_j_id"));								
 								map.put("u_pic", hotclickmap.get(i).get("u_pic"));
 								map.put("u_score", hotclickmap.get(i).get("u_score"));
 								map.put("comment", hotclickmap.get(i).get("comment"));
 								map.put("u_id", hotclickmap.get(i).get("u_id"));
 								map.put("u_sex", hotclickmap.get(i).get("u_sex"));
 								map.put("u_jobstate", hotclickmap.get(i).get("u_jobstate"));
 								map.put("s_u_id", hotclickmap.get(i).get("s_u_id"));
 								map.put("u_username", hotclickmap.get(i).get("u_username"));
 								rows.add(map);
 							}
 							Message message = Message.obtain();
	                        message.obj = rows;
	                        message.arg1 = 0;
	                        // what 11 with arg1 0 marks these as technician rows for the handler's
	                        // tab check.
	                        message.what = 11;
	                        handler.sendMessage(message);	                       	                       
                        }
				  }catch(Exception e){
					  e.printStackTrace();
				  }			  
				}else{
					// 网络不畅
	                ToastUtils.Short(ToHomeMainActivity.this, "当前网络不可用");
				}
			}			
		}).start();
	}
	private void fillData() {
	}

	private void setLisenter() {
		iv_tohome_back.setOnClickListener(this);
		tv_tohome_jianzhi.setOnClickListener(this);
		tv_tohome_shopping.setOnClickListener(this);
		
		li_jobhunt_type.setOnClickListener(this);
		li_jobhunt_time.setOnClickListener(this);
		li_jobhunt_type_two.setOnClickListener(this);
		li_jobhunt_time_two.setOnClickListener(this);
		
		
		// position indexes lis_action directly. Technician rows must carry s_j_id, u_jobstate and
		// u_id, and shop rows must carry s_id, because toString on a null value there throws.
		lv_tohome_listmain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 			@Override
			public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
 				if(biaoji==0){
 					Intent intent=new Intent(ToHomeMainActivity.this,TechnicianDetailActivity.class);
    				intent.putExtra("s_j_id",lis_action.get(position).get("s_j_id").toString());
    				intent.putExtra("u_jobstate",lis_action.get(position).get("u_jobstate").toString());
    				intent.putExtra("u_id", lis_action.get(position).get("u_id").toString());
    				startActivity(intent);
 				}else if(biaoji==1){
					   Intent intent=new Intent(ToHomeMainActivity.this,HomepageShoppingDetailActivity.class);
					   intent.putExtra("s_id", lis_action.get(position).get("s_id").toString());
					   startActivity(intent);
				  }
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.li_jobhunt_type:
			// Each popup receives the current index for its list.
			ToHomeFirstPopWindow morePopWindow1 = new ToHomeFirstPopWindow(ToHomeMainActivity.this,paixu1);
			morePopWindow1.showPopupWindow(li_jobhunt_type);
			break;
		case R.id.li_jobhunt_time:
			ToHomeSecondPopWindow morePopWindow2 = new ToHomeSecondPopWindow(ToHomeMainActivity.this,paixu);
			morePopWindow2.showPopupWindow(li_jobhunt_time);
			break;
		case R.id.iv_tohome_back:
			this.finish();
			break;
		case R.id.tv_tohome_jianzhi:
			li_tohome_two.setVisibility(View.GONE);
			li_tohome_one.setVisibility(View.VISIBLE);
			// biaoji changes before the load, so the handler accepts only the new tab's result.
			biaoji=0;
			lv_tohome_listmain.setAdapter(null); // 另一类的行不留在列表上
			tv_tohome_jianzhi.setTextColor(getResources().getColor(R.color.red));
			tv_tohome_shopping.setTextColor(getResources().getColor(R.color.white));
			
			tv_tohome_jianzhi.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhaopin_biankuang1));
			tv_tohome_shopping.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhaopin_biankuang));
			getTomHomeData();
			break;
		case R.id.tv_tohome_shopping:			
			li_tohome_two.setVisibility(View.VISIBLE);
			li_tohome_one.setVisibility(View.GONE);			
			biaoji=1;
			lv_tohome_listmain.setAdapter(null); // 另一类的行不留在列表上
			tv_tohome_jianzhi.setTextColor(getResources().getColor(R.color.white));
			tv_tohome_shopping.setTextColor(getResources().getColor(R.color.red));
			
			tv_tohome_jianzhi.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhaopin_biankuang3));
			tv_tohome_shopping.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhaopin_biankuang2));
			
			getToHomeShoppingData();
			break;
		case R.id.li_jobhunt_type_two:
			// The category popup opens only after the categories load, through message 12.
			getFirstTypeData();
			break;		
		case R.id.li_jobhunt_time_two:
			  ToHomeForthPopWindow morePopWindow4 = new ToHomeForthPopWindow(ToHomeMainActivity.this,paixu_two1);
			  morePopWindow4.showPopupWindow(li_jobhunt_time_two);
			break;
		}
	}
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views and lis_action.
	 */
	private Handler handler = new Handler() {
        @SuppressLint("NewApi") @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_NO_NET:
                    Toast.makeText(getApplicationContext(), "The current network is not available.",300).show();
                    break; 
                case 11:
                	// A result from the tab not shown is dropped here; for example, technician
                	// rows that arrive after a switch to shops.
                	if(msg.arg1!=biaoji){
                		break;
                	}
                	// The contents are replaced rather than the list object, since the adapters
                	// and the click listener all read this one static list.
                	lis_action.clear();
                	lis_action.addAll((List<HashMap<String, Object>>) msg.obj);
                	if(biaoji==0){
                	TohomeMainAdapter adapt = new TohomeMainAdapter(ToHomeMainActivity.this, lis_action);                           
                    lv_tohome_listmain.setAdapter(adapt);
                    adapt.notifyDataSetChanged();
                	}else if(biaoji==1){
                		TohomeShoppingAdapter adapt=new TohomeShoppingAdapter(ToHomeMainActivity.this, lis_action, "1");
                		 lv_tohome_listmain.setAdapter(adapt);
                		 adapt.notifyDataSetChanged();
                	}
                	break;
                case 12:
          		  ToHomeThirdPopWindow morePopWindow = new ToHomeThirdPopWindow(ToHomeMainActivity.this, lis_action2,paixu_two);
          		  morePopWindow.showPopupWindow(li_jobhunt_type_two);
                  break;
            }
        }
    };
    /**
     * paixu_two 500 sends category "0"; any other value is an index into lis_action2, so the
     * categories must be loaded first or get throws. paixu_two1 maps like the technician sort: 5
     * gives "0", and index 2 gives "3" with the rating-ascending label.
     */
    public void getToHomeShoppingData(){
    	if(paixu_two==500){
    		s_c_id_two="0";
    		tv_jobhunt_first_two.setText("全部");
    	}else{
    		s_c_id_two=lis_action2.get(paixu_two).get("h_c_id").toString();
    		tv_jobhunt_first_two.setText(lis_action2.get(paixu_two).get("h_c_name").toString());
    	}
    	if(paixu_two1==5){
    		paixu_id_two="0";
    		tv_jobhunt_second_two.setText("排序");
    	}else{
    		paixu_id_two=(paixu_two1+1)+"";
    		if(paixu_two1==0){
    			tv_jobhunt_second_two.setText("价格从低到高");
    		}else if(paixu_two1==1){
    			tv_jobhunt_second_two.setText("价格从高到低");
    		}else if(paixu_two1==2){
    			tv_jobhunt_second_two.setText("评价从低到高");
    		}else if(paixu_two1==3){
    			tv_jobhunt_second_two.setText("评价从高到低");
    		}
    	}
    	new Thread(new Runnable(){
			@Override
			public void run() {
				// type is always "1" for this request.
				String res = ConnectWeb.sendPost("https://app.homeservice.example/zuliao/shopsApi/getAllShops", new String[]{"s_c_id","paixu","u_jingdu","u_weidu","type"}, new String[]{s_c_id_two,paixu_id_two,jingdu,weidu,"1"});
			    System.out.println("商家="+res);
				if(res!=null&&!"".equals(res)){
				  try{
					  JSONObject joo=new JSONObject(res);
						   String hotclick=joo.getString("res");
						   JSONObject jo1=new JSONObject(hotclick);
                          String hotclicks=jo1.getString("Listdates");
                          if (hotclicks!=null&&!"null".equals(hotclicks)) {
							List<Map<String, String>> hotclickmap = JsonTool.getListByJson(hotclicks, 11);
							List<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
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
								rows.add(map);
							}
								Message message = Message.obtain();
		                        message.obj = rows;
		                        // arg1 1 marks these as shop rows for the handler's tab check.
		                        message.arg1 = 1;
		                        message.what = 11;
		                        handler.sendMessage(message);	                       	                       
                          }
				  }catch(Exception e){
					  e.printStackTrace();
				  }			  
				}else{
					// 网络不畅
	                ToastUtils.Short(ToHomeMainActivity.this, "当前网络不可用");
				}
			}			
		}).start();
    	
    }
    /**
     * Refills lis_action2 from the category list, renaming s_c_name and s_c_id to h_c_name and
     * h_c_id, the keys getToHomeShoppingData reads. Here res holds the array itself, not a nested
     * object.
     */
    private void getFirstTypeData() {
    	lis_action2.clear();
    	new Thread(new Runnable(){
			@Override
			public void run() {
				String res = ConnectWeb.sendPost("https://app.homeservice.example/zuliao/shopsApi/getAllShopsClass", new String[]{}, new String[]{});
				if(res!=null&&!"".equals(res)){
				  try{
					  JSONObject joo=new JSONObject(res);
					  String hotclicks=joo.getString("res");
                      if (hotclicks!=null&&!"null".equals(hotclicks)) {
						List<Map<String, String>> hotclickmap = JsonTool.getListByJson(hotclicks, 11);
						for (int i = 0; i < hotclickmap.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();							
							map.put("h_c_name", hotclickmap.get(i).get("s_c_name"));
							map.put("h_c_id", hotclickmap.get(i).get("s_c_id"));	
							lis_action2.add(map);
						}
							// Message 12 only triggers the popup; the handler does not read its
							// obj.
							Message message = Message.obtain();
	                        message.obj = res;
	                        message.what = 12;
	                        handler.sendMessage(message);	                       	                       
                      }
				  }catch(Exception e){
					  e.printStackTrace();
				  }			  
				}else{
					// 网络不畅
	                ToastUtils.Short(ToHomeMainActivity.this, "当前网络不可用");
				}
			}					
		}).start();
	}
}
