/*
 * Builds a contact list screen from the helper's contact map. On creation it joins the map's keys
 * into one comma-separated string and posts it to a remote user-info endpoint on a background
 * thread. It passes the reply to a main-thread Handler, which turns each usable JSON record into
 * an EaseUser keyed by its u_tel value. The Handler then gives that map to a new
 * EaseContactListFragment and swaps it into the container. Tapping a row opens ChatActivity with
 * that row's username. The field tels is written in onCreate before the thread starts and is only
 * read afterwards.
 */
package com.ac.huanxin.shopmessage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ac.adapter.EaseContactListItemClickListener;
import com.ac.homepage.EaseContactListFragment;
import com.ac.util.ConnectWeb;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactListActivity extends BaseActivity {
	
	/**
	 * Must be filled before getUserInfos runs, because the worker thread reads it once when it
	 * builds the request.
	 */
	String tels = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.em_activity_contactlist);
		
		Map<String, EaseUser> dataKeys = DemoHelper.getInstance().getContactList();
		//遍历集合，获得手机号字符串
		for(String dataKey : dataKeys.keySet()){
			tels += dataKey +",";
		}
		// Drops the trailing comma: for keys a and b the loop leaves "a,b," and this turns it into
		// "a,b". An empty map leaves the string empty, so nothing is trimmed.
		if(tels.endsWith(",")){
			tels = tels.substring(0, tels.length()-1);
		}
		// Five characters or fewer, including the empty string from an empty contact map, shows a
		// toast and closes the screen without any request.
		if(tels == null||"".equals(tels)||tels.length() <= 5){
			Toast.makeText(this, "暂无好友", 300).show();
			finish();
		}else{
			getUserInfos();
		}
	}
	
	/***
	 * 根据电话请求用户头像、昵称、性别等
	 */
	private void getUserInfos(){
		// The post runs off the main thread, and its results reach the UI only through
		// messageHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String APP_URL = "https://api.example/zuliao/userApi/getUserInfos";
				String[] key_word1 = new String[]{"u_tels"};
				String[] key_word_value1 = {tels};
				// Sends tels as the single form field u_tels.
				String res = ConnectWeb.sendPost(APP_URL, key_word1, key_word_value1);
				if(res==null||"".equals(res)){
					Message message = Message.obtain();
					message.what = 0;
					messageHandler.sendMessage(message);
				}else{
					try {
						JSONObject jo = new JSONObject(res);
						String join_state = jo.getString("res");
						String state = jo.getString("state");
						// Only a reply whose res value is non-empty and whose state is the string
						// true is forwarded as what 11 with the raw text. Any other parsed reply
						// sends no message at all.
						if(!"".equals(join_state)&&"true".equals(state)){
							Message message = Message.obtain();
							message.obj = res;
							message.what = 11;
							messageHandler.sendMessage(message);
						}
					} catch (Exception e) {
						Message message = Message.obtain();
						message.what = 0;
						messageHandler.sendMessage(message);
					}
				}
				
			}
		}).start();
		
	}
	
	/**
	 * Built together with the activity with no Looper given, so handleMessage runs on that thread
	 * and may touch views and fragments.
	 */
	private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
            	Toast.makeText(ContactListActivity.this, "网络有延时，请移步到网络好的地方", 200).show();
            	break;
            case 11:
            	// A reply that comes after the screen was closed, or rebuilt by a rotation, adds no list.
            	if (isFinishing() || isChangingConfigurations()) {
            		break;
            	}
            	JSONArray dataKeys =null;
            	try {
            		// The raw reply is parsed again. res must now be an array whose elements each
            		// carry u_id, u_tel, u_pic, u_name and u_sex.
            		JSONObject jo = new JSONObject(""+msg.obj);
					dataKeys = jo.getJSONArray("res");
					Map<String, EaseUser> contactsMap = new HashMap<String, EaseUser>();
					for(int i = 0; i < dataKeys.length(); i++){
						// Skips records with an empty u_id or u_tel, or whose u_tel equals the
						// customer-service literal. A duplicate u_tel replaces the earlier entry
						// in the map.
						if("".equals(dataKeys.getJSONObject(i).getString("u_id")) ||"智能客服".equals(dataKeys.getJSONObject(i).getString("u_tel")) || "".equals(dataKeys.getJSONObject(i).getString("u_tel"))){
							
						}else{
							// The u_tel value becomes the username, which the click listener later
							// passes to ChatActivity as userId.
							EaseUser user = new EaseUser(dataKeys.getJSONObject(i).getString("u_tel"));
							user.setAvatar(dataKeys.getJSONObject(i).getString("u_pic")); 
							user.setNc(dataKeys.getJSONObject(i).getString("u_name"));
							user.setUsex(dataKeys.getJSONObject(i).getString("u_sex"));
							user.setUid(dataKeys.getJSONObject(i).getString("u_id"));
							contactsMap.put(dataKeys.getJSONObject(i).getString("u_tel"), user);
						}
						
					}
					
					EaseContactListFragment contactListFragment = new EaseContactListFragment();
					contactListFragment.setContactsMap(contactsMap);
					//设置item点击事件
					contactListFragment.setContactListItemClickListener(new EaseContactListItemClickListener() {
			            @Override
			            public void onListItemClicked(EaseUser user) {
			            	startActivity(new Intent(ContactListActivity.this, ChatActivity.class).putExtra("userId", user.getUsername()));
			            }
			        });
					// Each what 11 message replaces any earlier fragment in container_list.
					// commitAllowingStateLoss lets the swap go through even after state was saved.
					getSupportFragmentManager().beginTransaction().replace(R.id.container_list, contactListFragment).commitAllowingStateLoss();
					
				} catch (JSONException e2) {
					// A record missing any key that is read aborts the whole build, so no fragment
					// is shown.
					e2.printStackTrace();
				}
            	break;
            }
        }
    };
}
