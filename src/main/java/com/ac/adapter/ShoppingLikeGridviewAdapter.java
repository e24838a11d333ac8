/*
 * Binds product records to grid cells that each show a picture, a title and a price; each record
 * is a map read by the keys p_imgs, p_title and p_price1. The constructor reads the screen width
 * once and builds a single image option set. getView uses that width to size the image in each
 * newly inflated cell. It then hands the row's URL to the shared ImageLoader, which fills the
 * ImageView asynchronously.
 */
package com.ac.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ac.volunteer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.LinkedList;

public class ShoppingLikeGridviewAdapter extends BaseAdapter {
	
	private Context context;
	private LinkedList<HashMap<String, Object>> datalist;
	private LayoutInflater mInflater;
	private int screenWidth;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	
	ViewHolder holder = null;
	
	public ShoppingLikeGridviewAdapter(Context context,LinkedList<HashMap<String, Object>> datalist) {
		this.context = context;
		this.datalist = datalist;
		mInflater = LayoutInflater.from(context);
		// The cast needs an Activity context; any other Context throws ClassCastException here.
		// The width is read only here, so cell sizes keep the width from construction time.
		screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();   //获取屏幕的宽度
		// Empty URIs and failed loads both show R.drawable.a. resetViewBeforeLoading blanks a
		// recycled ImageView, so the previous row's picture does not linger while the new one
		// loads. RGB_565 stores two bytes per pixel instead of four.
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
			convertView = mInflater.inflate(R.layout.shopping_car_gridview, null);
			holder = new ViewHolder();
			
			holder.iv_carlike_image = (ImageView)convertView.findViewById(R.id.iv_carlike_image);
			holder.tv_carlike_name = (TextView)convertView.findViewById(R.id.tv_carlike_name);
			holder.tv_carlike_price = (TextView)convertView.findViewById(R.id.tv_carlike_price);
			
			ViewGroup.LayoutParams params = holder.iv_carlike_image.getLayoutParams();//设置宽高
			// Integer division runs before the multiply: a 1080-pixel screen gives 540 by 405, and
			// a 1001-pixel screen gives 500 by 375.
			params.width = screenWidth / 2;
			params.height = screenWidth / 8 * 3;
			holder.iv_carlike_image.setLayoutParams(params);
			// Sizing happens only for newly inflated cells; recycled cells keep these params and
			// reach their views through this tag.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		//大图片路径
		String imageUrl = datalist.get(position).get("p_imgs").toString();
		imageLoader.displayImage(imageUrl, holder.iv_carlike_image,options);
		
		holder.tv_carlike_name.setText(datalist.get(position).get("p_title").toString());
		// Each value goes through toString, so a row missing p_imgs, p_title or p_price1 throws
		// NullPointerException.
		holder.tv_carlike_price.setText("￥ "+datalist.get(position).get("p_price1").toString());
		
		return convertView;
	}

	class ViewHolder {
		ImageView iv_carlike_image;
		TextView tv_carlike_name;
		TextView tv_carlike_price;
	}
	
}
