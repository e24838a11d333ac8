/*
 * Binds comment rows to item_shopping_comment. The avatar address is loaded into an ImageView by
 * the shared image loader, while the name, time and text go into three TextViews. Views are
 * recycled through a ViewHolder stored in each row's tag.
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
 * 商品评论列表. 每行用 u_pic, u_name, p_a_time, p_a_content
 */
public class ShoppingCpmmentAdapter extends BaseAdapter {

	private LinkedList<HashMap<String, Object>> datalist;
	private LayoutInflater mInflater;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	public ShoppingCpmmentAdapter(Context context, LinkedList<HashMap<String, Object>> datalist) {
		this.datalist = datalist;
		mInflater = LayoutInflater.from(context);
		// The options are built once for all rows. They show placeholder a for an empty address or
		// a failed load. They reset the view before loading, so a recycled row does not briefly
		// show another user's avatar. Images are cached in memory and on disk, scaled exactly,
		// decoded as RGB_565 and faded in over 300 ms.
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
		// The holder is a local variable, so nothing from the previous bind is kept between calls.
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_shopping_comment, null);
			holder = new ViewHolder();
			holder.iv_shopcomment_head = (ImageView) convertView.findViewById(R.id.iv_shopcomment_head);
			holder.tv_shopcomment_name = (TextView) convertView.findViewById(R.id.tv_shopcomment_name);
			holder.tv_shopcomment_time = (TextView) convertView.findViewById(R.id.tv_shopcomment_time);
			holder.tv_shopcomment_info = (TextView) convertView.findViewById(R.id.tv_shopcomment_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = datalist.get(position);
		// Values are cast to String, so a non-String value throws ClassCastException. A null
		// passes through: setText then shows empty text, and the loader shows placeholder a.
		imageLoader.displayImage((String) map.get("u_pic"), holder.iv_shopcomment_head, options);
		holder.tv_shopcomment_name.setText((String) map.get("u_name"));
		holder.tv_shopcomment_time.setText((String) map.get("p_a_time"));
		holder.tv_shopcomment_info.setText((String) map.get("p_a_content"));
		return convertView;
	}

	class ViewHolder {
		ImageView iv_shopcomment_head;
		TextView tv_shopcomment_name;
		TextView tv_shopcomment_time;
		TextView tv_shopcomment_info;
	}

}
