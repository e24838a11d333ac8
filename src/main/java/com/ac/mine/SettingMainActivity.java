/*
 * Shows the user's profile page: avatar, nickname, balance, a job-state label and a set of entries
 * that open other screens. onCreate loads the "userinfo" SharedPreferences into fields, and both
 * the views and the click checks use those fields. onResume refreshes the user state and balance
 * on background threads. Each thread posts its result to the main-thread handler under a message
 * code: 1513 for state, 15 for balance, 16 for job-state changes. The job-state label opens a
 * three-choice dialog; the choice is sent to the server and, on success, stored as u_level. Every
 * other entry requires userlogin to be "1" and otherwise opens LoginActivity.
 */
package com.ac.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.looppic.CircleImageView;
import com.ac.looppic.UpLoadPhotoActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.ToastUtils;
import com.ac.util.Wating;
import com.ac.volunteer.LoginActivity;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingMainActivity extends Activity implements View.OnClickListener {
  private TextView tv_setting_nickname,tv_ettinf_fuwu;

  private TextView tv_setting_money;

  private RelativeLayout rl_setting_main_recharge;

  private LinearLayout li_setting_change;
  
  private LinearLayout li_setting_address;
  private LinearLayout li_setting_order;
  private LinearLayout li_setting_firend;
  private LinearLayout li_setting_money;
  private LinearLayout li_setting_shopping;
  private LinearLayout li_setting_comment;
  private LinearLayout li_setting_jishi;
  private LinearLayout li_setting_feedback;
  private LinearLayout li_setting_collect;
  
  /**
   * Public and static, so it outlives any one instance and can be reached without a reference to
   * this activity.
   */
  public static CircleImageView civ_mine_head;
  private TextView tv_mine_jiedan;
  
  
  protected ImageLoader imageLoader = ImageLoader.getInstance();
  protected DisplayImageOptions options;

  /**
   * Set in onCreate, so it holds the most recently created instance.
   */
  public static SettingMainActivity instance = null;
  
  private static final int CODE_NO_NET = 0;
  private static final int CODE_FAILURE = 10;
  /**
   * Copies of "userinfo" preference values; each defaults to "0" when its key is absent.
   */
  String userlogin,u_type,u_state,u_id,u_pic;
  public String level;
  
  String u_money,u_name;
  /**
   * Job state picked in the dialog, 1 to 3. It is sent as u_jobstate and stored as u_level, which
   * is state minus one.
   */
  int state;
  public String head_pic = "";
  Wating wating = new Wating();
  /**
   * Created on the main thread by the field initializer, so handleMessage runs there and may
   * update views posted from worker threads.
   */
  private Handler handler = new Handler() {

	    @SuppressLint("NewApi")
	    public void handleMessage(Message msg) {
	    	// Runs for every message code, closing the progress dialog started by getMoneyData or
	    	// SetStateData.
	    	wating.stopProgressDialog(); 
	        switch (msg.what) {
	            case CODE_NO_NET:
	            	Toast.makeText(	getApplicationContext(), "The current network is not available.", 300).show();
	                break;
	            case 1513: {

		            // u_state was already set and committed by the worker thread before it sent
		            // 1513, so the label reflects the fresh server value.
		            if ("1".equals(u_state)) {
		                tv_ettinf_fuwu.setText("\u670d\u52a1\u9879\u76ee\u7533\u8bf7");
		            } else {
		                tv_ettinf_fuwu.setText("\u6280\u5e08\u7533\u8bf7");
		            }
		            // Reloads the login fields from preferences, so changes made by other screens
		            // since onCreate are picked up here.
		            SharedPreferences sp=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		            userlogin = sp.getString("userlogin", "0");
		            u_type = sp.getString("u_type", "0");
		            u_state=sp.getString("u_state", "0");
		            u_id = sp.getString("u_id", "0");
		            u_pic = sp.getString("u_pic", "0");
		            
		            break;
		        }
	            case 15:
	            	
		            try {
		                // If the request returned null, msg.obj is null and toString throws; the
		                // catch below then shows the generic error toast.
		                JSONObject jo = new JSONObject(msg.obj.toString());
		                // Any of these three result codes shows the same toast; any other value is
		                // treated as a user object.
		                if (jo.getString("res").equals("3000")) {
		                    Toast.makeText( getApplicationContext(), "\u6ca1\u6709\u8be5\u7528\u6237", 300).show();
		                } else if (jo.getString("res").equals("3001")) {
		                    Toast.makeText( getApplicationContext(), "\u6ca1\u6709\u8be5\u7528\u6237", 300).show();
		                } else if (jo.getString("res").equals("3002")) {
		                    Toast.makeText( getApplicationContext(), "\u6ca1\u6709\u8be5\u7528\u6237", 300).show();
		                } else {
		                    // Throws if "res" is not a JSON object, which also ends in the catch
		                    // block.
		                    JSONObject jo1 = jo.getJSONObject("res");
		                    u_money = jo1.getString("u_money").toString();
		                    u_name=jo1.getString("u_name").toString();
		                    // org.json returns the string "null" for a JSON null, so both that and
		                    // an empty name blank the nickname.
		                    if("".equals(u_name) || "null".equals(u_name)){
		                    	tv_setting_nickname.setText("");
		                    }else{
		                    	tv_setting_nickname.setText(u_name);
		                    }  
		                    // The balance is shown as the raw server string followed by a fixed
		                    // unit suffix.
		                    tv_setting_money.setText(u_money+"\u5143");
		                    // keep nickname and balance for other screens
		                	SharedPreferences myshared = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		                	SharedPreferences.Editor editor = myshared.edit();
		                	editor.putString("u_nickname",u_name);
		                	editor.putString("u_money",u_money);
		                	editor.commit();
		                }
		            } catch (Exception e) {
		                Toast.makeText( getApplicationContext(), "\u7f51\u7edc\u62e5\u5835,\u8bf7\u7a0d\u540e\u518d\u8bd5", 300).show();
		            }
		            break;
		        case 16:
		            try {
		                JSONObject jo = new JSONObject(msg.obj.toString());
		                if (jo.getString("res").equals("3003")) {
		                    Toast.makeText( getApplicationContext(), "\u8bbe\u7f6e\u5931\u8d25", 300)
		                            .show();
		                } else if (jo.getString("res").equals("3001")) {
		                    Toast.makeText( getApplicationContext(), "\u8bbe\u7f6e\u5931\u8d25", 300)
		                            .show();
		                }else if (jo.getString("res").equals("3002")) {
		                    Toast.makeText( getApplicationContext(), "\u8bbe\u7f6e\u5931\u8d25", 300)
		                            .show();
		                } else {
		                    Toast.makeText( getApplicationContext(), "\u8bbe\u7f6e\u6210\u529f",
		                            300).show();
		                    // Maps the chosen state onto u_level so findView shows the same label
		                    // next time. Example: the second item gives which 1, state 2, request
		                    // value "2", stored u_level "1".
		                    if (state == 1) {
		                    	tv_mine_jiedan.setText("\u63a5\u5355\u4e2d");
		                    	SharedPreferences myshared = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		                    	SharedPreferences.Editor editor = myshared.edit();
		                    	editor.putString("u_level","0");
		                    	editor.commit();
		                    } else if (state == 2) {
		                    	tv_mine_jiedan.setText("\u5de5\u4f5c\u4e2d");
		                    	SharedPreferences myshared = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		                    	SharedPreferences.Editor editor = myshared.edit();
		                    	editor.putString("u_level","1");
		                    	editor.commit();
		                    }else if (state == 3) {
		                    	tv_mine_jiedan.setText("\u79bb\u7ebf\u4e2d");
		                    	SharedPreferences myshared = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
		                    	SharedPreferences.Editor editor = myshared.edit();
		                    	editor.putString("u_level","2");
		                    	editor.commit();
		                    }
		                    
		                }
		            } catch (Exception e) {
		                Toast.makeText( getApplicationContext(), "\u7f51\u7edc\u62e5\u5835,\u8bf7\u7a0d\u540e\u518d\u8bd5", 300)
		                        .show();
		            }
		            break;
	            default:
	                break;
	        }
	    }

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers the activity with the application object before anything else runs;
		// MyApplication.exit is later called from dispatchKeyEvent.
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_main);

		 // translucent status and navigation bars
		 if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT) {
	            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	     }
		 instance=this;
		 // Image options: drawable a for an empty URI or a failed load, memory and disc caching,
		 // RGB_565 bitmaps and a 300 ms fade-in.
		 options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.a)
			.showImageOnFail(R.drawable.a)
			.resetViewBeforeLoading().cacheOnDisc()
			.cacheInMemory().imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300)).build();
		// Must run before findView and fillData, which read level, u_type, u_state, userlogin and
		// u_pic.
		SharedPreferences sp=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		userlogin=sp.getString("userlogin", "0");
	    u_type=sp.getString("u_type", "0");
	    u_state=sp.getString("u_state", "0");
	    u_id=sp.getString("u_id", "0");
	    u_pic=sp.getString("u_pic", "0");
	    level=sp.getString("u_level", "0");
		// Order matters: findView binds the views, and fillData and setLisenter then dereference
		// them.
		findView();
		fillData();
		setLisenter();
	}

	private void findView() {
		civ_mine_head = (CircleImageView) findViewById(R.id. civ_mine_head);
		li_setting_change=(LinearLayout) findViewById(R.id.li_setting_change);
		li_setting_address=(LinearLayout) findViewById(R.id.li_setting_address);
		li_setting_order=(LinearLayout) findViewById(R.id.li_setting_order);
		li_setting_firend=(LinearLayout) findViewById(R.id.li_setting_firend);
		li_setting_money=(LinearLayout) findViewById(R.id.li_setting_money);
		li_setting_shopping=(LinearLayout) findViewById(R.id.li_setting_shopping);
		li_setting_comment=(LinearLayout) findViewById(R.id.li_setting_comment);
		li_setting_jishi=(LinearLayout) findViewById(R.id.li_setting_jishi);
		li_setting_feedback=(LinearLayout) findViewById(R.id.li_setting_feedback);
		li_setting_collect=(LinearLayout) findViewById(R.id.li_setting_collect);
		rl_setting_main_recharge=(RelativeLayout) findViewById(R.id.rl_setting_main_recharge);
		
		tv_ettinf_fuwu=(TextView) findViewById(R.id.tv_ettinf_fuwu);
		tv_setting_nickname=(TextView) findViewById(R.id.tv_setting_nickname);
		tv_setting_money=(TextView) findViewById(R.id.tv_setting_money);
		tv_mine_jiedan=(TextView) findViewById(R.id.tv_mine_jiedan);
		// A level other than "0", "1" or "2" leaves the label text from the layout.
		if(level.equals("0")){
			tv_mine_jiedan.setText("\u63a5\u5355\u4e2d");
		}else if(level.equals("1")){
			tv_mine_jiedan.setText("\u5de5\u4f5c\u4e2d");
		}else if(level.equals("2")){
			tv_mine_jiedan.setText("\u79bb\u7ebf\u4e2d");
		}
	}
	/**
	 * Fetches the server's u_state for u_id on a new thread. Message 1513 is sent only when the
	 * response is non-null and parses; otherwise the main thread never hears of the request.
	 */
	private void getUserState(){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String res = ConnectWeb.sendPost("https://app.example/service/userApi/getUserState", new String[]{"u_id"}, new String[]{u_id});
                if(res!=null){
    				try {
    					
    					JSONObject jo=new JSONObject(res);

    					// Concatenating with "" turns the value into a string whether the server
    					// sends a number or a string.
    					u_state=""+jo.getJSONObject("res").get("u_state");
    					
    		            SharedPreferences sp=getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    		            // Committed before the message is sent, so the handler's reload from
    		            // preferences sees the same value.
    		            sp.edit().putString("u_state", u_state).commit();
    		           
    					Message message = Message.obtain();
    					message.obj = res;
    					message.what = 1513;
    					handler.sendMessage(message);
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
                }
				
			}
			
		}).start();
	}
	@Override
	protected void onResume() {
		 // Skips the state request when u_id is empty or still the "0" default for a missing key.
		 if (!"".equals(u_id) && !"0".equals(u_id)) {
	         getUserState();
	     }
		// userlogin comes from onCreate or from the last 1513 reload; when it is not "1", fixed
		// placeholder texts are shown without a request.
		if(userlogin.equals("1")){
			getMoneyData();
		}else{
			tv_setting_money.setText("0\u5143");
			tv_setting_nickname.setText("\u672a\u767b\u5f55");
		}
		super.onResume();
	}
	/**
	 * Opens the progress dialog and requests the balance on a new thread. Message 15 is always
	 * sent, even with a null response, so the handler closes the dialog.
	 */
	private void getMoneyData(){
		wating.startProgressDialog(this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String res = ConnectWeb.sendPost("https://app.example/service/userApi/getUserMoney", new String[]{"u_id"}, new String[]{u_id});
					Message message = Message.obtain();
					message.obj = res;
					message.what = 15;
					handler.sendMessage(message);
			}
		}).start();
		
		
		rl_setting_main_recharge = (RelativeLayout) findViewById(R.id.rl_setting_main_recharge);
		
		
	}
	private void fillData() {
		// The service label changes only for u_type "3" with u_state "1"; otherwise the layout
		// text stays until a 1513 message arrives.
		if(u_type.equals("3")&&u_state.equals("1")){
			tv_ettinf_fuwu.setText("\u670d\u52a1\u9879\u76ee\u7533\u8bf7");
		}
		// The job-state label is visible only to logged-in users of type "3", and it is the only
		// entry that opens the state dialog.
		if(userlogin.equals("1")&&u_type.equals("3")){
			tv_mine_jiedan.setVisibility(View.VISIBLE);
		}else{
			tv_mine_jiedan.setVisibility(View.GONE);
		}
		 // u_pic is "0" when the preference is missing; a failed load falls back to drawable a.
		 imageLoader.displayImage(u_pic, civ_mine_head,
			options);
	}

	private void setLisenter() {
		civ_mine_head.setOnClickListener(this);
		li_setting_change.setOnClickListener(this);
		li_setting_address.setOnClickListener(this);
		li_setting_order.setOnClickListener(this);
		li_setting_firend.setOnClickListener(this);
		li_setting_money.setOnClickListener(this);
		li_setting_shopping.setOnClickListener(this);
		li_setting_comment.setOnClickListener(this);
		li_setting_jishi.setOnClickListener(this);
		li_setting_feedback.setOnClickListener(this);
		li_setting_collect.setOnClickListener(this);
		rl_setting_main_recharge.setOnClickListener(this);

		tv_mine_jiedan.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// The extra value 4 is passed to UpLoadPhotoActivity under the key "activity_uppic".
		case R.id.civ_mine_head:
			if(userlogin.equals("1")){
				Intent intent=new Intent();
				intent=new Intent(this,UpLoadPhotoActivity.class);
				intent.putExtra("activity_uppic", 4);
				startActivity(intent);
				}else{
					Toast.makeText(this, "\u8bf7\u767b\u5f55\u8d26\u53f7", 100).show();
					Intent intent=new Intent(this,LoginActivity.class);
					startActivity(intent);
				}
			
			break;
		case R.id.tv_mine_jiedan:
			dialog3();
			break;
		case R.id.rl_setting_main_recharge:
			if(userlogin.equals("1")){
				Intent intent = new Intent(this,RechartActivity.class);
				startActivity(intent);
				}else{
					Toast.makeText(this, "\u8bf7\u767b\u5f55\u8d26\u53f7", 100).show();
					Intent intents=new Intent(this,LoginActivity.class);
					startActivity(intents);
				}
			
			break;
		case R.id.li_setting_change:
			if(userlogin.equals("1")){
			Intent intent = new Intent(this,ChangePassActivity.class);
			startActivity(intent);
			}else{
				Toast.makeText(this, "\u8bf7\u767b\u5f55\u8d26\u53f7", 100).show();
				Intent intents=new Intent(this,LoginActivity.class);
				startActivity(intents);
			}
			break;
		case R.id.li_setting_address:
			if(userlogin.equals("1")){
			Intent intent = new Intent(this,AddressManagerActivity.class);
			startActivity(intent);
			}else{
				Toast.makeText(this, "\u8bf7\u767b\u5f55\u8d26\u53f7", 100).show();
				Intent intents=new Intent(this,LoginActivity.class);
				startActivity(intents);
			}
			break;
		case R.id.li_setting_order:
			if(userlogin.equals("1")){
				Intent in=new Intent(this,OrderMainActivity.class);
				startActivity(in);
			}else{
				Toast.makeText(this, "\u8bf7\u767b\u5f55\u8d26\u53f7", 100).show();
				Intent intents=new Intent(this,LoginActivity.class);
				startActivity(intents);
			}
			
			break;
		case R.id.li_setting_firend:
			if(userlogin.equals("1")){
			Intent intent = new Intent(getApplicationContext(), TicketPackageActivity.class);
			intent.putExtra("where", "0");
			startActivity(intent);
			}else{
				Toast.makeText(this, "\u8bf7\u767b\u5f55\u8d26\u53f7", 100).show();
				Intent intents=new Intent(this,LoginActivity.class);
				startActivity(intents);
			}
			break;
		case R.id.li_setting_money:
			if(userlogin.equals("1")){
			Intent in=new Intent(this,BillingCenterActivity.class);
			startActivity(in);
			}else{
				Toast.makeText(this, "\u8bf7\u767b\u5f55\u8d26\u53f7", 100).show();
				Intent intents=new Intent(this,LoginActivity.class);
				startActivity(intents);
			}

			break;
		case R.id.li_setting_shopping:
			if(userlogin.equals("1")){

			    // Users of type "3" get a toast instead of opening MerchantsSettledActivity.
			    if(u_type.equals("3")){

			        ToastUtils.Short(this, "\u60a8\u5df2\u7533\u8bf7\u6280\u5e08\uff0c\u5982\u9700\u8c03\u6574\u8bf7\u8054\u7cfb\u5ba2\u670d");

		        }else{
		    		Intent intents=new Intent(this,MerchantsSettledActivity.class);
		    		startActivity(intents);
		        }
			}else{
				Toast.makeText(this, "\u8bf7\u767b\u5f55\u8d26\u53f7", 100).show();
				Intent intents=new Intent(this,LoginActivity.class);
				startActivity(intents);
			}
		
			break;
		case R.id.li_setting_comment:
			if(userlogin.equals("1")){

			    // Only type "3" opens JianzhiOrderActivity; every other type gets a toast.
			    if(u_type.equals("3")){
			        Intent intents=new Intent(this,JianzhiOrderActivity.class);
					startActivity(intents);

		        }else{
		        	ToastUtils.Short(this, "\u60a8\u4e0d\u662f\u6280\u5e08\uff0c\u65e0\u6743\u67e5\u9605");
		        }
			}else{
				Toast.makeText(this, "\u8bf7\u767b\u5f55\u8d26\u53f7", 100).show();
				Intent intents=new Intent(this,LoginActivity.class);
				startActivity(intents);
			}
			
			break;
		case R.id.li_setting_jishi:
			if(userlogin.equals("1")){

			    // For types "3" and "1", u_state picks the result: "0" shows a toast, "2" opens
			    // TechnicianApplicationActivity and "1" opens ServiceProjectActivity; any other
			    // value does nothing. Type "2" gets a toast, and other types get no response.
			    if(u_type.equals("3")||u_type.equals("1")){
			    	if(u_state.equals("0")){
		    			ToastUtils.Short(this,"\u6b63\u5728\u5ba1\u6838\u4e2d\uff0c\u8bf7\u7b49\u5f85...");
		    		}else if(u_state.equals("2")){
				        Intent intentj=new Intent(this,TechnicianApplicationActivity.class); 
		    			startActivity(intentj);
				    	
		    		}else if(u_state.equals("1")){
				        Intent intentj=new Intent(this,ServiceProjectActivity.class); 
				    	startActivity(intentj);
		    		}   
		        }else if(u_type.equals("2")){
		        	ToastUtils.Short(this, "\u60a8\u5df2\u7533\u8bf7\u5546\u5bb6\u5165\u9a7b\uff0c\u5982\u9700\u8c03\u6574\u8bf7\u8054\u7cfb\u5ba2\u670d");
		        }

			}else{
				Toast.makeText(this, "\u8bf7\u767b\u5f55\u8d26\u53f7", 100).show();
				Intent intents=new Intent(this,LoginActivity.class);
				startActivity(intents);
			}
			break;
		case R.id.li_setting_feedback:
			if(userlogin.equals("1")){
			    	Intent intentf=new Intent(this,FeedbackActivity.class); 
			    	startActivity(intentf);
			}else{
				Toast.makeText(this, "\u8bf7\u767b\u5f55\u8d26\u53f7", 100).show();
				Intent intents=new Intent(this,LoginActivity.class);
				startActivity(intents);
			}
			break;
		case R.id.li_setting_collect:
			if(userlogin.equals("1")){
				Intent intentf=new Intent(this,Mine_SettingActivity.class); 
				startActivity(intentf);
			}else{
				Toast.makeText(this, "\u8bf7\u767b\u5f55\u8d26\u53f7", 100).show();
				Intent intents=new Intent(this,LoginActivity.class);
				startActivity(intents);
			}
			
			break;
		}

	}
	 /**
	  * Builds the job-state chooser. The choice goes into the state field, and confirming sends it
	  * with SetStateData.
	  */
	 private void dialog3(){
   	   final String[] items = {"\u63a5\u5355\u4e2d", "\u5de5\u4f5c\u4e2d", "\u79bb\u7ebf\u4e2d"};
	 	// Reset to 1 to match the preselected index 0, so confirming without touching a choice
	 	// sends state 1.
	 	state = 1;
	 	AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
	 	builder.setTitle("\u63d0\u793a");
	 	builder.setIcon(R.drawable.ic_launcher);
	 	builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
	 		public void onClick(DialogInterface dialog, int which) {
	 			// Converts the zero-based item index into the 1 to 3 range used by the request and
	 			// the 16 handler.
	 			state = which + 1;
	 			
	 		}
	 	});
	 	builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
	 		
	 		public void onClick(DialogInterface dialog, int which) {
	 			dialog.dismiss(); 
	 			SetStateData();
	 		}
	 	});
	 
	 	builder.create().show();
	 }
	 /**
	  * Posts u_id and the current state on a new thread and always sends message 16, which closes
	  * the progress dialog and reports success or failure.
	  */
	 private void SetStateData() {
		wating.startProgressDialog(this);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// state is read on the worker thread when the request is built, which happens
				// after the dialog has already closed.
				String res = ConnectWeb.sendPost("https://app.example/service/technicianApi/technicianSetJobState", new String[]{"u_id","u_jobstate"}, new String[]{u_id,state+""});
					Message message = Message.obtain();
					message.obj = res;
		            message.what = 16;
		            handler.sendMessage(message);
				
			}
		}).start();
		
	}
	 /**
	  * Time of the last counted back press; it starts at 0, so the first press only records the
	  * time.
	  */
	 long firstTime=0;
		// pressing back twice within one second exits the app
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			boolean isExit;
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {

				long endTime = System.currentTimeMillis();
				// Example: a press at time t and another at t+800 ms calls exit; a second press at
				// t+1500 ms just records a new time.
				if ((endTime - firstTime) <= 1000) {
					MyApplication.getInstance().exit();
				} else {
					firstTime = endTime;
				}
				// Returning true consumes the back press, so the default behaviour of finishing
				// the activity never runs; only a double press leaves the screen.
				isExit = true;
			} else {
				isExit = super.dispatchKeyEvent(event);
			}
			return isExit;
		}
		
}
