/*
 * Shows the details of one technician order. onCreate takes orderno and type from the Intent,
 * reads u_id from userinfo, builds the image options, binds the views and sets shop-info
 * visibility from type. getdate then posts u_id, orderno and type on a worker thread. The parsed
 * res value goes to the handler as message 1122, which fills the text views, loads the picture and
 * computes the total. Only the back button has a click action.
 */
package com.ac.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ac.util.ConnectWeb;
import com.ac.util.Wating;
import com.ac.volunteer.MyApplication;
import com.ac.volunteer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TechnicianOrderDetail extends Activity implements View.OnClickListener {
	/**
	 * Static list; onCreate adds each instance of this activity to it.
	 */
	public static List<Activity> activityList = new LinkedList<Activity>();
	/**
	 * Formats the total with at least one integer digit and exactly two decimals, so 76.5 becomes
	 * "76.50" and 0.5 becomes "0.50".
	 */
	DecimalFormat df = new DecimalFormat("######0.00");
	public String orderno="";
	public String u_id="";
	public String type="0";
	public ImageView iv_homepage_back,iv_pic_orderr;
	public TextView tv_dingdanbianhao,tv_chuangjianshijian,tv_fukuanshijian,tv_dingdanbeizhu,tv_color_heji,tv_color_order,
			tv_price_order,tv_num_order,tv_title_order,tv_top_middle,
			technicitopshouhuoren,technicitopshouhuodizhi,technicitopxiadanren;
	private RelativeLayout technicidetailtops;
	private LinearLayout shopinfolinear;
	private TextView shopinfotext;
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	Wating wating = new Wating();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		activityList.add(this);
		setContentView(R.layout.technicianorderdetail);
		orderno=getIntent().getStringExtra("orderno");
		// type is null when the extra is absent; the checks below use "1".equals(type), so null
		// falls to the hidden branch.
		type=getIntent().getStringExtra("type");
		u_id=getSharedPreferences("userinfo", Context.MODE_PRIVATE)
				.getString("u_id", "0");
		// Empty or failed image URIs show R.drawable.a. Images are cached in memory and on disk,
		// decoded as RGB_565 and faded in over 300 ms.
		options = new DisplayImageOptions.Builder().
				showImageForEmptyUri(R.drawable.a).showImageOnFail(
				R.drawable.a).resetViewBeforeLoading().cacheOnDisc()
				.cacheInMemory().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		findview();
		// Types "1" and "3" show the shop info row; any other type, or none, hides it.
		if("1".equals(type)){
			shopinfolinear.setVisibility(View.VISIBLE);
		}else if("3".equals(type)){
			shopinfolinear.setVisibility(View.VISIBLE);
		}else{
			shopinfolinear.setVisibility(View.GONE);
		}
		getdate();
	}

	private void getdate() {
		wating.startProgressDialog(TechnicianOrderDetail.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String   res = ConnectWeb.sendPost("https://app.service.example/zuliao/technicianApi/technicianOrderDetail",
						new String[]{"u_id","orderno","type"},
						new String[]{u_id,orderno,type});
				try {
					// The res field is passed on as is, and the handler turns it into a string and
					// parses it again as an object. If the response is not JSON, the dialog is
					// stopped and the screen stays empty.
					JSONObject jo = new JSONObject(res);
					Message message = Message.obtain();
					message.obj = jo.get("res");
					message.what = 1122;
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					wating.stopProgressDialog();
				}
			}
		}).start();
	}

	private void findview() {
		shopinfolinear=(LinearLayout)findViewById(R.id.shopinfolinear);
		shopinfotext=(TextView)findViewById(R.id.shopinfotext);
		technicitopxiadanren = (TextView)findViewById(R.id.technicitopxiadanren);
		tv_dingdanbianhao = (TextView)findViewById(R.id.tv_dingdanbianhao);
		tv_chuangjianshijian = (TextView)findViewById(R.id.tv_chuangjianshijian);
		tv_fukuanshijian = (TextView)findViewById(R.id.tv_fukuanshijian);
		tv_dingdanbeizhu = (TextView)findViewById(R.id.tv_dingdanbeizhu);
		tv_color_heji = (TextView)findViewById(R.id.tv_color_heji);
		tv_color_order = (TextView)findViewById(R.id.tv_color_order);
		tv_price_order = (TextView)findViewById(R.id.tv_price_order);
		tv_num_order = (TextView)findViewById(R.id.tv_num_order);
		tv_title_order = (TextView)findViewById(R.id.tv_title_order);
		tv_top_middle=(TextView)findViewById(R.id.tv_top_middle);
		tv_top_middle.setText("订单详情");
		technicitopshouhuoren = (TextView)findViewById(R.id.technicitopshouhuoren);
		technicitopshouhuodizhi = (TextView)findViewById(R.id.technicitopshouhuodizhi);
		iv_homepage_back =(ImageView)findViewById(R.id.iv_homepage_back);
		iv_homepage_back.setOnClickListener(this);
		iv_pic_orderr = (ImageView)findViewById(R.id.iv_pic_orderr);
		technicidetailtops=(RelativeLayout)findViewById(R.id.technicidetailtops);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 返回
			case R.id.iv_homepage_back:
				finish();
				break;
			default:
				break;
		}
	}
	private android.os.Handler handler = new android.os.Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// The dialog is stopped before any message code is examined.
			wating.stopProgressDialog();
			switch (msg.what) {
				case 1122:
					try {
						String rs=""+msg.obj;
						JSONObject jo=new JSONObject(rs);
						// Values are concatenated via get, so a missing key throws JSONException
						// and every view after that point stays unfilled.
						technicitopshouhuoren.setText("联系人:"+jo.get("u_y_linkname"));
						technicitopshouhuodizhi.setText("服务地址:"+jo.get("u_y_add2"));
						imageLoader.displayImage(""+jo.get("u_y_pic"), iv_pic_orderr, options);
						tv_title_order.setText(""+jo.get("u_y_proname"));
						tv_price_order.setText("套餐单价：￥"+jo.get("u_y_price"));
						tv_num_order.setText("X"+jo.get("u_y_nums"));
                        tv_color_order.setText("支付时间:"+jo.get("u_y_payTime"));
						// The total is unit price times quantity: price 25.5 and nums 3 give 76.5,
						// shown as "合计：￥76.50". Both fields must parse as numbers, or the
						// JSONException skips all later fields.
						tv_color_heji.setText("合计：￥"+df.format(jo.getDouble("u_y_price")*jo.getDouble("u_y_nums")));
						tv_dingdanbianhao.setText("订单编号:"+jo.get("u_y_orderno"));
						tv_chuangjianshijian.setText("创建时间:"+jo.get("u_y_creatTime"));
						tv_fukuanshijian.setText("支付时间:"+jo.get("u_y_payTime"));
						tv_dingdanbeizhu.setText("备注:"+jo.get("u_y_remark"));
						// The orderer line is hidden, though its text is still set.
						technicitopxiadanren.setVisibility(View.GONE);
						technicitopxiadanren.setText("下单人:"+jo.get("u_y_name"));
						shopinfotext.setText(""+jo.get("shopname"));
						// A u_bus_type of "2" hides the technicidetailtops block; any other value
						// leaves it as laid out.
						if("2".equals(""+jo.get("u_bus_type"))){
							technicidetailtops.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
			}
		}
	};
}
