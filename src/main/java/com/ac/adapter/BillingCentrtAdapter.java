/*
 * Binds each map in a linked list to one billing row of four text fields, filled from the values
 * under u_b_title, u_b_time, u_b_money and u_b_umoney. Rows are recycled: a ViewHolder is stored
 * as each inflated view's tag, so lookups happen once per view. The constructor also prepares
 * image-loader display options and reads the screen width.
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

@SuppressWarnings("deprecation")
public class BillingCentrtAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	ViewHolder holder = null;
	private Context context;
	private LinkedList<HashMap<String, Object>> datalist;
	private int screenWidth;
	
	
	/**
	 * context must be an Activity, because it is cast to one to read the display width. The list
	 * is held by reference, so getCount and getView always read the caller's current contents.
	 */
	public BillingCentrtAdapter(Context context,
			LinkedList<HashMap<String, Object>> datalist) {
		this.context = context;
		this.datalist = datalist;
		mInflater = LayoutInflater.from(context);
		screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		// Empty or failing image URIs fall back to R.drawable.a; bitmaps are decoded as RGB_565
		// and fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.a)
				// 设置图片URI为空的时候显示的图片
				.showImageOnFail(R.drawable.a) // 设置图片加载/解码过程中错误时候显示的图片
				.resetViewBeforeLoading()
				.cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
				.cacheInMemory() // 设置下载的图片是否缓存在内存中
				.imageScaleType(ImageScaleType.EXACTLY)// 设置图片以如何的缩放方式显示
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		// LinkedList.get walks the list, so the cost of a lookup grows with position.
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * A new row finds its four TextViews once and caches them in the tag, and a recycled row reads
	 * them back. Every map must hold non-null values for all four keys, since toString() is called
	 * on each. holder is a field and is overwritten on every call.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate( R.layout.item_billing_center, null);
			holder = new ViewHolder();
			holder.type = (TextView) convertView.findViewById(R.id.tv_type_item_billing);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time_item_billing);
			holder.num = (TextView) convertView.findViewById(R.id.tv_num_item_billing);
			holder.allunm = (TextView) convertView.findViewById(R.id.tv_allnum_item_billing);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.type.setText(datalist.get(position).get("u_b_title").toString());
		holder.time.setText(datalist.get(position).get("u_b_time").toString());
		holder.num.setText(datalist.get(position).get("u_b_money").toString());
		holder.allunm.setText(datalist.get(position).get("u_b_umoney").toString());
		return convertView;
	}
	
	/**
	 * Caches the four TextViews of one row view.
	 */
	class ViewHolder {		
		TextView type;
		TextView time;
		TextView allunm;
		TextView num;
	}
	
	
}
