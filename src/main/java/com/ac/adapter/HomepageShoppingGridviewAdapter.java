/*
 * Fills a grid with entries from a shared list of maps, each cell showing a picture loaded through
 * the image loader singleton plus a name. getCount caps the cell count with nums only when the
 * list holds more than four entries, and getView then reads the map at each position by fixed
 * keys. Inflated cells are reused through a holder stored in the view's tag, so child views are
 * looked up once per inflated cell.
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

public class HomepageShoppingGridviewAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	ViewHolder holder = null;
	int nums = 4;
	class ViewHolder {
		ImageView iv_homepageshopping_grideview;
		TextView tv_homepageshopping_grideviewname;
	}
	private Context context;
	private LayoutInflater mInflater;
	private LinkedList<HashMap<String, Object>> datalist;
	private int screenWidth;
	/**
	 * The context must be an Activity, because it is cast to read the display width; the list is
	 * held by reference, not copied.
	 */
	public HomepageShoppingGridviewAdapter(Context mContext, LinkedList<HashMap<String, Object>> datalist) {
		this.context = mContext;
		this.datalist = datalist;
		mInflater = LayoutInflater.from(mContext);
		screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		// Empty or failing image URLs both fall back to the same drawable, and loaded bitmaps are
		// cached in memory and on disk, decoded as RGB_565 and faded in over 300 ms.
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
	 * Example with the default nums of 4: ten entries give 4 cells, three give 3, and a null list
	 * gives 0.
	 */
	@Override
	public int getCount() {
		// Lists longer than four items show only nums of them
		if(datalist != null && datalist.size() > 4){
			return getNums();
		} else  if(datalist != null && datalist.size() <= 4){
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
			convertView = mInflater.inflate(R.layout.item_homepageshopping_gridview, null);
			holder = new ViewHolder();
			holder.iv_homepageshopping_grideview = (ImageView) convertView.findViewById(R.id.iv_homepageshopping_grideview);
			holder.tv_homepageshopping_grideviewname = (TextView) convertView.findViewById(R.id.tv_homepageshopping_grideviewname);
			convertView.setTag(holder);//把自定义的Holder设置给View()
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each map must hold non-null values under s_s_headpic, s_worksta, s_kinds and s_s_name,
		// since every one is converted with toString.
		String imageUrl = datalist.get(position).get("s_s_headpic").toString();
		imageLoader.displayImage(imageUrl,  holder.iv_homepageshopping_grideview, options);
		String s_worksta = datalist.get(position).get("s_worksta").toString();
		String s_kinds = datalist.get(position).get("s_kinds").toString();
		// Only entries whose s_kinds is "2" get a status suffix; s_worksta "1", "2" and "3" append
		// accepting-orders, working and offline labels, and any other value leaves the bare name.
		if("2".equals(s_kinds)){
			if("1".equals(s_worksta)){
				holder.tv_homepageshopping_grideviewname.setText(datalist.get(position).get("s_s_name").toString()+"(接单中)");
			}else if("2".equals(s_worksta)){
				holder.tv_homepageshopping_grideviewname.setText(datalist.get(position).get("s_s_name").toString()+"(工作中)");
			}else if("3".equals(s_worksta)){
				holder.tv_homepageshopping_grideviewname.setText(datalist.get(position).get("s_s_name").toString()+"(离线中)");
			}else{
				holder.tv_homepageshopping_grideviewname.setText(datalist.get(position).get("s_s_name").toString());
			}
		}else{
			holder.tv_homepageshopping_grideviewname.setText(datalist.get(position).get("s_s_name").toString());
		}
		return convertView;
	}
}
