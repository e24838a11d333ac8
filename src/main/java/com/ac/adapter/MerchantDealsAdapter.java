/*
 * Binds merchant rows to item_merchant_deals. The s_j_pics value is handed to the image loader as
 * the picture address, and s_j_name, s_j_info and s_j_time fill three TextViews. Images load
 * through the shared ImageLoader using options built once in the constructor, and rows are
 * recycled via a ViewHolder in the tag.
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
 * 商家加盟列表：第一张图片、名称、简介、时间
 */
public class MerchantDealsAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	private LayoutInflater mInflater;
	private LinkedList<HashMap<String, Object>> datalist;
	/**
	 * Last holder bound; it is reset on every getView call rather than kept per row.
	 */
	ViewHolder holder = null;

	class ViewHolder {
		ImageView iv_merchantdeals_pic;
		TextView tv_merchantdeals_name, tv_merchantdeals_info, tv_merchantdeals_time;
	}

	public MerchantDealsAdapter(Context context, LinkedList<HashMap<String, Object>> datalist, String type) {
		this.datalist = datalist;
		this.mInflater = LayoutInflater.from(context);
		// The options show placeholder a on an empty address or a failure. They reset the view
		// before loading so recycled rows drop old images. Images are cached in memory and on
		// disk, scaled exactly, decoded as RGB_565 and faded in over 300 ms.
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
		// Views are inflated and looked up only when there is no view to recycle.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_merchant_deals, null);
			holder = new ViewHolder();
			holder.iv_merchantdeals_pic = (ImageView) convertView.findViewById(R.id.iv_merchantdeals_pic);
			holder.tv_merchantdeals_name = (TextView) convertView.findViewById(R.id.tv_merchantdeals_name);
			holder.tv_merchantdeals_info = (TextView) convertView.findViewById(R.id.tv_merchantdeals_info);
			holder.tv_merchantdeals_time = (TextView) convertView.findViewById(R.id.tv_merchantdeals_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The whole s_j_pics value is passed as one address. If it is missing, toString throws
		// before anything is loaded.
		imageLoader.displayImage(datalist.get(position).get("s_j_pics").toString(), holder.iv_merchantdeals_pic, options);
		// The same rule applies to the three texts: each key must be present and non-null, or
		// toString throws.
		holder.tv_merchantdeals_name.setText(datalist.get(position).get("s_j_name").toString());
		holder.tv_merchantdeals_info.setText(datalist.get(position).get("s_j_info").toString());
		holder.tv_merchantdeals_time.setText(datalist.get(position).get("s_j_time").toString());
		return convertView;
	}
}
