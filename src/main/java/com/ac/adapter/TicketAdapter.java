/*
 * Shows coupon records as list rows, each with its amount written two ways and its start date.
 * Records are maps read by the keys u_y_amount and u_y_time. Rows are inflated from
 * item_ticket_pack_list once and then recycled through a ViewHolder kept in the view's tag. Text
 * only is bound; no image is loaded in getView.
 */
package com.ac.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ac.volunteer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 优惠券适配器
 * 
 **/

public class TicketAdapter extends BaseAdapter {
	
	private Context context;
	private LinkedList<HashMap<String, Object>> datalist;
	private LayoutInflater mInflater;
	private int screenWidth;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	
	/**
	 * Overwritten on each getView call; it refers to the row being bound, not to any fixed row.
	 */
	ViewHolder holder = null;
	
	public TicketAdapter(Context context,LinkedList<HashMap<String, Object>> datalist) {
		this.context = context;
		this.datalist = datalist;
		mInflater = LayoutInflater.from(context);
		// Requires an Activity, since the cast throws ClassCastException for any other Context.
		screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();   //获取屏幕的宽度
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.a).showImageOnFail(R.drawable.a).resetViewBeforeLoading().cacheOnDisc().cacheInMemory().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public int getCount() {
		
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
	
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
	
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_ticket_pack_list, null);
			holder = new ViewHolder();
			
			holder.tv_ticket_money = (TextView)convertView.findViewById(R.id.tv_ticket_money);
			holder.tv_ticket_money2 = (TextView)convertView.findViewById(R.id.tv_ticket_money2);
			holder.tv_ticket_time = (TextView)convertView.findViewById(R.id.tv_ticket_time);
			
			// The tag is what the else branch reads back, so every view this adapter creates must
			// carry it.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The same u_y_amount value feeds both amount views. For an amount of 20, the first reads
		// ￥20 and the second reads 优惠券金额20元.
		holder.tv_ticket_money.setText("￥"+datalist.get(position).get("u_y_amount").toString());
		holder.tv_ticket_money2.setText("优惠券金额"+datalist.get(position).get("u_y_amount").toString()+"元");
		// u_y_time is shown exactly as stored, after the label; no date parsing or formatting
		// happens here.
		holder.tv_ticket_time.setText("生效日期："+datalist.get(position).get("u_y_time").toString());
		
		return convertView;
	}

	class ViewHolder {
		TextView tv_ticket_money;
		TextView tv_ticket_money2;
		TextView tv_ticket_time;
	}
	
}
