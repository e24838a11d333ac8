/*
 * Fills each row of the order list from an OrderCenterItem and picks, from the item's payment type
 * and then its order type, the status label and the text, visibility and action of the three
 * buttons. Some buttons only open another activity and pass the order number or ids as extras.
 * Others first write the shared field u_y_id or u_y_orderno and then call a request method, whose
 * background thread reads that field when it runs. Each thread posts the raw server response to
 * the handler with a what code; the handler hides the progress dialog, shows a toast and, on
 * success, asks OrderCenterActivity to reload the list.
 */
package com.ac.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.homepage.AppointmentOneActivity;
import com.ac.homepage.BaiDuPointMap;
import com.ac.item.OrderCenterItem;
import com.ac.mine.CommentActivity;
import com.ac.mine.JinDuActivity;
import com.ac.mine.OrderCenterActivity;
import com.ac.mine.TechnicianOrderDetail;
import com.ac.util.ConnectWeb;
import com.ac.util.Wating;
import com.ac.volunteer.ComplaintTechnicianActivity;
import com.ac.volunteer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

//订单列表adapter
public class OrderCenterAdapter extends BaseAdapter {
	/**
	 * Backing list, read by index both when a row is bound and again when one of its buttons is
	 * clicked. The adapter holds the caller's reference, so changes to the list show after
	 * notifyDataSetChanged.
	 */
	private ArrayList<OrderCenterItem> arrayList;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holder of the row being bound; getView reassigns it on every call, and the listeners built
	 * there never read it, so it only means something during that call.
	 */
	private ViewHolder holder = null;
	/**
	 * Formats the row total with at least one integer digit and exactly two decimals, e.g. 7.5
	 * becomes "7.50".
	 */
	DecimalFormat df = new DecimalFormat("######0.00");

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	/**
	 * Shown by each request method before its thread starts, and stopped by the handler on every
	 * message it receives.
	 */
	public Wating wating = new Wating();
	/**
	 * u_y_id and u_y_orderno are written by a click listener just before a request method is
	 * called, and that method's thread reads them when it runs. u_id is the user id loaded in the
	 * constructor.
	 */
	String u_y_id, u_id,u_y_orderno;

	/**
	 * CODE_NO_NET selects the handler's no-network toast; the request methods here post 15, 16 or
	 * 155.
	 */
	private static final int CODE_NO_NET = 0, CODE_FAILURE = 10;
	String u_s_id;

	public OrderCenterAdapter(ArrayList<OrderCenterItem> arrayList,
			Context context) {
		super();
		this.arrayList = arrayList;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Image options shared by all rows. resetViewBeforeLoading clears a recycled ImageView so
		// it doesn't show the last order's picture while the new one loads. RGB_565 uses 2 bytes
		// per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.a) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.a) // 设置图片加载或解码过程中发生错误显示的图片
				.resetViewBeforeLoading()
				.cacheOnDisc().cacheInMemory().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)) // 是否图片加载好后渐入的动画时间
				.build();
		// u_id is "0" when the "userinfo" preferences hold no saved id; it is read only here, so a
		// later login is not seen by this adapter.
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"userinfo", Context.MODE_PRIVATE);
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
		// Position is used as the id, so ids are not stable when items are added or removed.
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		// Final copy captured by the click listeners, which call arrayList.get(i) again at click
		// time rather than keeping the item bound here.
		final int i = position;
		// A new row is inflated and its views looked up only once; a recycled row gets its holder
		// back from the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.item_order_center, null);
			holder = new ViewHolder();
			holder.iv_pic_order = (ImageView) view
					.findViewById(R.id.iv_pic_order);
			holder.tv_brand_order = (TextView) view
					.findViewById(R.id.tv_brand_order);
			holder.tv_type_order = (TextView) view
					.findViewById(R.id.tv_type_order);

			holder.tv_title_order = (TextView) view
					.findViewById(R.id.tv_title_order);
			holder.tv_color_order = (TextView) view
					.findViewById(R.id.tv_color_order);
			holder.tv_price_order = (TextView) view
					.findViewById(R.id.tv_price_order);
			holder.tv_num_order = (TextView) view
					.findViewById(R.id.tv_num_order);
			holder.tv_price1_order = (TextView) view
					.findViewById(R.id.tv_price1_order);

			holder.tv_delete_order = (TextView) view
					.findViewById(R.id.tv_delete_order);
			holder.tv_look_order = (TextView) view
					.findViewById(R.id.tv_look_order);
			holder.tv_assess_order = (TextView) view
					.findViewById(R.id.tv_assess_order);
			holder.tv_title_orderno = (TextView) view
					.findViewById(R.id.tv_title_orderno);
			holder.orderjsitemlinear = (LinearLayout) view.findViewById(R.id.orderjsitemlinear);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// The loader falls back to the placeholder drawable when the picture URI is empty or fails
		// to load.
		imageLoader.displayImage(arrayList.get(i).getU_y_pic(),
				holder.iv_pic_order, options);
		
		holder.tv_brand_order.setText(arrayList.get(i).getU_y_name());
		holder.tv_title_orderno.setText("订单号:"+arrayList.get(i).getU_y_orderno());
		
		// Tapping anywhere on the row opens the order detail with type "1", whatever the order's
		// state.
		holder.orderjsitemlinear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent next = new Intent(context, TechnicianOrderDetail.class);
				next.putExtra("orderno", arrayList.get(i).getU_y_orderno());
				next.putExtra("type", "1");
				context.startActivity(next);
				
			}
		});

		// u_y_orderType 订单状态:0待接单，1进行中 ,2完成，3技师取消服务

		if (arrayList.get(i).getU_y_payType().equals("0")) {// 未支付
			// Payment type is checked before order type: payType "0" (unpaid) or "2" gets these
			// buttons whatever the order type. If no payment or order type in the chain matches,
			// the buttons keep the text, visibility and listeners a recycled row had for its
			// previous item.
			holder.tv_type_order.setText("未支付");
			holder.tv_look_order.setVisibility(View.GONE);
			holder.tv_assess_order.setText("去支付");
			holder.tv_delete_order.setText("取消订单");
			holder.tv_assess_order.setVisibility(View.VISIBLE);
			holder.tv_delete_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 取消订单
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context,AlertDialog.THEME_HOLO_LIGHT);
					builder.setTitle("提示");
					builder.setMessage("取消订单将扣除订单金额20%,确定要取消吗?");
					builder.setIcon(R.drawable.icon);
					// With cancelable off, only the two buttons close the dialog; back and outside
					// taps do nothing.
					builder.setCancelable(false);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// 确定请求数据
									dialog.dismiss();
									// The order number goes into the shared field because
									// QuxiaoData's thread reads the field, not a parameter.
									u_y_orderno = arrayList.get(i).getU_y_orderno();
									QuxiaoData();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					Dialog dialog = builder.create();
					dialog.show();
				}
			});
			// Paying opens the appointment screen with the item's u_s_id passed under the key
			// "s_j_id".
			holder.tv_assess_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent next = new Intent(context,
							AppointmentOneActivity.class);
					next.putExtra("s_j_id", arrayList.get(i).getU_s_id());
					context.startActivity(next);

				}
			});

		} else if (arrayList.get(i).getU_y_payType().equals("2")) {
			holder.tv_type_order.setText("取消支付");
			holder.tv_assess_order.setVisibility(View.GONE);
			holder.tv_look_order.setVisibility(View.GONE);
			holder.tv_delete_order.setText("删除订单");
			holder.tv_delete_order.setVisibility(View.VISIBLE);
			// u_y_id is stored before DeleteData so its thread posts this row's id.
			holder.tv_delete_order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 删除订单
					u_y_id = arrayList.get(i).getU_y_id();
					DeleteData();

				}
			});

		} else if (arrayList.get(i).getU_y_orderType().equals("0")) {// 待接单
			holder.tv_type_order.setText("技师未接单");
			holder.tv_delete_order.setText("等待接单");
			// Clearing the listener matters on a recycled row, where this button may still carry a
			// delete or progress listener from another state.
			holder.tv_delete_order.setOnClickListener(null);
			holder.tv_look_order.setText("取消订单");
			holder.tv_assess_order.setText("查看进度");
			holder.tv_assess_order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent next = new Intent(context, JinDuActivity.class);
					next.putExtra("ordernum", arrayList.get(i).getU_y_orderno());

					context.startActivity(next);
				}
			});
			holder.tv_assess_order.setVisibility(View.VISIBLE);
			holder.tv_look_order.setVisibility(View.VISIBLE);
			holder.tv_delete_order.setVisibility(View.VISIBLE);
			holder.tv_look_order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 取消订单1
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context,AlertDialog.THEME_HOLO_LIGHT);
					builder.setTitle("提示");
					builder.setMessage("取消订单将扣除订单金额20%,确定要取消吗?");
					builder.setIcon(R.drawable.icon);
					builder.setCancelable(false);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// 确定请求数据
									dialog.dismiss();
									// This cancel path uses QuxiaoData1, which posts to a
									// different endpoint with an extra type "1"; its reply returns
									// under code 16 like QuxiaoData's.
									u_y_orderno = arrayList.get(i).getU_y_orderno();
									QuxiaoData1();

								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					Dialog dialog = builder.create();
					dialog.show();
				}
			});
			
			
		} else if (arrayList.get(i).getU_y_orderType().equals("1")) {// 正在进行中
			holder.tv_type_order.setText("未消费");
			holder.tv_assess_order.setVisibility(View.VISIBLE);
			holder.tv_look_order.setVisibility(View.VISIBLE);
			holder.tv_delete_order.setText("删除订单");
			holder.tv_look_order.setText("确认完成");
			// Made visible two lines above and hidden here, so the confirm button stays gone in
			// this state although its listener is still set.
			holder.tv_look_order.setVisibility(View.GONE);
		
			holder.tv_look_order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					u_y_orderno = arrayList.get(i).getU_y_orderno();
					BusureData();

				}
			});
			holder.tv_assess_order.setText("查看进度");
			holder.tv_assess_order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent next = new Intent(context, JinDuActivity.class);
					next.putExtra("ordernum", arrayList.get(i).getU_y_orderno());
					context.startActivity(next);
				}
			});
			// When state is "1", the progress text and listener just set are overwritten, so the
			// button opens the map with the order's u_y_id instead.
			if (arrayList.get(i).getState().equals("1")) {// state为1时显示追踪技师
				holder.tv_assess_order.setVisibility(View.VISIBLE);
				holder.tv_assess_order.setText("追踪技师");
				holder.tv_assess_order.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent next = new Intent(context, BaiDuPointMap.class);
						next.putExtra("u_y_id", arrayList.get(i).getU_y_id());
						context.startActivity(next);
					}
				});
			}

			holder.tv_delete_order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 删除订单
					u_y_id = arrayList.get(i).getU_y_id();
					DeleteData();

				}
			});
		} else if (arrayList.get(i).getU_y_orderType().equals("2")) {// 订单完成
			holder.tv_type_order.setText("已完成");
			// A commentType of "1" hides the comment button; any other value shows it.
			if (arrayList.get(i).getU_y_commentType().equals("1")) {
				holder.tv_assess_order.setText("去评价");
				holder.tv_assess_order.setVisibility(View.GONE);
			} else {
				holder.tv_assess_order.setText("去评价");
				holder.tv_assess_order.setVisibility(View.VISIBLE);
			}
			holder.tv_look_order.setVisibility(View.VISIBLE);
			holder.tv_look_order.setText("投诉技师");
			
			holder.tv_delete_order.setVisibility(View.VISIBLE);
			holder.tv_delete_order.setText("查看进度");
			holder.tv_delete_order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent next = new Intent(context, JinDuActivity.class);
					next.putExtra("ordernum", arrayList.get(i).getU_y_orderno());
					context.startActivity(next);
				}
			});
			// The comment screen gets the technician id, order number, user id, picture and name,
			// plus "where" = "1".
			holder.tv_assess_order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent next = new Intent(context, CommentActivity.class);
					next.putExtra("p_j_id", arrayList.get(i).getU_s_id());
					next.putExtra("orderno", arrayList.get(i).getU_y_orderno());
					next.putExtra("p_u_id", u_id);
					next.putExtra("p_pic", arrayList.get(i).getU_y_pic());
					next.putExtra("p_u_name", arrayList.get(i).getU_y_name());
					next.putExtra("where", "1");
					context.startActivity(next);

				}
			});

			holder.tv_look_order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent next = new Intent(context,
							ComplaintTechnicianActivity.class);
					next.putExtra("p_j_id", arrayList.get(i).getU_s_id());
					context.startActivity(next);
				}
			});

			

		} else if (arrayList.get(i).getU_y_orderType().equals("3")) {// 技师取消服务
			holder.tv_type_order.setText("取消订单");
			holder.tv_assess_order.setVisibility(View.VISIBLE);
			holder.tv_assess_order.setText("查看进度");
			holder.tv_assess_order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent next = new Intent(context, JinDuActivity.class);
					next.putExtra("ordernum", arrayList.get(i).getU_y_orderno());
					context.startActivity(next);
				}
			});

			// Hidden here as well, though a listener that sends the finish request is still
			// attached.
			holder.tv_look_order.setVisibility(View.GONE);
			holder.tv_look_order.setText("确认完成");
			holder.tv_look_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					u_y_orderno = arrayList.get(i).getU_y_orderno();
					BusureData();
				}
			});
			holder.tv_delete_order.setText("删除订单");
			holder.tv_delete_order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					u_y_id = arrayList.get(i).getU_y_id();
					DeleteData();
				}
			});

			
		} else if (arrayList.get(i).getU_y_orderType().equals("4")) {// 用户取消订单
			holder.tv_type_order.setText("用户取消订单");
			holder.tv_assess_order.setVisibility(View.VISIBLE);
			holder.tv_assess_order.setText("查看进度");
			holder.tv_assess_order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent next = new Intent(context, JinDuActivity.class);
					next.putExtra("ordernum", arrayList.get(i).getU_y_orderno());
					context.startActivity(next);
				}
			});

			holder.tv_look_order.setVisibility(View.GONE);
			holder.tv_delete_order.setText("删除订单");
			holder.tv_delete_order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					u_y_id = arrayList.get(i).getU_y_id();
					DeleteData();

				}
			});
			
	
		}

		// Fields set for every row, whatever branch ran above.
		holder.tv_title_order.setText(arrayList.get(i).getU_y_proname());
		holder.tv_color_order.setText("预约时间段："
				+ arrayList.get(i).getU_y_time());
		holder.tv_price_order.setText("￥" + arrayList.get(i).getU_y_price());
		holder.tv_num_order.setText("x" + arrayList.get(i).getU_y_nums());
		// Total = count × unit price, e.g. nums "2" and price "35.5" give 71.0, shown as "71.00".
		// Double.parseDouble throws on a null or non-numeric string, which would fail the whole
		// bind. The "1 package" wording is fixed text.
		holder.tv_price1_order.setText("共1个套餐    合计：￥"
				+ df.format(Double.parseDouble(arrayList.get(i).getU_y_nums())
						* Double.parseDouble(arrayList.get(i).getU_y_price())));

		return view;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	class ViewHolder {
		LinearLayout orderjsitemlinear;
		ImageView iv_pic_order;
		TextView tv_brand_order, tv_type_order, tv_title_order,
				tv_color_order, tv_price_order, tv_num_order,
				tv_price1_order,tv_title_orderno;
		TextView tv_delete_order, tv_look_order, tv_assess_order;
	}

	// 删除订单数据请求
	private void DeleteData() {
		// The dialog starts on the calling thread; the POST runs on a new thread and its result
		// comes back through the handler as code 15.
		wating.startProgressDialog(context);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Keys and values are parallel arrays: the key at each index is sent with the
				// value at that index.
				String[] key = new String[] { "u_y_id" };
				String[] value = new String[] { u_y_id };
				String res = ConnectWeb
						.sendPost(
								"https://app.orderservice.example/zuliao/ordersApi/userDeteleTechnicianOrder",
								key, value);

				Message message = Message.obtain();
				message.obj = res;
				message.what = 15;
				handler.sendMessage(message);
			}
		}).start();

	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the adapter, and handleMessage runs there, where toasts and the reload can touch
	 * views.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Stopped before the switch, so even an unknown code closes the dialog.
			wating.stopProgressDialog();

			switch (msg.what) {
			case CODE_NO_NET:// 无网络
				Toast.makeText(context, "The current network is not available.",
						300).show();
				break;
			case 15:// 删除订单
				try {
					// If the reply is not JSON with a "res" key, or obj is null, the exception
					// drops to the catch and the congestion toast shows.
					JSONObject jo = new JSONObject(msg.obj.toString());
					// The codes 3000, 3001 and 3002 all give the same not-found toast; any other
					// res value counts as success.
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(context, "这个订单不存在", 300).show();
					} else if (jo.getString("res").equals("3001")) {
						Toast.makeText(context, "这个订单不存在", 300).show();
					} else if (jo.getString("res").equals("3002")) {
						Toast.makeText(context, "这个订单不存在", 300).show();
					} else {
						Toast.makeText(context, "删除成功", 300).show();
						// Reloads through the activity's static instance, so that field must point
						// at a live OrderCenterActivity when the reply arrives.
						OrderCenterActivity.instance.getSecondData();
					}
				} catch (Exception e) {
					Toast.makeText(context, "网络拥堵,请稍后再试", 300).show();
				}
				break;
				// Code 16 is shared by QuxiaoData, QuxiaoData1 and QuxiaoData2, so all three
				// cancel requests get the same toasts.
				case 16:// 取消订单
					try {
						JSONObject jo = new JSONObject(msg.obj.toString());
						
						if (jo.getString("res").equals("3000")) {
							Toast.makeText(context, "这个订单不存在", 300).show();
						} else if (jo.getString("res").equals("3001")) {
							Toast.makeText(context, "这个订单不存在", 300).show();
						} else if (jo.getString("res").equals("3002")) {
							Toast.makeText(context, "这个订单不存在", 300).show();
						} else {
							Toast.makeText(context, "取消成功", 300).show();
							OrderCenterActivity.instance.getSecondData();
						}
					} catch (Exception e) {
						Toast.makeText(context, "网络拥堵,请稍后再试", 300).show();
					}
					break;
				
				// Reply to BusureData's finish request; success shows a set-success toast and
				// reloads.
				case 155:// 确认完成
					try {
						JSONObject jo = new JSONObject(msg.obj.toString());
						if (jo.getString("res").equals("3000")) {
							Toast.makeText(context, "这个订单不存在", 300).show();
						} else if (jo.getString("res").equals("3001")) {
							Toast.makeText(context, "这个订单不存在", 300).show();
						} else if (jo.getString("res").equals("3002")) {
							Toast.makeText(context, "这个订单不存在", 300).show();
						} else {
							Toast.makeText(context, "设置成功", 300).show();
							OrderCenterActivity.instance.getSecondData();
						}
					} catch (Exception e) {
						Toast.makeText(context, "网络拥堵,请稍后再试", 300).show();
					}
					break;

			default:
				break;
			}
		}
	};
	//取消订单
	private void QuxiaoData() {
		// Posts the user id and the order number stored in u_y_orderno; the reply comes back as
		// code 16.
		wating.startProgressDialog(context);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String[] key = new String[] { "u_id", "orderno" };
				String[] value = new String[] { u_id, u_y_orderno };
				String res = ConnectWeb
						.sendPost(
								"https://app.orderservice.example/zuliao/ordersApi/userCancelOrder",
								key, value);

				Message message = Message.obtain();
				message.obj = res;
				message.what = 16;
				handler.sendMessage(message);
			}
		}).start();

	}
	//确认完成
	private void BusureData() {
		// Sends only the order number from u_y_orderno, under the key "u_y_orderno", and returns
		// its reply as code 155.
		wating.startProgressDialog(context);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String[] key = new String[] { "u_y_orderno" };
				String[] value = new String[] { u_y_orderno };
				String res = ConnectWeb
						.sendPost(
								"https://app.orderservice.example/zuliao/technicianApi/finishServ",
								key, value);

				Message message = Message.obtain();
				message.obj = res;
				message.what = 155;
				handler.sendMessage(message);
			}
		}).start();

	}
	//取消订单1
	private void QuxiaoData1() {
		// Same keys as QuxiaoData plus type "1", sent to a different cancel endpoint; the reply
		// also comes back as code 16.
		wating.startProgressDialog(context);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String[] key = new String[] { "u_id", "orderno","type" };
				String[] value = new String[] { u_id, u_y_orderno,"1" };
				String res = ConnectWeb
						.sendPost(
								"https://app.orderservice.example/zuliao/ordersApi/userCancelOrder3",
								key, value);

				Message message = Message.obtain();
				message.obj = res;
				message.what = 16;
				handler.sendMessage(message);
			}
		}).start();

	}
	//取消订单2
		private void QuxiaoData2() {
			// Matches QuxiaoData1 in keys, values and reply code, but posts to another cancel
			// endpoint.
			wating.startProgressDialog(context);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String[] key = new String[] { "u_id", "orderno","type" };
					String[] value = new String[] { u_id, u_y_orderno,"1" };
					String res = ConnectWeb
							.sendPost(
									"https://app.orderservice.example/zuliao/ordersApi/userCancelOrder2",
									key, value);

					Message message = Message.obtain();
					message.obj = res;
					message.what = 16;
					handler.sendMessage(message);
				}
			}).start();

		}

}
