/*
 * Adapter that shows a list of JianzhiOrderCenterItem orders and lets the user delete, reject or
 * accept an order from its row. getView picks the status label and which action buttons to show
 * from each item's pay type, then its order type. A button click copies the item's id or order
 * number into a shared field and calls one of three request methods. Each request method shows a
 * progress dialog and posts to the server on a new thread, and the result comes back through the
 * handler. The handler dismisses the dialog, shows a toast and, on success, tells
 * JianzhiOrderActivity.instance to reload its data.
 */
package com.ac.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.item.JianzhiOrderCenterItem;
import com.ac.mine.JianzhiOrderActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.Wating;
import com.ac.volunteer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import org.json.JSONObject;

public class JianzhiOrderCenterAdapter extends BaseAdapter {
	
	/**
	 * Shared across getView calls and reassigned on each one, so it only ever refers to the row
	 * currently being bound.
	 */
	private ViewHolder holder = null;
	private LayoutInflater inflater;
	private ArrayList<JianzhiOrderCenterItem> arrayList;
	private Context context;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	/**
	 * User id read from the "userinfo" preferences in the constructor, or "0" if it was never
	 * saved; it is sent with the reject and accept requests.
	 */
	String u_id;
	/**
	 * Progress dialog that each request method opens before its thread starts; the handler closes
	 * it when the reply arrives.
	 */
	public Wating wating=new Wating();
	 private static final int CODE_NO_NET = 0;
	 private static final int CODE_FAILURE = 10;
	
	public JianzhiOrderCenterAdapter(ArrayList<JianzhiOrderCenterItem> arrayList, Context context) {
		this.arrayList = arrayList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Empty or failed image URIs show drawable a. The old bitmap is cleared before loading,
		// images are cached on disk and in memory, scaled exactly to the view, decoded as RGB_565
		// (2 bytes per pixel) and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.a)
		.showImageOnFail(R.drawable.a).resetViewBeforeLoading()
		.cacheOnDisc().cacheInMemory().imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300)).build();
		 u_id = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("u_id", "0");
	}
	
	@Override
	public int getCount() {
		return arrayList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and has its views looked up; a recycled row gets its
		// ViewHolder back from the tag set below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order_center, null);
			holder = new ViewHolder();
			holder.iv_pic_order=(ImageView) convertView.findViewById(R.id.iv_pic_order);
			holder.tv_brand_order=(TextView) convertView.findViewById(R.id.tv_brand_order);
			holder.tv_type_order=(TextView) convertView.findViewById(R.id.tv_type_order);
			holder.tv_title_order=(TextView) convertView.findViewById(R.id.tv_title_order);
			holder.tv_color_order=(TextView) convertView.findViewById(R.id.tv_color_order);
			holder.tv_price_order=(TextView) convertView.findViewById(R.id.tv_price_order);
			holder.tv_num_order=(TextView) convertView.findViewById(R.id.tv_num_order);
			holder.tv_price1_order=(TextView) convertView.findViewById(R.id.tv_price1_order);
			holder.tv_delete_order=(TextView) convertView.findViewById(R.id.tv_delete_order);
			holder.tv_look_order=(TextView) convertView.findViewById(R.id.tv_look_order);
			holder.tv_assess_order=(TextView) convertView.findViewById(R.id.tv_assess_order);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		imageLoader.displayImage(arrayList.get(position).getU_y_pic(), holder.iv_pic_order, options);

		holder.tv_brand_order.setText(arrayList.get(position).getU_y_name());
		// Pay type is checked first: "0" hides all three buttons and "2" shows only delete. Any
		// other value falls through to the order-type checks.
		if(arrayList.get(position).getU_y_payType().equals("0")){
			holder.tv_type_order.setText("未支付");
			holder.tv_look_order.setVisibility(View.GONE);
			holder.tv_assess_order.setVisibility(View.GONE);
			holder.tv_delete_order.setVisibility(View.GONE);
		}else if(arrayList.get(position).getU_y_payType().equals("2")){
			holder.tv_type_order.setText("取消支付");
			holder.tv_assess_order.setVisibility(View.GONE);
			holder.tv_look_order.setVisibility(View.GONE);
			holder.tv_delete_order.setVisibility(View.VISIBLE);
			holder.tv_delete_order.setText("删除订单");
			// 删除订单
			holder.tv_delete_order.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The id goes into a field rather than a parameter, and DeleteData's thread
					// reads that field when it runs.
					u_y_id =arrayList.get(position).getU_y_id();
					DeleteData();
				}
			});
		}else{
			// If the order type is not "0" to "4", none of these branches runs, so the recycled
			// row keeps the text, visibility and listeners it was last given.
			if (arrayList.get(position).getU_y_orderType()
					.equals("0")) {
				holder.tv_type_order.setText("新订单");
				holder.tv_delete_order.setText("拒绝接单");
				holder.tv_assess_order.setText("立即接单");
				holder.tv_look_order.setVisibility(View.GONE);
				holder.tv_assess_order.setVisibility(View.VISIBLE);
				holder.tv_delete_order.setVisibility(View.VISIBLE);
				//拒绝接单
				holder.tv_delete_order.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Stored in u_y_orderno, which is shared with the accept button and read
						// later by the request thread.
						u_y_orderno=arrayList.get(position).getU_y_orderno();
						QuxiaoData1();
					}
				});
				//立即接单
				holder.tv_assess_order.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						u_y_orderno=arrayList.get(position).getU_y_orderno();
						JiedanData();
					}
				});
			}else if (arrayList.get(position).getU_y_orderType().equals("1")) {
				holder.tv_type_order.setText("未完成");
				holder.tv_assess_order.setVisibility(View.GONE);
				holder.tv_look_order.setVisibility(View.GONE);
				holder.tv_delete_order.setVisibility(View.GONE);
			}else if (arrayList.get(position).getU_y_orderType().equals("2")) {
				holder.tv_type_order.setText("已完成");
				holder.tv_assess_order.setVisibility(View.GONE);
				holder.tv_look_order.setVisibility(View.GONE);
				holder.tv_delete_order.setVisibility(View.VISIBLE);
				holder.tv_delete_order.setText("删除订单");
				// 删除订单
				holder.tv_delete_order
						.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								u_y_id =arrayList.get(position).getU_y_id();
								DeleteData();
							}
						});
			}else if (arrayList.get(position).getU_y_orderType().equals("3")) {
				holder.tv_type_order.setText("取消订单");
				holder.tv_assess_order.setVisibility(View.GONE);
				holder.tv_look_order.setVisibility(View.GONE);
				// Type "3" and type "4" attach a delete listener, but the button is GONE, so the
				// listener only matters if the row is rebound to another state.
				holder.tv_delete_order.setVisibility(View.GONE);
				holder.tv_delete_order.setText("删除订单");
				// 删除订单
				holder.tv_delete_order.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						u_y_id =arrayList.get(position).getU_y_id();
						DeleteData();
					}
				});
			}else if (arrayList.get(position).getU_y_orderType().equals("4")) {
				holder.tv_type_order.setText("用户取消订单");
				holder.tv_assess_order.setVisibility(View.GONE);
				holder.tv_look_order.setVisibility(View.GONE);
				holder.tv_delete_order.setVisibility(View.GONE);
				holder.tv_delete_order.setText("删除订单");
				// 删除订单
				holder.tv_delete_order.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						u_y_id =arrayList.get(position).getU_y_id();
						DeleteData();
					}
				});
			}
		}
		
		// These fields are filled the same way for every status.
		holder.tv_title_order.setText("用户名："+arrayList.get(position).getU_y_proname());
		holder.tv_color_order.setText("预约时间段："+arrayList.get(position).getU_y_time());
		holder.tv_price_order.setText("￥"+arrayList.get(position).getU_y_price());
		// The total line always says one package and repeats the single price. For example, a
		// price of 88 gives "共1个套餐    合计：￥88".
		holder.tv_price1_order.setText("共1个套餐    合计：￥"+arrayList.get(position).getU_y_price());
		return convertView;
	}
	
	class ViewHolder {
		ImageView iv_pic_order;
		TextView tv_brand_order, tv_type_order, tv_title_order, tv_color_order,
				tv_price_order, tv_num_order;
		TextView tv_price1_order;
		TextView tv_delete_order,tv_look_order, tv_assess_order;
	}


	/**
	 * 删除订单
	 */
	String u_y_id ;
	/**
	 * Sends the current u_y_id to the delete endpoint on a new thread and passes the raw response
	 * string to the handler with what = 15.
	 */
	private void DeleteData(){
		wating.startProgressDialog(context);
		new Thread(new Runnable() {
			
			@Override
			public void run() {

					// sendPost takes parallel arrays: parameter names in the first and values in
					// the second, paired by index.
					String res=ConnectWeb.sendPost("https://app.example/zuliao/ordersApi/userDeteleTechnicianOrder", new String[]{ "u_y_id"},new String[]{u_y_id});
					Message message =Message.obtain();
					message.obj = res;
					message.what = 15;
					handler.sendMessage(message);
			}
		}).start();
	}
	String u_y_orderno;
	/**
	 * 拒绝接单
	 */
	private void QuxiaoData1(){
		// Reject request: sends u_id and the current u_y_orderno as "u_id" and "orderno", and
		// hands the response to the handler as what = 16.
		wating.startProgressDialog(context);
		new Thread(new Runnable() {
			
			@Override
			public void run() {

					String res=ConnectWeb.sendPost("https://app.example/zuliao/technicianApi/technicianRejectOrder", new String[]{ "u_id","orderno"},new String[]{u_id,u_y_orderno});
					Message message =Message.obtain();
					message.obj = res;
					message.what = 16;
					handler.sendMessage(message);
			}
		}).start();
	}
	
	/**
	 * 立即接单
	 */
	private void JiedanData(){
		// Accept request: same parameters as the reject request, sent to the accept endpoint and
		// returned to the handler as what = 17.
		wating.startProgressDialog(context);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
					String res=ConnectWeb.sendPost("https://app.example/zuliao/technicianApi/technicianAdoptOrder", new String[]{ "u_id","orderno"},new String[]{u_id,u_y_orderno});
					Message message =Message.obtain();
					message.obj = res;
					message.what = 17;
					handler.sendMessage(message);
			}
		}).start();
	}
	
	 /**
	  * The no-argument Handler constructor binds to the looper of the thread that builds the
	  * adapter, so the toasts and the activity refresh run on that thread, not on the request
	  * threads.
	  */
	 @SuppressLint("NewApi")
		private Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	
	        	// The dialog is closed before the switch, so every message ends the wait,
	        	// including unknown codes.
	        	wating.stopProgressDialog();
	            switch (msg.what) {
	            case CODE_NO_NET:
	                Toast.makeText(context, "The current network is not available.", 300).show();
	                break;
	            case 15:
	            	//删除
	            	try {
	            		// If the response is null or not JSON, or has no "res" key, an exception
	            		// is thrown and the catch shows the network-busy toast.
	            		JSONObject jo = new JSONObject(msg.obj.toString());
						// The codes "3000", "3001" and "3002" all show the same order-not-found
						// toast. Any other "res" value is treated as success.
						if (jo.getString("res").equals("3000")) {
							Toast.makeText(context, "这个订单不存在", 300).show();
						} else if (jo.getString("res").equals("3001")) {
							Toast.makeText(context, "这个订单不存在", 300).show();
						} else if (jo.getString("res").equals("3002")) {
							Toast.makeText(context, "这个订单不存在", 300).show();
						} else {
							Toast.makeText(context, "删除成功", 300).show();
							// Reloads the order list through the activity's static instance; the
							// adapter never changes arrayList itself.
							JianzhiOrderActivity.instance.getSecondData();
						}
					} catch (Exception e) {
						Toast.makeText(context, "网络拥堵,请稍后再试", 300).show();
					}
	                break;
	            case 16:
	            	//拒绝
	            	try {
	            		JSONObject jo = new JSONObject(msg.obj.toString());
						if (jo.getString("res").equals("3000")) {
							Toast.makeText(context, "这个订单不存在", 300).show();
						} else if (jo.getString("res").equals("3001")) {
							Toast.makeText(context, "这个订单不存在", 300).show();
						} else if (jo.getString("res").equals("3002")) {
							Toast.makeText(context, "这个订单不存在", 300).show();
						} else {
							Toast.makeText(context, "拒绝成功", 300).show();
							JianzhiOrderActivity.instance.getSecondData();
						}
					} catch (Exception e) {
						Toast.makeText(context, "网络拥堵,请稍后再试", 300).show();
					}
	                break;
	            case 17:
	            	//接单
	            	try {
	            		JSONObject jo = new JSONObject(msg.obj.toString());
						if (jo.getString("res").equals("3000")) {
							Toast.makeText(context, "这个订单不存在", 300).show();
						} else if (jo.getString("res").equals("3001")) {
							Toast.makeText(context, "这个订单不存在", 300).show();
						} else if (jo.getString("res").equals("3002")) {
							Toast.makeText(context, "这个订单不存在", 300).show();
						} else {
							Toast.makeText(context, "接单成功", 300).show();
							JianzhiOrderActivity.instance.getSecondData();
						}
					} catch (Exception e) {
						Toast.makeText(context, "网络拥堵,请稍后再试", 300).show();
					}
	                break;
	               
				
	            default:
	                break;
	            }
	        };
	    };
}
