/*
 * Hosts a ChatFragment for one conversation with the user named by the "userId" extra. onCreate
 * registers the activity with MyApplication, publishes the static instance and saves the target id
 * in the "userinfo" preferences under "u_totel". It then attaches the fragment with the same
 * extras. onDestroy clears the static reference and blanks "to_uname" and "to_upic". onNewIntent
 * keeps a single chat page, and the back key and robot messages are handed to the fragment.
 * getPersonalId posts a phone number on a background thread and reports to the handler ha: 111
 * means success and 0 means failure.
 */
package com.ac.huanxin.shopmessage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ac.util.ConnectWeb;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天页面
 *
 */
public class ChatActivity extends FragmentActivity {
    /**
     * Set in onCreate and nulled in onDestroy, so other code can reach the open chat page; it
     * reads null after onDestroy.
     */
    public static ChatActivity activityInstance;
    private ChatFragment chatFragment;
    /** 发透传的红包消息 **/
    private static final int MESSAGE_TYPE_SEND_RED_PACKET = 6;
    /** 接收到透传的红包消息 **/
    private static final int MESSAGE_TYPE_RECV_RED_PACKET = 5;
    private String toChatUsername;
    /** 发送透传的红包已读回执消息 **/
    private static final int MESSAGE_TYPE_SEND_RED_PACKET_ACK = 7;
    /** 收到透传的红包已读回执消息 **/
    private static final int MESSAGE_TYPE_RECV_RED_PACKET_ACK = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Registration happens before super.onCreate, so the activity is tracked even during
    	// fragment restoration.
    	MyApplication.getInstance().addActivity(ChatActivity.this);
System.out.println("`````````````````````111```````````");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat);
        activityInstance = this;
        //获取目标好友的id
        toChatUsername = getIntent().getExtras().getString("userId");
        //将聊天对象的用户名存储在sp里
        SharedPreferences myshared=getSharedPreferences("userinfo", MODE_PRIVATE);
        // commit writes synchronously, so the stored id is on disk before the fragment is created.
        myshared.edit().putString("u_totel", toChatUsername).commit();
        //new出fragment，然后getSupportFragmentManager开启事务，添加fragment，提交
        chatFragment =  new ChatFragment();
        // The fragment receives the same extras bundle, including "userId".
        chatFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityInstance = null;
        SharedPreferences myshared=getSharedPreferences("userinfo", MODE_PRIVATE);
        SharedPreferences.Editor editor=myshared.edit();//获取编辑器
        // Values are blanked rather than removed, so readers find "" instead of a missing key.
        editor.putString("to_uname","");
        editor.putString("to_upic","");
        editor.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 保证只有一个聊天页面
        String username = intent.getStringExtra("userId");
        // An intent for the same user is passed on; an intent for another user finishes this page
        // and starts a fresh one, so opening chat B while A is shown replaces A.
        if (toChatUsername.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }
    }

    /**
     * 覆写返回方法
     */
    @Override
    public void onBackPressed() {
        // super is not called, so the fragment alone decides whether the page closes.
        chatFragment.onBackPressed();
    }

    public String getToChatUsername(){
        return toChatUsername;
    }

    public void sendRobotMessage(String txtContent, String menuId) {
        chatFragment.sendRobotMessage(txtContent, menuId);
    }
    /**
     * username is sent to the server as the "u_tel" parameter.
     */
    private void getPersonalId(final String username) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String res = ConnectWeb
                        .sendPost(
                                "https://app.example/api/userApi/getUidByUtel",
                                new String[] { "u_tel"},
                                new String[] { username });
                if (res != null && !"".equals(res)) {
                    try {
                        JSONObject jo = new JSONObject(res);
                        String join_state = jo.getString("res");
                        String state = jo.getString("state");
                        // A state of "true" sends 111 and "false" sends 0; any other state with a
                        // non-empty "res" sends no message at all.
                        if (!"".equals(join_state) && "true".equals(state)) {
                            Message message = Message.obtain();
                            // The whole body is passed on, not just "res", because the handler
                            // reparses it and reads "res" as a nested object.
                            message.obj = res;
                            message.what = 111;
                            ha.sendMessage(message);
                        }else if (!"".equals(join_state) && "false".equals(state)){
                            Message message = Message.obtain();
                            message.obj = res;
                            message.what = 0;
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
     * Created on the main thread, so the toast and the parsing run on the UI thread.
     */
    Handler ha = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(ChatActivity.this,"获取用户id失败",100).show();
                    break;
                case 111:
                    String msgstr = msg.obj + "";
                    if (!TextUtils.isEmpty(msgstr)){
                        try {
                            JSONObject jo = new JSONObject(msgstr);
                            // getJSONObject requires "res" to be an object; a plain string throws
                            // a JSONException, which is caught and printed.
                            JSONObject jo1 = jo.getJSONObject("res");
                            String u_id = jo1.get("u_id") + "";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private static final int ITEM_RED_PACKET= 16;
    private static final int REQUEST_CODE_SEND_RED_PACKET= 16;
}
