/*
 * Binds a list of OrderCenterItem records to order rows, showing picture, name, quantity, order
 * number, unit price and total, and picks each row's label and buttons from the item's pay type
 * first, then its order type. A button click either opens another activity with the order's fields
 * as extras, or stores the order number or id in a field and calls a request method. That method
 * shows a waiting dialog, posts to the server on a new thread and passes the response to the
 * handler under a message code. The handler closes the dialog, reads the JSON "res" field and
 * shows a toast; on success it asks OrderCenterThirdActivity.instance to reload. The request
 * methods read u_id, u_y_orderno and u_y_id from fields, so a click must set the field before it
 * calls the method.
 */
package com.ac.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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

import com.ac.homepage.AppointmentActivity;
import com.ac.item.OrderCenterItem;
import com.ac.mine.CommentActivity;
import com.ac.mine.FaPiaoActivity;
import com.ac.mine.JinDuActivity;
import com.ac.mine.OrderCenterThirdActivity;
import com.ac.mine.TechnicianOrderDetail;
import com.ac.util.ConnectWeb;
import com.ac.util.Wating;
import com.ac.volunteer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class OrderCenterThirdAdapter extends BaseAdapter {
	/**
	 * Order number of the row last acted on. Click handlers set it just before QuxiaoData,
	 * QuxiaoData1, BusureData or the invoice screen, and the worker thread reads it.
	 */
	String u_y_orderno;
	/**
	 * Formats totals with at least one integer digit and exactly two decimals. For example, 2 ×
	 * 49.5 = 99.0 prints as "99.00".
	 */
	DecimalFormat df = new DecimalFormat("######0.00");
	/**
	 * Message code that the handler answers with a network-unavailable toast.
	 */
	private final static int CODE_NO_NET = 0;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * ViewHolder of the row currently being bound; getView replaces it on every call.
	 */
	private ViewHolder holder = null;
	private ArrayList<OrderCenterItem> arrayList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	/**
	 * Each request method shows this progress dialog, and handleMessage closes it first for every
	 * message it gets.
	 */
	public Wating wating = new Wating();
	/**
	 * Keeps a reference to the caller's list, not a copy, and builds the image options: a fallback
	 * drawable for an empty URI or a failed load, a reset before loading so a recycled row doesn't
	 * keep its old picture, disc and memory caching, exact scaling, RGB_565 and a 300 ms fade-in.
	 */
	public OrderCenterThirdAdapter(ArrayList<OrderCenterItem> arrayList,
			Context context) {
		this.arrayList = arrayList;
		this.context = context;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.a)
				.showImageOnFail(R.drawable.a).resetViewBeforeLoading()
				.cacheOnDisc().cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
        
		// The user id comes from the "userinfo" preferences and defaults to "0" when it is absent.
		// It is sent with cancel requests and passed to the comment screen.
		SharedPreferences preferences1 = context
				.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		u_id = preferences1.getString("u_id", "0");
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
		// A row's id is just its position in the list.
		return position;
	}

	/**
	 * User id read in the constructor.
	 */
	String u_id;
	/**
	 * Id of the row last chosen for deletion. It is set just before DeleteData, which sends it.
	 */
	String u_y_id;
	/**
	 * Reuses convertView when one is given; otherwise it inflates a row and caches its child views
	 * in a ViewHolder tag. The pay type is tested before the order type, so the order type only
	 * counts when the pay type is neither "0" nor "2". For example, pay type "2" with order type
	 * "1" shows "取消支付" with only a delete button.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order_center, null);
			holder = new ViewHolder();

			holder.iv_pic_order = (ImageView) convertView
					.findViewById(R.id.iv_pic_order);
			holder.tv_brand_order = (TextView) convertView
					.findViewById(R.id.tv_brand_order);
			holder.tv_type_order = (TextView) convertView
					.findViewById(R.id.tv_type_order);
			holder.tv_title_order = (TextView) convertView
					.findViewById(R.id.tv_title_order);
			holder.tv_color_order = (TextView) convertView
					.findViewById(R.id.tv_color_order);
			holder.tv_price_order = (TextView) convertView
					.findViewById(R.id.tv_price_order);
			holder.tv_num_order = (TextView) convertView
					.findViewById(R.id.tv_num_order);
			holder.tv_price1_order = (TextView) convertView
					.findViewById(R.id.tv_price1_order);
			holder.tv_delete_order = (TextView) convertView
					.findViewById(R.id.tv_delete_order);
			holder.tv_look_order = (TextView) convertView
					.findViewById(R.id.tv_look_order);
			holder.tv_assess_order = (TextView) convertView
					.findViewById(R.id.tv_assess_order);
			holder.tv_title_orderno = (TextView) convertView
					.findViewById(R.id.tv_title_orderno);
			holder.orderjsitemlinear = (LinearLayout) convertView
					.findViewById(R.id.orderjsitemlinear);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty URI or a failed load shows drawable a, as set in options.
		imageLoader.displayImage(arrayList.get(position).getU_y_pic(),
				holder.iv_pic_order, options);
		holder.tv_brand_order.setText(arrayList.get(position).getU_y_name());
		holder.tv_num_order.setText("x" + arrayList.get(position).getU_y_nums());
		holder.tv_title_orderno.setText("订单号:"
				+ arrayList.get(position).getU_y_orderno());
		// Tapping anywhere on the row opens TechnicianOrderDetail with the order number and type
		// "1".
		holder.orderjsitemlinear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, TechnicianOrderDetail.class);
				i.putExtra("orderno", arrayList.get(position).getU_y_orderno());
				i.putExtra("type", "1");
				context.startActivity(i);
			}
		});
		// Pay type "0" means unpaid: the look button is hidden, and the row offers "去支付" (pay) and
		// "取消订单" (cancel order).
		if (arrayList.get(position).getU_y_payType().equals("0")) {
			holder.tv_type_order.setText("未支付");
			holder.tv_look_order.setVisibility(View.GONE);
			holder.tv_assess_order.setText("去支付");
			holder.tv_delete_order.setText("取消订单");
			holder.tv_delete_order.setVisibility(View.VISIBLE);
			holder.tv_assess_order.setVisibility(View.VISIBLE);
			holder.tv_delete_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The number must be in the field before QuxiaoData runs, because its thread
					// reads the field and not the row.
					u_y_orderno = arrayList.get(position).getU_y_orderno();
					QuxiaoData();
				}
			});
			holder.tv_assess_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The pay button opens AppointmentActivity with this row's picture, name and
					// service id.
					Intent i = new Intent(context, AppointmentActivity.class);
					i.putExtra("s_t_pic", arrayList.get(position).getU_y_pic());
					i.putExtra("companyname", arrayList.get(position)
							.getU_y_name());
					i.putExtra("s_t_id",arrayList.get(position).getU_s_id());
					// The value is "1" when the appointment name is neither empty nor the literal
					// text "null", else "0". A name of "null" gives "0", but a Java null gives
					// "1", since both equals calls return false on null.
					i.putExtra( 
							"u_bus_type",
							!""
									.equals(arrayList.get(position)
											.getAppointment_name())
									&& !"null"
											.equals(arrayList.get(position)
													.getAppointment_name()) ? "1"
									: "0");
					context.startActivity(i);
				}
			});
		} else if (arrayList.get(position).getU_y_payType().equals("2")) {
			// Pay type "2": labelled "取消支付" and offers only delete, which sends the row's u_y_id.
			holder.tv_type_order.setText("取消支付");
			holder.tv_assess_order.setVisibility(View.GONE);
			holder.tv_look_order.setVisibility(View.GONE);
			holder.tv_delete_order.setText("删除订单");
			holder.tv_delete_order.setVisibility(View.VISIBLE);
			holder.tv_delete_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					u_y_id = arrayList.get(position).getU_y_id();
					DeleteData();
				}
			});
		}else if (arrayList.get(position).getU_y_orderType().equals("0")) {
			// Order type "0": the technician has not yet taken the order. The row shows a progress
			// button, a "等待接单" (waiting) label in the delete slot and a cancel button in the look
			// slot.
			holder.tv_assess_order.setText("查看进度");
			holder.tv_assess_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, JinDuActivity.class);
					i.putExtra("ordernum",
							arrayList.get(position).getU_y_orderno());
					context.startActivity(i);
				}
			});
			holder.tv_type_order.setText("技师未接单");
			holder.tv_delete_order.setText("等待接单");
			// Clears the listener, because a recycled row may still carry a delete or invoice
			// listener from another branch, and this label is not meant to act.
			holder.tv_delete_order.setOnClickListener(null);
			holder.tv_look_order.setText("取消订单");
			holder.tv_assess_order.setVisibility(View.VISIBLE);
			holder.tv_look_order.setVisibility(View.VISIBLE);
			holder.tv_delete_order.setVisibility(View.VISIBLE);
			holder.tv_look_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the same appointment-name test as u_bus_type. With a name, the dialog
					// warns that 20% of the order amount will be deducted; without one, it only
					// asks for confirmation. Both confirm buttons call QuxiaoData1.
					if (!""
							.equals(arrayList.get(position)
									.getAppointment_name())
							&& !"null"
									.equals(arrayList.get(position)
											.getAppointment_name())) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context, AlertDialog.THEME_HOLO_LIGHT);
						builder.setTitle("提示");
						builder.setMessage("取消订单将扣除订单金额20%,确定要取消吗?");
						builder.setIcon(R.drawable.icon);
						// Not cancelable, so only the two buttons can close the dialog.
						builder.setCancelable(false);
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// The order number is stored only after the user confirms,
										// just before the request starts.
										u_y_orderno = arrayList.get(position)
												.getU_y_orderno();
										QuxiaoData1();
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context, AlertDialog.THEME_HOLO_LIGHT);
						builder.setTitle("提示");
						builder.setMessage("确定要取消吗?");
						builder.setIcon(R.drawable.icon);
						builder.setCancelable(false);
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										u_y_orderno = arrayList.get(position)
												.getU_y_orderno();
										QuxiaoData1();
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					}

				}
			});
		} else if (arrayList.get(position).getU_y_orderType().equals("1")) {
			// Order type "1": labelled "未消费" (not yet used). Progress and delete are shown.
			holder.tv_type_order.setText("未消费");
			holder.tv_assess_order.setText("查看进度");
			holder.tv_assess_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, JinDuActivity.class);
					i.putExtra("ordernum",
							arrayList.get(position).getU_y_orderno());
					context.startActivity(i);
				}
			});
			holder.tv_assess_order.setVisibility(View.VISIBLE);
			holder.tv_look_order.setVisibility(View.GONE);
			holder.tv_delete_order.setVisibility(View.VISIBLE);
			holder.tv_delete_order.setText("删除订单");
			// The confirm-complete handler that calls BusureData is attached, but the button stays
			// hidden in this state.
			holder.tv_look_order.setText("确认完成");
			holder.tv_look_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					u_y_orderno = arrayList.get(position).getU_y_orderno();
					BusureData();
				}
			});
			holder.tv_delete_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					u_y_id = arrayList.get(position).getU_y_id();
					DeleteData();
				}
			});
			// "2"完成 "3"取消订单
		} else if (arrayList.get(position).getU_y_orderType().equals("2")) {
			// Order type "2": completed.
			holder.tv_type_order.setText("已完成");
			// A comment type of "1" hides the review button; any other value shows "去评价" (review).
			if (arrayList.get(position).getU_y_commentType().equals("1")) {// 已点评“1”
				holder.tv_assess_order.setText("去评价");
				holder.tv_assess_order.setVisibility(View.GONE);
			} else {
				holder.tv_assess_order.setText("去评价");
				holder.tv_assess_order.setVisibility(View.VISIBLE);
			}
			holder.tv_look_order.setVisibility(View.VISIBLE);
			//是否开发票，“0”未开
			if("0".equals(arrayList.get(position).getOc_invoice())){
				holder.tv_delete_order.setText("索取发票");
				holder.tv_delete_order.setVisibility(View.VISIBLE);
			}else{
				holder.tv_delete_order.setVisibility(View.GONE);
			}
			holder.tv_look_order.setText("查看进度");
			holder.tv_look_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, JinDuActivity.class);
					i.putExtra("ordernum",
							arrayList.get(position).getU_y_orderno());
					context.startActivity(i);
				}
			});
			holder.tv_delete_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The invoice-notice dialog explains how to get an invoice. Confirming opens
					// FaPiaoActivity with type "1", the order number and the order total.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context, AlertDialog.THEME_HOLO_LIGHT);
					builder.setTitle("发票须知");
					builder.setMessage("如果需要发票可向提供服务的商家咨询，或由本平台代扣代开但发票邮寄费由申请开票一方承担");
					builder.setIcon(R.drawable.icon);
					builder.setCancelable(false);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									u_y_orderno = arrayList.get(position)
											.getU_y_orderno();
									Intent i=new Intent(context,FaPiaoActivity.class);
									i.putExtra("i_type", "1");
									i.putExtra("i_orderno", u_y_orderno);
									// The total is quantity × price, formatted by df. For example,
									// nums "3" and price "12.5" give 37.5, sent as "37.50". A
									// non-numeric value throws NumberFormatException from this
									// click handler.
									i.putExtra("i_counts", df.format(Double.parseDouble(arrayList.get(position).getU_y_nums())*Double.parseDouble(arrayList.get(position).getU_y_price())));
									context.startActivity(i);
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();

				}
			});


			// The review button opens CommentActivity with the service id, order number, user id,
			// picture, name and where = "2".
			holder.tv_assess_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, CommentActivity.class);
					i.putExtra("p_j_id", arrayList.get(position).getU_s_id());
					i.putExtra("orderno", arrayList.get(position)
							.getU_y_orderno());
					i.putExtra("p_u_id", u_id);
					i.putExtra("p_pic", arrayList.get(position).getU_y_pic());
					i.putExtra("p_u_name", arrayList.get(position).getU_y_name());
					i.putExtra("where","2");
					context.startActivity(i);
				}
			});
		} else if (arrayList.get(position).getU_y_orderType().equals("3")) {
			// Order type "3": labelled "取消订单" (cancelled order), with progress and delete buttons.
			holder.tv_type_order.setText("取消订单");
			holder.tv_assess_order.setText("查看进度");
			holder.tv_assess_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, JinDuActivity.class);
					i.putExtra("ordernum",
							arrayList.get(position).getU_y_orderno());
					context.startActivity(i);
				}
			});
			holder.tv_assess_order.setVisibility(View.VISIBLE);
			holder.tv_look_order.setVisibility(View.GONE);
			// As in order type "1", confirm-complete is wired to BusureData but kept hidden.
			holder.tv_look_order.setText("确认完成");
			holder.tv_look_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					u_y_orderno = arrayList.get(position).getU_y_orderno();
					BusureData();
				}
			});
			holder.tv_delete_order.setVisibility(View.VISIBLE);
			holder.tv_delete_order.setText("删除订单");
			holder.tv_delete_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					u_y_id = arrayList.get(position).getU_y_id();
					DeleteData();
				}
			});
		} else if (arrayList.get(position).getU_y_orderType().equals("4")) {
			// 用户取消订单 "4"
			holder.tv_type_order.setText("用户取消订单");
			// Order type "4", a cancellation by the user: only progress and delete are offered.
			holder.tv_assess_order.setText("查看进度");
			holder.tv_assess_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, JinDuActivity.class);
					i.putExtra("ordernum",
							arrayList.get(position).getU_y_orderno());
					context.startActivity(i);
				}
			});
			holder.tv_assess_order.setVisibility(View.VISIBLE);
			holder.tv_look_order.setVisibility(View.GONE);
			holder.tv_delete_order.setVisibility(View.VISIBLE);
			holder.tv_delete_order.setText("删除订单");
			holder.tv_delete_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					u_y_id = arrayList.get(position).getU_y_id();
					DeleteData();
				}
			});
		}

		// These fields are filled for every row, whatever its status branch.
		holder.tv_title_order.setText(arrayList.get(position).getU_y_proname());
		holder.tv_color_order.setText("预约时间段："
				+ arrayList.get(position).getU_y_time());
        holder.tv_price_order.setText("￥"+arrayList.get(position).getU_y_price());
		// The total is price × quantity, formatted by df. For example, price "49.5" and nums "2"
		// give "99.00". A value that isn't numeric makes getView throw NumberFormatException.
		holder.tv_price1_order.setText("共1个套餐    合计：￥"
				+ df.format(Double.parseDouble(arrayList.get(position).getU_y_price())
						* Double.parseDouble(arrayList.get(position)
								.getU_y_nums())));
		return convertView;
	}

	/**
	 * Cached child views of one inflated row. It is stored as the row's tag, so findViewById runs
	 * only once per row.
	 */
	class ViewHolder {
		ImageView iv_pic_order;
		TextView tv_brand_order;
		TextView tv_type_order;
		TextView tv_title_order;
		TextView tv_color_order;
		TextView tv_price_order;
		TextView tv_num_order;
		TextView tv_price1_order;
		TextView tv_delete_order;
		TextView tv_look_order;
		TextView tv_assess_order;
		TextView tv_title_orderno;
		LinearLayout orderjsitemlinear;
	}
	private static final int CODE_FAILURE = 10;
	/**
	 * Cancels the order in u_y_orderno for u_id on a worker thread, and reports the result to the
	 * handler under code 16.
	 */
	private void QuxiaoData() {
		wating.startProgressDialog(context);
		new Thread(new Runnable() {
			String res;

			@Override
			public void run() {
				// The post runs on the worker thread. The result goes back through the handler,
				// because the toasts and the dialog must be touched on the handler's thread.
				res = ConnectWeb.sendPost(
						"https://app.orders-backend.example/zuliao/ordersApi/userCancelOrder", new String[] {
								"u_id", "orderno" }, new String[] { u_id,u_y_orderno});
				// obtain reuses a Message from the system pool instead of allocating a new one.
				Message m = Message.obtain();
				m.obj = res;
				m.what = 16;
				handler.sendMessage(m);
			}
		}).start();
	}

	/**
	 * Same flow as QuxiaoData but uses another cancel endpoint and adds type "2". The result also
	 * goes under code 16, so both get the "取消成功" toast.
	 */
	private void QuxiaoData1() {
		wating.startProgressDialog(context);
		new Thread(new Runnable() {
			String res;

			@Override
			public void run() {
				res = ConnectWeb.sendPost(
						"https://app.orders-backend.example/zuliao/ordersApi/userCancelOrder3",
						new String[] { "u_id", "orderno", "type"},
						new String[] { u_id, u_y_orderno, "2" });
				Message m = Message.obtain();
				m.obj = res;
				m.what = 16;
				handler.sendMessage(m);
			}
		}).start();
	}

	private void QuxiaoData2() {
		wating.startProgressDialog(context);
		new Thread(new Runnable() {
			String res;

			@Override
			public void run() {
				res = ConnectWeb.sendPost(
						"https://app.orders-backend.example/zuliao/ordersApi/userCancelOrder2",
						new String[] { "u_id", "orderno", "type" },
						new String[] { u_id, u_y_orderno, "2" });
				Message m = Message.obtain();
				m.obj = res;
				m.what = 16;
				handler.sendMessage(m);
			}
		}).start();
	}
	/**
	 * Deletes the order whose id is in u_y_id. Only that id is sent, and the result goes under
	 * code 15.
	 */
	private void DeleteData() {
		wating.startProgressDialog(context);
		new Thread(new Runnable() {
			String res;

			@Override
			public void run() {
				res = ConnectWeb.sendPost(
						"https://app.orders-backend.example/zuliao/ordersApi/userDeteleTechnicianOrder",
						new String[] { "u_y_id" }, new String[] { u_y_id });
				Message m = Message.obtain();
				m.obj = res;
				m.what = 15;
				handler.sendMessage(m);
			}
		}).start();
	}
	/**
	 * Marks the order in u_y_orderno as finished, sending it under the key "u_y_orderno", and
	 * reports the result under code 155.
	 */
	private void BusureData() {
		wating.startProgressDialog(context);
		new Thread(new Runnable() {
			String res;

			@Override
			public void run() {
				res = ConnectWeb.sendPost(
						"https://app.orders-backend.example/zuliao/technicianApi/finishServ",
						new String[] { "u_y_orderno" }, new String[] { u_y_orderno });
				Message m = Message.obtain();
				m.obj = res;
				m.what = 155;
				handler.sendMessage(m);
			}
		}).start();
	}
	/**
	 * A Handler made with no arguments runs on the looper of the thread that created the adapter.
	 * It closes the progress dialog before it looks at the code, so the dialog closes even for an
	 * unknown code.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			wating.stopProgressDialog();
			JSONObject jo;
			switch (msg.what) {
			case CODE_NO_NET:
				Toast.makeText(context, "The current network is not available.",
						300).show();
				;
				break;
			case 15:
				try {
					// A null body, text that isn't JSON, or a missing "res" key all throw. Each of
					// these ends in the catch and shows the busy-network toast.
					jo = new JSONObject(msg.obj.toString());
					// The codes "3000", "3001" and "3002" all show the order-not-found toast. Any
					// other value counts as success: it shows "删除成功" and reloads the list through
					// the activity's instance.
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(context, "这个订单不存在", 300).show();
					} else if (jo.getString("res").equals("3001")) {
						Toast.makeText(context, "这个订单不存在", 300).show();
					} else if (jo.getString("res").equals("3002")) {
						Toast.makeText(context, "这个订单不存在", 300).show();
					} else {
						Toast.makeText(context, "删除成功", 300).show();
						// 删除成功，刷新数据
						OrderCenterThirdActivity.instance.getSecondData();
					}
				} catch (Exception e) {
					Toast.makeText(context, "网络拥堵,请稍后再试", 300).show();
				}
				break;
			case 16:
				try {
					// Parsed the same way as the delete response. Success shows "取消成功" and reloads
					// the list.
					jo = new JSONObject(msg.obj.toString());
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(context, "这个订单不存在", 300).show();
					} else if (jo.getString("res").equals("3001")) {
						Toast.makeText(context, "这个订单不存在", 300).show();
					} else if (jo.getString("res").equals("3002")) {
						Toast.makeText(context, "这个订单不存在", 300).show();
					} else {
						Toast.makeText(context, "取消成功", 300).show();
						// 取消成功，刷新数据
						OrderCenterThirdActivity.instance.getSecondData();
					}
				} catch (Exception e) {
					Toast.makeText(context, "网络拥堵,请稍后再试", 300).show();
				}
				break;
			case 155:
				try {
					// Parsed the same way for the finish request. Success shows "设置成功" and reloads
					// the list.
					jo = new JSONObject(msg.obj.toString());
					if (jo.getString("res").equals("3000")) {
						Toast.makeText(context, "这个订单不存在", 300).show();
					} else if (jo.getString("res").equals("3001")) {
						Toast.makeText(context, "这个订单不存在", 300).show();
					} else if (jo.getString("res").equals("3002")) {
						Toast.makeText(context, "这个订单不存在", 300).show();
					} else {
						Toast.makeText(context, "设置成功", 300).show();
						// 设置成功，刷新数据
						OrderCenterThirdActivity.instance.getSecondData();
					}
				} catch (Exception e) {
					Toast.makeText(context, "网络拥堵,请稍后再试", 300).show();
				}
			}
		}

	};
}
