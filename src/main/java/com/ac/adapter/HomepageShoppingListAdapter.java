/*
 * Fills a list with service entries from a shared list of maps, each row showing a picture loaded
 * through the image loader singleton plus name, price, duration and description. getCount applies
 * the nums cap, default 2, only when the list holds more than two entries, and getView binds the
 * map at each position by fixed keys. Rows reuse inflated views through a holder kept in the
 * view's tag, so child lookups run once per inflated row.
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

public class HomepageShoppingListAdapter extends BaseAdapter{
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options; 
	ViewHolder holder = null;
	int nums = 2;
	private Context context;
	private LayoutInflater mInflater;
	private LinkedList<HashMap<String, Object>> datalist;
	private int screenWidth;

	class ViewHolder {
		ImageView iv_homepageshopping_bottom;
		TextView tv_homepageshopping_fuwu_name;
		TextView tv_homepageshopping_fuwu_money;
		TextView tv_homepageshopping_fuwu_time;
		TextView tv_homepageshopping_fuwu_info;
	}
	/**
	 * The context must be an Activity, since it is cast to read the display width; the list is
	 * kept by reference, not copied.
	 */
	public HomepageShoppingListAdapter(Context mContext,
			LinkedList<HashMap<String, Object>> datalist) {
		this.context = mContext;
		this.datalist = datalist;
		mInflater = LayoutInflater.from(mContext);
		screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		// Empty and failing image URLs show the same fallback drawable; bitmaps are cached in
		// memory and on disk, decoded as RGB_565 and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.a).showImageOnFail(R.drawable.a)
				.resetViewBeforeLoading()
				.cacheOnDisc()
				.cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300))
				.build();
	}
	public int getNums() {
		return nums;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}
	/**
	 * Example with the default nums of 2: five entries give 2 rows, one entry gives 1, and a null
	 * list gives 0; setNums only changes the count when the list has more than two entries.
	 */
	@Override
	public int getCount() {
		// Lists longer than two items show only nums of them
		if(datalist != null && datalist.size() > 2){
			return getNums();
		} else  if(datalist != null && datalist.size() <= 2){
			return datalist.size();
		} else {
			return 	0;
		}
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
		if (convertView == null) {//new View()
			convertView = mInflater.inflate(R.layout.item_homepageshopping_listitem, null);
			holder = new ViewHolder();
			holder.iv_homepageshopping_bottom = (ImageView) convertView.findViewById(R.id.iv_homepageshopping_bottom);
			holder.tv_homepageshopping_fuwu_name = (TextView) convertView.findViewById(R.id.tv_homepageshopping_fuwu_name);
			holder.tv_homepageshopping_fuwu_money = (TextView) convertView.findViewById(R.id.tv_homepageshopping_fuwu_money);
			holder.tv_homepageshopping_fuwu_time = (TextView) convertView.findViewById(R.id.tv_homepageshopping_fuwu_time);
			holder.tv_homepageshopping_fuwu_info = (TextView) convertView.findViewById(R.id.tv_homepageshopping_fuwu_info);
			convertView.setTag(holder);//把自定义的Holder设置给View()
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each map must hold non-null values under s_t_pic, s_t_proname, s_price, s_min and
		// s_info, because each is converted with toString.
		String imageUrl = datalist.get(position).get("s_t_pic").toString();
		imageLoader.displayImage(imageUrl,  holder.iv_homepageshopping_bottom, options);
		holder.tv_homepageshopping_fuwu_name.setText(datalist.get(position).get("s_t_proname").toString());
		// Price gets a currency suffix and duration a leading slash and minutes suffix, so s_price
		// 30 and s_min 60 display as 30元 and /60分钟.
		holder.tv_homepageshopping_fuwu_money.setText(datalist.get(position).get("s_price").toString()+"元");
		holder.tv_homepageshopping_fuwu_time.setText("/"+datalist.get(position).get("s_min").toString()+"分钟");
		holder.tv_homepageshopping_fuwu_info.setText(datalist.get(position).get("s_info").toString());
		return convertView;
	}

}
