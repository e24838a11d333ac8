/*
 * Runs the account top-up screen: the user picks a preset amount or types one, ticks one of two
 * payment checkboxes, and submits. Submitting posts the user id, amount and method code to the
 * server on a worker thread, and the reply reaches the main-thread handler. For method "2" the
 * reply's order string goes to the Alipay SDK on another thread, whose result comes back to the
 * same handler. Otherwise a WeChat pay request is built from the reply's fields and sent. The
 * fields price, prices and type are shared between the click handlers, the worker threads and the
 * handler, and the submit button stays disabled while a request is in flight.
 */
package com.ac.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bean.PaymentResult;

import com.ac.adapter.RechargePopWindow;
import com.ac.looppic.BaseActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.ToastUtils;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to the newest instance in onCreate so other code can reach the running screen; this
     * class never resets it.
     */
    public static RechargeActivity instance = null;
    /**
     * Shared by PaymentTask's startActivityForResult and the filter in onActivityResult, so both
     * must keep the same value.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    private ImageView iv_homepage_back;
    private TextView tv_top_middle;
    private TextView tv_recharge_50;
    private TextView tv_recharge_100;
    private TextView tv_recharge_200;
    private TextView tv_recharge_500;
    private TextView tv_recharge_1000;
    private TextView tv_recharge_2000;
    private EditText et_recharge_nume;
    private TextView tv_recharge_submit;

    private RechargePopWindow rechargePopWindow;
    private IWXAPI iwxapi;
    String u_id;
    String URL;
    String datas;
    /**
     * Stays 0.00 until a preset tile is clicked or a typed amount is parsed on submit; submit
     * reads the text box only while it is still 0.00. Once set it is not reset, so a later submit
     * reuses it.
     */
    double price=0.00;
    //获取输入的金额
    String prices="";
    /**
     * "0" means no payment method is chosen yet; the first checkbox sets "2" and the second sets
     * "3". It is sent as paymethod and, when the order reply arrives, it picks the Alipay or
     * WeChat branch.
     */
    public String type = "0";

    public CheckBox cb_pay_first;
    public CheckBox cb_pay_second;
    /**
     * The handler shows a network toast for CODE_NO_NET and does nothing for CODE_FAILURE.
     */
    private static final int CODE_FAILURE = 10;
    private static final int CODE_NO_NET = 0;//无网络

    //加载等待界面
    Wating wating=new Wating();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers the activity with the application before super.onCreate runs.
        MyApplication.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Translucent system bars are only requested on KitKat and later, where the flags exist.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 透明导航栏
        }

        SharedPreferences sp=getSharedPreferences("userinfo", MODE_PRIVATE);
        // Falls back to "0" when no user id has been saved under "userinfo".
        u_id=sp.getString("u_id", "0");
        // Only PaymentTask reads this field; the submit threads and UpData pass their endpoints as
        // literals.
        URL="https://app.example/zuliao/pingApi/userRechargeAnd";
        instance=this;

        // findView must run first, because fillData and setLisenter dereference the views it
        // assigns.
        findView();
        fillData();
        setLisenter();
    }

    private void findView() {
        iv_homepage_back = (ImageView) findViewById(R.id.iv_homepage_back);
        tv_top_middle = (TextView) findViewById(R.id.tv_top_middle);
        tv_recharge_50 = (TextView) findViewById(R.id.tv_recharge_50);
        tv_recharge_100 = (TextView) findViewById(R.id.tv_recharge_100);
        tv_recharge_200 = (TextView) findViewById(R.id.tv_recharge_200);
        tv_recharge_500 = (TextView) findViewById(R.id.tv_recharge_500);
        tv_recharge_1000 = (TextView) findViewById(R.id.tv_recharge_1000);
        tv_recharge_2000 = (TextView) findViewById(R.id.tv_recharge_2000);
        et_recharge_nume = (EditText) findViewById(R.id.et_recharge_nume);
        tv_recharge_submit = (TextView) findViewById(R.id.tv_recharge_submit);

        //充值方式选择:支付宝 微信
        cb_pay_first = (CheckBox) findViewById(R.id.cb_pay_firsts);
        cb_pay_second = (CheckBox) findViewById(R.id.cb_pay_seconds);
    }

    private void fillData() {
        tv_top_middle.setText("账户充值");
    }

    private void setLisenter() {
        iv_homepage_back.setOnClickListener(this);
        tv_recharge_50.setOnClickListener(this);
        tv_recharge_100.setOnClickListener(this);
        tv_recharge_200.setOnClickListener(this);
        tv_recharge_500.setOnClickListener(this);
        tv_recharge_1000.setOnClickListener(this);
        tv_recharge_2000.setOnClickListener(this);
        tv_recharge_submit.setOnClickListener(this);


        // Keeps the two boxes mutually exclusive. Checking one unchecks the other, whose listener
        // then gets false and does nothing, so there is no loop. Unchecking a box does not reset
        // type, so the last choice stays in effect.
        cb_pay_first.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    cb_pay_first.setChecked(true);
                    cb_pay_second.setChecked(false);

                    type = "2";
                }
            }
        });
        cb_pay_second.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked) {
                    cb_pay_second.setChecked(true);
                    cb_pay_first.setChecked(false);
                    type="3";
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The six preset cases differ only in the amount and in which tile gets the rechart_money
        // background. Each sets price, resets the other five tiles to rechart_nochange and stops
        // the amount box from taking focus by touch.
        switch (v.getId()) {
            case R.id.iv_homepage_back:
                finish();
                break;

            case R.id.tv_recharge_50:
                price=50;
                tv_recharge_100.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_200.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_500.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_1000.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_2000.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_50.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_money));
                et_recharge_nume.setFocusableInTouchMode(false);
                break;

            case R.id.tv_recharge_100:
                price=100;
                tv_recharge_100.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_money));
                tv_recharge_200.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_500.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_1000.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_2000.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_50.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                et_recharge_nume.setFocusableInTouchMode(false);
                break;

            case R.id.tv_recharge_200:
                price=200;
                tv_recharge_100.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_200.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_money));
                tv_recharge_500.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_1000.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_2000.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_50.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                et_recharge_nume.setFocusableInTouchMode(false);
                break;

            case R.id.tv_recharge_500:
                price=500;
                tv_recharge_100.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_200.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_500.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_money));
                tv_recharge_1000.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_2000.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_50.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                et_recharge_nume.setFocusableInTouchMode(false);
                break;

            case R.id.tv_recharge_1000:
                price=1000;
                tv_recharge_100.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_200.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_500.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_1000.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_money));
                tv_recharge_2000.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_50.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                et_recharge_nume.setFocusableInTouchMode(false);
                break;

            case R.id.tv_recharge_2000:
                price=2000;
                tv_recharge_100.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_200.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_500.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_1000.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                tv_recharge_2000.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_money));
                tv_recharge_50.setBackgroundDrawable(getResources().getDrawable(R.drawable.rechart_nochange));
                et_recharge_nume.setFocusableInTouchMode(false);
                break;

            case R.id.tv_recharge_submit:
                // Disabled first so repeated taps cannot start parallel orders. It is re-enabled
                // on each validation failure below, and later by the handler when a WeChat order
                // reply or an Alipay result arrives.
                tv_recharge_submit.setEnabled(false);
                if ( // 默认的条件
                        type.equals("0")) {
                    Toast.makeText(this,"请选择充值方式",Toast.LENGTH_SHORT).show();
                    tv_recharge_submit.setEnabled(true);
                }else if(price==0.00){
                    prices=et_recharge_nume.getText().toString();
                    if(prices.equals("")){
                        ToastUtils.Short(this,"请选择或输入金额");
                        tv_recharge_submit.setEnabled(true);
                    }else{
                        // Stores the typed amount in price so UpData later reports it, but the
                        // request below sends the raw text, e.g. "88" rather than "88.0".
                        price= Double.parseDouble(prices);
                        // The post runs off the main thread and hands its raw reply to the handler
                        // as message 16.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String[] names = new String[]{"u_id", "money", "paymethod"};
                                String[] values = new String[]{u_id, prices+"", type};
                                String reString = ConnectWeb.sendPost("https://app.example/zuliao/pingApi/userRechargeAnd", names, values);
                                Message message = Message.obtain();
                                message.obj = reString;
                                message.what = 16;
                                handler.sendMessage(message);
                            }
                        }).start();
                    }

                }else{
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String[] names = new String[]{"u_id", "money", "paymethod"};
                            // A preset amount is sent as double text, e.g. price 100 is sent as
                            // "100.0".
                            String[] values = new String[]{u_id, price+"", type};
                            String reString = ConnectWeb.sendPost("https://app.example/zuliao/pingApi/userRechargeAnd", names, values);
                            Message message = Message.obtain();
                            message.obj = reString;
                            message.what = 16;
                            handler.sendMessage(message);
                        }
                    }).start();
                }



                break;

        }
    }

    /**
     * Acts only on this screen's payment request code with RESULT_OK. When the returned pay_result
     * extra is "success", it notifies the server through UpData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
                if ("success".equals(result)) {
                    Toast.makeText(this, "支付成功！", 1000).show();
                    // 系统通知后台成功
                    UpData();
                }
            }
        }
    }

    /**
     * Posts the same u_id, price and type fields to the success endpoint on a worker thread and
     * routes the reply to the handler as message 15.
     */
    private void UpData() {
        wating.startProgressDialog(RechargeActivity.this);
        new Thread(new Runnable() {
            @Override
            public void run() {

                String res = "";
                String[] names = new String[]{"u_id", "money", "paymethod"};
                String[] values = new String[]{u_id, price+"", type};
                res = ConnectWeb.sendPost("https://app.example/zuliao/pingApi/userRechargeSuccess", names, values);
                Message message = Message.obtain();
                message.obj = res;
                message.what = 15;
                handler.sendMessage(message);
            }
        }).start();

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds it. Field initialisers
     * run during construction on the main thread, so handleMessage can touch views and show
     * toasts.
     */
    private Handler handler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            wating.stopProgressDialog();
            switch (msg.what) {
                case CODE_NO_NET:
                    Toast.makeText(getApplicationContext(),"The current network is not available.",300).show();
                    break;
                case CODE_FAILURE:
                    break;

                //充值结果
                case 15:
                    // Result codes "3000", "3001" and "3002" are shown as failures, and any other
                    // res value counts as success and closes the screen. Unparseable replies are
                    // ignored silently.
                    try {
                        JSONObject jo = new JSONObject(msg.obj.toString());
                        if (jo.getString("res").equals("3000")) {
                            Toast.makeText(getApplicationContext(),"充值失败",300).show();
                        }else if(jo.getString("res").equals("3001")){
                            Toast.makeText(getApplicationContext(),"充值失败",300).show();
                        }else if( jo.getString("res").equals("3002")){
                            Toast.makeText(getApplicationContext(),"充值失败",300).show();
                        }else{
                            Toast.makeText(getApplicationContext(),"充值成功",300).show();
                            finish();
                        }

                    } catch (Exception e) {

                    }
                    break;
                case 16:
                    try {
                        // Expects an object whose "state" reads as "true", with the order data
                        // under "res". Android's getString turns a JSON boolean true into "true",
                        // so either form passes. Any other state shows nothing and leaves the
                        // submit button disabled.
                        JSONObject json=new JSONObject(msg.obj.toString());
                        if(json.getString("state").equals("true")){
                            JSONObject jsonObject=json.getJSONObject("res");
                            Log.e("微信订单号 == ", jsonObject.toString() + "");
                            // type is read when the reply arrives, not when submit was pressed, so
                            // toggling the checkboxes in between changes which payment branch
                            // runs.
                            if(type.equals("2")){

                                String result=jsonObject.getString("result");
                                pay(result);

                            }else{
                                String appid=jsonObject.getString("appid");//应用ID
                                String partnerid=jsonObject.getString("partnerid");//商户号
                                String prepayid=jsonObject.getString("prepayid");//预支付ID
                                String noncestr=jsonObject.getString("noncestr");//随机串
                                String timestamp=jsonObject.getString("timestamp");//时间戳
                                String sign=jsonObject.getString("sign");//签名

                                Log.e("微信订单号 == ", appid + "");
                                Toast.makeText(getApplicationContext(), "生成订单成功", 200).show();
                                tv_recharge_submit.setEnabled(true);
                                // The six reply fields are passed straight through and must match
                                // what the server signed.
                                toWXPay(appid, partnerid, prepayid, noncestr, timestamp, sign);
                            }


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 17:
                    // msg.obj is the map that payV2 returned in pay; PaymentResult pulls the
                    // result text and status code out of it.
                    PaymentResult payResult = new PaymentResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    tv_recharge_submit.setEnabled(true);
                    // 判断resultStatus 为9000则代表支付成功
                    switch (resultStatus) {
                        // Only "9000" closes the screen. "6004" and "8000" show no toast, and any
                        // unlisted status falls to the generic error toast.
                        case "9000":
                            Toast.makeText(RechargeActivity.this, "付款成功", Toast.LENGTH_SHORT).show();
                            finish();
                            break;
                        case "4000":
                            Toast.makeText(RechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            break;
                        case "5000":
                            Toast.makeText(RechargeActivity.this, "请勿重复支付", Toast.LENGTH_SHORT).show();
                            break;
                        case "6001":
                            Toast.makeText(RechargeActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
                            break;
                        case "6002":
                            Toast.makeText(RechargeActivity.this, "网络连接出错，请检查网络连接", Toast.LENGTH_SHORT).show();
                            break;
                        case "6004":
                            break;
                        case "8000":
                            break;
                        default:
                            Toast.makeText(RechargeActivity.this, "支付出错啦", Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }

    };


    private void toWXPay(String appid, String partnerid, String prepayid, String noncestr, String timestamp, String sign) {
        // The API is created with a null app id, and registerApp then supplies the id that came
        // from the server reply.
        iwxapi = WXAPIFactory.createWXAPI(RechargeActivity.this, null); //初始化微信api
        iwxapi.registerApp(appid); //注册appid

        PayReq request = new PayReq();
        request.appId = appid;
        request.partnerId = partnerid;
        request.prepayId= prepayid;
        // A fixed package value; the other fields come from the server reply, including the
        // server-made sign.
        request.packageValue = "Sign=WXPay";
        request.nonceStr= noncestr;
        request.timeStamp= timestamp;
        request.sign= sign;
        iwxapi.sendReq(request);//发送调起微信的请求
    }



    /**
     * payV2 blocks until the user finishes in the Alipay flow, so it runs on its own thread. Its
     * result map reaches the handler as message 17, and passing true lets the SDK show its own
     * loading view.
     */
    private void pay(final String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = 17;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 显示提示信息
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    /**
     * post 请求 okhttp
     */
    private static String postJson(String url, String json) throws IOException {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        OkHttpClient client = new OkHttpClient();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * 支付请求体
     */
    class PaymentRequest {
        String u_id;
        double money;
        int paymethod;

        public PaymentRequest(String u_id, double money, int paymethod) {
            this.u_id = u_id;
            this.money = money;
            this.paymethod = paymethod;

        }
    }

    /**
     * 支付请求任务
     */
    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(PaymentRequest... pr) {
            PaymentRequest paymentRequest = pr[0];

            String data = null;

            String json = new Gson().toJson(paymentRequest);
            try {
                data = postJson(URL, json);
                JSONObject dataJson = new JSONObject(data);
                datas = dataJson.getString("orderNo");

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (data == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            } else {
                Log.d("charge", data);
                Intent intent = new Intent();
                String packageName = getPackageName();
                // The target is the class named wxapi.WXPayEntryActivity under this app's package,
                // e.g. package p gives p.wxapi.WXPayEntryActivity. Its result returns to
                // onActivityResult through REQUEST_CODE_PAYMENT.
                ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                intent.setComponent(componentName);
                startActivityForResult(intent, REQUEST_CODE_PAYMENT);
            }
            return data;
        }

        @Override
        protected void onPostExecute(String data) {

        }
    }

    /**
     * 方法描述：getOutTradeNo获取商户订单号
     */
    public String getOutTradeNo() {
        // The pattern gives 10 digits from month to second, and a random int is appended before
        // the text is cut to 15 characters. For example, 0312143005 and 123456789 give
        // "031214300512345".
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
                Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);

        return key;
    }

}
