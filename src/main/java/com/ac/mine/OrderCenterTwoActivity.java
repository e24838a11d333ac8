/*
 * Shows the user's commodity orders in a list, filtered by four status tabs. onCreate reads the
 * user id from the "userinfo" preferences, and initview sends the first request with type "0".
 * Each tab change sets type to "0" through "3" and calls getSecondData. That method posts u_id and
 * the type on a background thread, turns res.Listdates into ShoppingItem rows with Gson, and sends
 * them as message 11 with the type in arg1. The handler runs on the main thread: it hides the
 * progress dialog, ignores replies for a tab no longer selected, and rebuilds the list adapter
 * from the new rows.
 */
package com.ac.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.adapter.OrderCenterTwoAdapter;
import com.ac.item.ShoppingItem;
import com.ac.looppic.BaseActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCenterTwoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_homepage_back;
    private TextView tv_top_middle;
    /**
     * Static handle set to the most recently created instance in onCreate, so other code can reach
     * this screen.
     */
    public static OrderCenterTwoActivity instance = null;
    private static final int CODE_NO_NET = 0;//网络无连接
    private static final int CODE_FAILURE = 10;//失败

    private ListView list;

    private RadioGroup one;
    RadioButton rb_three;

    public static LinkedList<HashMap<String, Object>> lis_action = new LinkedList<>();
    /**
     * Backing list of the adapter. It is only cleared and refilled inside the handler, on the main
     * thread, so the ListView never sees it change from the worker thread.
     */
    private ArrayList<ShoppingItem> arrayList = new ArrayList<>();
    private OrderCenterTwoAdapter adapter;
    String u_id;

    /**
     * Selected tab as a numeric string from "0" to "3". Both getSecondData and the handler run it
     * through Integer.parseInt, so it must stay a plain integer string.
     */
    String type = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 将当前activity存入MyApplication中
        MyApplication.getInstance().addActivity(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_center);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        instance = this;

        // Falls back to "0" when no user id has been stored, and that value is still sent to the
        // server.
        SharedPreferences pref = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        u_id = pref.getString("u_id", "0");//用户id

        // initview already sends the first request with the default type "0". This happens before
        // setlisten attaches the tab listener, so the opening load does not come from a tab
        // change.
        initview();
        fillData();
        setlisten();
    }

    private void initview() {
        one = (RadioGroup) findViewById(R.id.rg_one);

        iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
        tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);

        list = (ListView) findViewById(R.id.list_order_center);

        rb_three = (RadioButton) findViewById(R.id.rb_three);
        rb_three.setText("待收货");

        getSecondData();
    }

    Wating wating = new Wating();

    public void getSecondData() {
        // Each request opens the dialog, and the handler closes it on any message. With two quick
        // tab taps, the first reply closes the dialog while the second request is still running.
        wating.startProgressDialog(this);
        // Copies the current type so the worker sends and tags the tab chosen at call time, even
        // if the field changes before the thread runs.
        final String mode = type;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filled here and handed to the handler, which puts the rows into arrayList on the main thread.
                ArrayList<ShoppingItem> rows = new ArrayList<>();
                String res = ConnectWeb.sendPost("https://api.example/zuliao/ordersApi/getMyCommodityOrders", new String[]{"u_id", "type"},
                        new String[]{u_id, mode});

                try {
                    JSONObject jo1 = new JSONObject(res);

                    // The reply is expected to look like {"res":{"Listdates":[...]}}. A missing
                    // key throws JSONException, which leaves the rows empty or partial.
                    JSONObject jo = jo1.getJSONObject("res");

                    Gson gson = new Gson();

                    JSONArray ja = jo.getJSONArray("Listdates");

                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject jo2 = ja.getJSONObject(i);
                        ShoppingItem orderCenterItem = gson.fromJson(jo2.toString(), ShoppingItem.class);
                        rows.add(orderCenterItem);
                    }

                } catch (JSONException e) {
                    // If parsing fails, items added before the failure stay in the rows, and
                    // message 11 is still sent.
                    e.printStackTrace();
                }

                Message message = Message.obtain();
                message.obj = rows;
                // Tags the reply with its tab. Example: tapping rb_two and then rb_three before
                // the first reply arrives gives arg1 1 against type "2", so the handler drops that
                // first reply.
                message.arg1 = Integer.parseInt(mode);
                message.what = 11;
                handler.sendMessage(message);
            }
        }).start();
    }

    private void fillData() {
        tv_top_middle.setText("订单中心");
        rb_three.setText("待收货");
    }

    private void setlisten() {
        iv_homepage_back.setOnClickListener(this);

        one.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab sets type and reloads: rb_one gives "0", rb_two "1", rb_three "2" and
                // rb_four "3".
                switch (checkedId) {
                    case R.id.iv_homepage_back:
                        finish();
                        break;
                    case R.id.rb_one:
                        type = "0";
                        getSecondData();
                        break;
                    case R.id.rb_two:
                        type = "1";
                        getSecondData();
                        break;
                    case R.id.rb_three:
                        type = "2";
                        getSecondData();
                        break;
                    case R.id.rb_four:
                        type = "3";
                        getSecondData();
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_homepage_back:
                finish();
                break;

            default:
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            // The dialog is closed before the switch, so it closes even for message codes the
            // switch does not handle.
            wating.stopProgressDialog();
            switch (msg.what) {
                case CODE_NO_NET:
                    Toast.makeText(getApplicationContext(), "The current network is not available.", 300).show();
                    break;
                case 11:
                    // A reply for a tab no longer shown is dropped. The rows replace the previous
                    // results rather than being appended to them.
                    if (msg.arg1 != Integer.parseInt(type)) {
                        break;
                    }
                    arrayList.clear();
                    arrayList.addAll((ArrayList<ShoppingItem>) msg.obj);

                    // A new adapter is built over the same arrayList on each accepted reply and
                    // set on the list.
                    adapter = new OrderCenterTwoAdapter(arrayList, OrderCenterTwoActivity.this);
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    break;
            }
        }
    };

}
