/*
 * Binds news rows to item_main_news. Each map gives an image address under z_pic, which the shared
 * Universal Image Loader loads asynchronously. The title, summary and time come from z_title,
 * z_sum and z_time and go into three TextViews. Rows are recycled through a ViewHolder in the view
 * tag.
 */
package com.ac.adapter;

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

/**
 * 资讯列表：每行显示图片、标题、摘要和时间
 */
public class MainNewsAdapter extends BaseAdapter {
	/**
	 * This is the process-wide loader singleton. It must be initialised before displayImage is
	 * called, or the library throws.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	ViewHolder holder = null;
	private LayoutInflater mInflater;
	private LinkedList<HashMap<String, Object>> datalist;

	class ViewHolder {
		ImageView iv_news_pic;
		TextView tv_news_title;
		TextView tv_news_sum;
		TextView tv_news_time;
	}

	public MainNewsAdapter(Context mContext,
			LinkedList<HashMap<String, Object>> datalist) {
		this.datalist = datalist;
		mInflater = LayoutInflater.from(mContext);
		// The options are built once for all rows. They show placeholder a for an empty address or
		// a failed load. They clear the view before loading, so a recycled row does not show its
		// old picture. Images are cached in memory and on disk, scaled exactly, decoded as RGB_565
		// (two bytes per pixel instead of four) and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.a).showImageOnFail(R.drawable.a)
				.resetViewBeforeLoading()
				.cacheOnDisc()
				.cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300))
				.build();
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
			convertView = mInflater.inflate(R.layout.item_main_news, null);
			holder = new ViewHolder();
			holder.iv_news_pic = (ImageView) convertView.findViewById(R.id.iv_news_pic);
			holder.tv_news_title = (TextView) convertView.findViewById(R.id.tv_news_title);
			holder.tv_news_sum = (TextView) convertView.findViewById(R.id.tv_news_sum);
			holder.tv_news_time = (TextView) convertView.findViewById(R.id.tv_news_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = datalist.get(position);
		// Concatenating with an empty string turns a missing value into the text "null" instead of
		// throwing, so every row can be drawn even with absent keys.
		imageLoader.displayImage("" + map.get("z_pic"), holder.iv_news_pic, options);
		holder.tv_news_title.setText("" + map.get("z_title"));
		holder.tv_news_sum.setText("" + map.get("z_sum"));
		holder.tv_news_time.setText("" + map.get("z_time"));
		return convertView;
	}

}
