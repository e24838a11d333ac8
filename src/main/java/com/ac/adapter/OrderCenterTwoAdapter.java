/*
 * Shows the user's product orders and drives their actions. getView fills each row from a
 * ShoppingItem and picks one state in a fixed order: unpaid, then awaiting shipment, then awaiting
 * receipt, then commented, otherwise received. At most one action button is shown. A cancel or
 * logistics click copies the row's data into the shared field orderno or wuliu, starts a progress
 * dialog and posts to a server on a new thread. The reply comes back as a Message to the handler,
 * which stops the dialog and then shows a toast, refreshes the order list or opens the logistics
 * screen.
 */
package com.ac.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.homepage.LogisticsQueryActivity;
import com.ac.item.ShoppingItem;
import com.ac.mine.CommentShopActivity;
import com.ac.mine.OrderCenterTwoActivity;
import com.ac.util.ConnectWeb;
import com.ac.util.ExpressInfo;
import com.ac.util.Wating;
import com.ac.volunteer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import org.json.JSONObject;

//商品订单列表adapter
// o_u_payState 0未支付；o_u_orderState 0待发货，1待收货，2已收货；o_u_commentState 1已评价
public class OrderCenterTwoAdapter extends BaseAdapter {
	private ArrayList<ShoppingItem> arrayList;
	private Context context;
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	public Wating wating = new Wating();
	/**
	 * u_id is read from the userinfo preferences once, at construction, and defaults to "0".
	 * orderno is read by the worker thread when it runs, so it holds whichever order was clicked
	 * last.
	 */
	String u_id, orderno;
	/**
	 * Row whose logistics were last requested. It is read both by the worker thread and by the
	 * handler when the reply arrives.
	 */
	ShoppingItem wuliu;

	public OrderCenterTwoAdapter(ArrayList<ShoppingItem> arrayList, Context context) {
		this.arrayList = arrayList;
		this.context = context;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.a)
				.showImageOnFail(R.drawable.a)
				.resetViewBeforeLoading()
				.cacheOnDisc().cacheInMemory().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
		SharedPreferences sharedPreferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		u_id = sharedPreferences.getString("u_id", "0");
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int i) {
		return arrayList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_order_center, null);
			holder = new ViewHolder();
			holder.iv_pic_order = (ImageView) view.findViewById(R.id.iv_pic_order);
			holder.tv_brand_order = (TextView) view.findViewById(R.id.tv_brand_order);
			holder.tv_type_order = (TextView) view.findViewById(R.id.tv_type_order);
			holder.tv_title_orderno = (TextView) view.findViewById(R.id.tv_title_orderno);
			holder.tv_title_order = (TextView) view.findViewById(R.id.tv_title_order);
			holder.tv_color_order = (TextView) view.findViewById(R.id.tv_color_order);
			holder.tv_price_order = (TextView) view.findViewById(R.id.tv_price_order);
			holder.tv_num_order = (TextView) view.findViewById(R.id.tv_num_order);
			holder.tv_price1_order = (TextView) view.findViewById(R.id.tv_price1_order);
			holder.tv_delete_order = (TextView) view.findViewById(R.id.tv_delete_order);
			holder.tv_look_order = (TextView) view.findViewById(R.id.tv_look_order);
			holder.tv_assess_order = (TextView) view.findViewById(R.id.tv_assess_order);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final ShoppingItem item = arrayList.get(position);

		imageLoader.displayImage(item.getIndexpic(), holder.iv_pic_order, options);
		holder.tv_brand_order.setText(item.getProductname());
		holder.tv_title_orderno.setText("订单号:" + item.getO_u_orderno());
		holder.tv_title_order.setText(item.getProDetailsName());
		holder.tv_color_order.setText("规格：" + item.getStand());
		holder.tv_price_order.setText("￥" + item.getPrice());
		holder.tv_num_order.setText("x" + item.getNum());
		holder.tv_price1_order.setText("运费：￥" + item.getO_u_shipfee() + "    合计：￥" + item.getO_u_amountAll());

		// All three action buttons are hidden first because a recycled row may still show the
		// button of an earlier order. Each branch below reveals at most one.
		holder.tv_delete_order.setVisibility(View.GONE);
		holder.tv_look_order.setVisibility(View.GONE);
		holder.tv_assess_order.setVisibility(View.GONE);
		// Branch order matters. Payment state wins over order state, and comment state is checked
		// only when order state is neither 0 nor 1. For example, payState 1, orderState 2 and
		// commentState 0 reach the last branch, shown as received with a comment button.
		if ("0".equals(item.getO_u_payState())) {
			holder.tv_type_order.setText("未支付");
			holder.tv_delete_order.setText("取消订单");
			holder.tv_delete_order.setVisibility(View.VISIBLE);
			holder.tv_delete_order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The number is copied to the field because the worker thread reads orderno,
					// not the captured item.
					orderno = item.getO_u_orderno();
					QuxiaoData();
				}
			});
		} else if ("0".equals(item.getO_u_orderState())) {
			holder.tv_type_order.setText("待发货");
		} else if ("1".equals(item.getO_u_orderState())) {
			holder.tv_type_order.setText("待收货");
			holder.tv_look_order.setText("查看物流");
			holder.tv_look_order.setVisibility(View.VISIBLE);
			holder.tv_look_order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					wuliu = item;
					WuliuData();
				}
			});
		} else if ("1".equals(item.getO_u_commentState())) {
			holder.tv_type_order.setText("已评价");
		} else {
			holder.tv_type_order.setText("已收货");
			holder.tv_assess_order.setText("去评价");
			holder.tv_assess_order.setVisibility(View.VISIBLE);
			holder.tv_assess_order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the product id, specification, order number, main picture and detail
					// name to the comment screen.
					Intent next = new Intent(context, CommentShopActivity.class);
					next.putExtra("productid", item.getProductid());
					next.putExtra("stand", item.getStand());
					next.putExtra("orderno", item.getO_u_orderno());
					next.putExtra("indexpic", item.getIndexpic());
					next.putExtra("name", item.getProDetailsName());
					context.startActivity(next);
				}
			});
		}
		return view;
	}

	class ViewHolder {
		ImageView iv_pic_order;
		TextView tv_brand_order, tv_type_order, tv_title_orderno, tv_title_order,
				tv_color_order, tv_price_order, tv_num_order, tv_price1_order;
		TextView tv_delete_order, tv_look_order, tv_assess_order;
	}

	//取消订单
	private void QuxiaoData() {
		wating.startProgressDialog(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The request runs on a background thread because the platform forbids network
				// calls on the main thread. The reply string travels as message.obj with what set
				// to 16, so the handler can tell it apart from a logistics reply.
				String res = ConnectWeb.sendPost("https://api.example/zuliao/ordersApi/userCancelOrder",
						new String[] { "u_id", "orderno" }, new String[] { u_id, orderno });
				Message message = Message.obtain();
				message.obj = res;
				message.what = 16;
				handler.sendMessage(message);
			}
		}).start();
	}

	//查看物流
	private void WuliuData() {
		wating.startProgressDialog(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends the courier code from o_k_daihao and the tracking number from o_k_orderno.
				String res = ConnectWeb.sendPost("https://express.example/api/expressApi/query",
						new String[] { "code", "number" }, new String[] { wuliu.getO_k_daihao(), wuliu.getO_k_orderno() });
				Message message = Message.obtain();
				message.obj = res;
				message.what = 17;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * This Handler binds to the looper of the thread that creates the adapter. When that is the
	 * main thread, replies are handled there and may touch views and show toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is stopped before anything else, so it closes on every reply, including
			// ones that fail to parse.
			wating.stopProgressDialog();
			switch (msg.what) {
			case 16:// 取消订单
				try {
					String res = new JSONObject(msg.obj.toString()).getString("res");
					// A res value of 3000, 3001 or 3002 is shown as "order not found". Any other
					// value counts as success and reloads the list through
					// OrderCenterTwoActivity.instance, which must be non-null.
					if (res.equals("3000") || res.equals("3001") || res.equals("3002")) {
						Toast.makeText(context, "这个订单不存在", 300).show();
					} else {
						Toast.makeText(context, "取消成功", 300).show();
						OrderCenterTwoActivity.instance.getSecondData();
					}
				} catch (Exception e) {
					Toast.makeText(context, "网络拥堵,请稍后再试", 300).show();
				}
				break;
			case 17:// 查看物流
				try {
					// The res array is re-serialised and parsed by Gson into ExpressInfo objects.
					// Because ExpressInfo is Parcelable, the list can go into the intent below.
					ArrayList<ExpressInfo> infos = new Gson().fromJson(new JSONObject(msg.obj.toString()).getJSONArray("res").toString(),
							new TypeToken<ArrayList<ExpressInfo>>() {}.getType());
					if (infos.isEmpty()) {
						Toast.makeText(context, "暂无物流信息", 300).show();
					} else {
						Intent next = new Intent(context, LogisticsQueryActivity.class);
						next.putParcelableArrayListExtra("infos", infos);
						// wuliu is read here, after the reply arrives, so it refers to the most
						// recently clicked row.
						next.putExtra("number", wuliu.getO_k_orderno());
						next.putExtra("code", wuliu.getO_k_daihao());
						next.putExtra("name", wuliu.getProductname());
						context.startActivity(next);
					}
				} catch (Exception e) {
					Toast.makeText(context, "网络拥堵,请稍后再试", 300).show();
				}
				break;
			}
		}
	};
}
