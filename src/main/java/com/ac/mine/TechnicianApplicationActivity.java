/*
 * Collects a technician application (name, phone, sex, service range, career, head photo) and
 * posts it to the server. onCreate reads the stored u_id, binds the views and makes this activity
 * the click listener for the back, career, photo and submit views. Tapping the career row fetches
 * the career list on a worker thread and hands it to the handler as message 12, which refills
 * lis_action1 and opens a TechnicianPopWindow. Submit checks the fields plus paixu and pic_head,
 * posts on a worker thread, and the handler reads the result as message 15. The static fields
 * instance, pic_head, lis_action1 and u_id are public, so other classes can read or set them.
 */
package com.ac.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.adapter.TechnicianPopWindow;
import com.ac.looppic.BaseActivity;
import com.ac.looppic.UpLoadPhotoActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.JsonTool;
import com.ac.util.ToastUtils;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 技师申请页面
 */

public class TechnicianApplicationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The handler answers this code with an English no-network toast; the network calls in this
     * class post only codes 12 and 15.
     */
    private static final int CODE_NO_NET = 0;
    private static final int CODE_FAILURE = 10;
    private ImageView iv_homepage_back;
    private TextView tv_top_middle,tv_technician_submit;//中间文本,提交
    private EditText et_technician_name,et_technician_tel,et_technician_address,et_technician_fanwei;//申请资料的编辑框
    private LinearLayout li_technician_zhuanye;//专业
    public TextView et_technician_pinpai;//品牌
    public static ImageView iv_technician_head; //头像
    public static String u_id;
    /**
     * Head picture value sent as u_uploadimg; submit is refused while it is still the empty
     * string. Being static, it keeps its value across instances of this activity.
     */
    public static   String  pic_head = "";
    /**
     * Submit uses this as an index into lis_action1, so any value other than 1000 must be a valid
     * position in that list.
     */
    public int paixu = 1000;//1000 表示尚未选择专业
    /**
     * Career rows from the server, each a map with keys h_c_name (display name) and c_id (the id
     * sent as u_careerid); it is static, cleared and refilled on every fetch, and passed to
     * TechnicianPopWindow.
     */
    public static LinkedList<HashMap<String, Object>> lis_action1 = new LinkedList<HashMap<String, Object>>();
    /**
     * onCreate sets this to the most recently created instance.
     */
    public static TechnicianApplicationActivity instance = null;
    Wating wating = new Wating();
    /**
     * These are read from the views only when submit is tapped; the worker thread reads these
     * fields, so they must be set before the thread starts.
     */
    String technician_name,technician_tel,technician_address,technician_fanwei,technician_pinpai,sex; //申请审核资料
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers with the application-wide activity list before super.onCreate runs.
        MyApplication.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician_application);
        instance = this;
// 透明状态栏
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The user id defaults to "0" when no value is stored.
        SharedPreferences  pref = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        u_id = pref.getString("u_id", "0");
        // Views must be bound first because fillData and setLisenter dereference them.
        findView();
        fillData();
        setLisenter();
    }
    private void findView() {
        iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
        tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);//标题
        et_technician_name =(EditText)findViewById(R.id.et_technician_name); //姓名
        et_technician_tel =(EditText)findViewById(R.id.et_technician_tel);//联系电话
        et_technician_address =(EditText)findViewById(R.id.et_technician_address);//选择性别
        et_technician_fanwei = (EditText)findViewById(R.id.et_technician_fanwei);//维修范围
        et_technician_pinpai = (TextView)findViewById(R.id.et_technician_pinpai);//品牌
        iv_technician_head = (ImageView) findViewById(R.id.iv_technician_head);//头像
        tv_technician_submit =(TextView)findViewById(R.id.tv_technician_submit); //提交
        li_technician_zhuanye = (LinearLayout) findViewById(R.id.li_technician_zhuanye); //点击选择专业
    }
    private void fillData() {
        tv_top_middle.setText("技师申请");
    }
    private void setLisenter() {
        iv_homepage_back.setOnClickListener(this);
        tv_technician_submit.setOnClickListener(this); //提交
        iv_technician_head.setOnClickListener(this); //头像
        li_technician_zhuanye.setOnClickListener(this);//选择专业
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_homepage_back:
                finish();
                break;
            case R.id.li_technician_zhuanye:
                getTechnicianData(); //专业
                break;
            case R.id.iv_technician_head:      //头像
                // The extra activity_uppic = 2 is passed to UpLoadPhotoActivity; the first Intent
                // object is replaced right away.
                Intent intent = new Intent();
                intent = new Intent(TechnicianApplicationActivity.this, UpLoadPhotoActivity.class);
                intent.putExtra("activity_uppic", 2);
                startActivity(intent);
                break;
            case R.id.tv_technician_submit: //提交
               technician_name = et_technician_name.getText().toString(); //用户姓名
               technician_tel = et_technician_tel.getText().toString(); //联系电话
               // The view bound as et_technician_address holds the sex text: exactly "女" gives sex
               // "2", and anything else, including empty, gives "1".
               technician_address = et_technician_address.getText().toString(); //性别
               if(technician_address.equals("女")){
                   sex = "2";
               }else{
                   sex = "1";
               }
               technician_fanwei = et_technician_fanwei.getText().toString(); //维修范围
                // With no career chosen, only a toast is shown and technician_pinpai keeps its
                // earlier value (null before any pick), so the check below also rejects the
                // submit. Otherwise, for example, paixu 2 sends the c_id of the third row.
                if(paixu == 1000){
                    ToastUtils.Short(TechnicianApplicationActivity.this,"请选择专业");
                }else{
                    technician_pinpai = lis_action1.get(paixu).get("c_id").toString();   //专业
                }
                // Every field must be non-empty. The service range text is sent as u_idcard, the
                // career id as u_careerid and the sex code as u_sex.
                if ( !pic_head.equals("") && !technician_name.equals("") && !technician_tel.equals("") &&!technician_address.equals("") && !technician_fanwei.equals("") && technician_pinpai != null && !technician_pinpai.equals(""))
                {
                    wating.startProgressDialog(TechnicianApplicationActivity.this);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String res = ConnectWeb.sendPost("https://app.service.example/zuliao/userApi/userApplyTechnician",
                                    new String[]{"u_id", "u_username", "u_phone", "u_idcard", "u_careerid", "u_uploadimg", "u_sex"},
                                    new String[]{u_id,technician_name,technician_tel,technician_fanwei,technician_pinpai,pic_head,sex});
                            // The raw response goes to the handler as message 15, so the result is
                            // handled on the main thread, where the dialog is also stopped.
                            Message message = Message.obtain();
                            message.obj = res;
                            message.what = 15;
                            handler.sendMessage(message);
                        }
                    }).start();
                }else {
                    Toast.makeText(this, "请完善相关信息", 100).show();
                }
                break;
            default:
                break;
        }
    }

    // 获取专业
    private void getTechnicianData() {
        // The dialog is stopped either on a failure path below or in the handler once message 12
        // arrives.
        wating.startProgressDialog(TechnicianApplicationActivity.this);
        new Thread(new Runnable() {
            public void run() {
                String res = ConnectWeb.sendPost("https://app.service.example/zuliao/userApi/getAllCarrers"  ,
                        new String[]{}, new String[]{});
                if (res != null && !"".equals(res)) {
                    try {
                        JSONObject jo = new JSONObject(res);
                        String hotclick = jo.getString("res");
                        // The server may return the literal string "null" for res, which is
                        // treated as no data: the dialog is closed and no list is shown.
                        if (hotclick != null && !"null".equals(hotclick)) {
                            List<Map<String, String>> hotclickmap = JsonTool.getListByJson(hotclick, 11);
                            // Rows are copied into new maps keyed h_c_name and c_id, the keys that
                            // the popup and the submit step read.
                            LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
                            for (int i = 0; i < hotclickmap.size(); i++) {
                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("h_c_name", hotclickmap.get(i).get("c_name"));
                                map.put("c_id",hotclickmap.get(i).get("c_id"));
                                rows.add(map);
                            }
                            Message message = Message.obtain();
                            message.obj = rows;
                            message.what = 12;
                            handler.sendMessage(message);
                        } else {
                            wating.stopProgressDialog();
                        }
                    } catch (Exception e) {
                        wating.stopProgressDialog();
                        ToastUtils.Short(TechnicianApplicationActivity.this, "网络拥堵,请稍后再试");
                        e.printStackTrace();
                    }
                } else {
                    wating.stopProgressDialog();
                    ToastUtils.Short(TechnicianApplicationActivity.this, "当前网络不可用");
                }
            }
        }).start();
    }


    /**
     * Runs on the main thread and stops the progress dialog before handling every message,
     * whatever its code.
     */
    private Handler handler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            wating.stopProgressDialog();
            switch (msg.what) {
                case CODE_NO_NET:
                    Toast.makeText(getApplicationContext(), "The current network is not available.", 300).show();
                    break;
                case 12:  //专业
                    // Refills the shared list in place rather than replacing the reference, so
                    // anything holding lis_action1 sees the new rows; the popup opens under the
                    // career row with the current selection paixu.
                    lis_action1.clear();
                    lis_action1.addAll((LinkedList<HashMap<String, Object>>) msg.obj);
                    TechnicianPopWindow morePopWindow = new TechnicianPopWindow(TechnicianApplicationActivity.this,lis_action1,paixu);
                    morePopWindow.showPopupWindow(li_technician_zhuanye);
                    break;
                case 15: // 技师返回信息
                    try {
                        JSONObject jo = new JSONObject(msg.obj.toString());
                        // Only res values 3000, 3001 and 3002 count as failure. Any other value
                        // counts as success, which sets u_state to "0" in userinfo and closes the
                        // activity. A response that is not JSON or lacks res falls into the catch
                        // and shows the busy-network toast.
                        if (jo.getString("res").equals("3000")) {
                            Toast.makeText(getApplicationContext(), "提交失败，请重新提交", 300).show();
                        } else if (jo.getString("res").equals("3001")) {
                            Toast.makeText(getApplicationContext(), "提交失败，请重新提交", 300).show();
                        } else if (jo.getString("res").equals("3002")) {
                            Toast.makeText(getApplicationContext(), "提交失败，请重新提交", 300).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "提交成功", 300).show();
                            //存用户信息到相关变量
                            SharedPreferences myshared = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = myshared.edit();
                            editor.putString("u_state", "0");
                            editor.commit();
                            finish();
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
}
