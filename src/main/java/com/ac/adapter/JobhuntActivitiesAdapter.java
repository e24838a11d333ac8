/*
 * Adapter that turns a list of maps, one per job posting, into rows showing the job name, salary
 * range, company, area and description. getView inflates or recycles a row, then reads each field
 * from the map by key and sets it on the matching TextView.
 */
package com.ac.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ac.volunteer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.List;

public class JobhuntActivitiesAdapter extends BaseAdapter{
	/**
	 * 上下文环境
	 */
	private Context context;
	/**
	 * 数据列表
	 */
	private List<HashMap<String, Object>> datalist;
	/**
	 * Reassigned on each getView call; it only holds the row being bound.
	 */
	ViewHolder holder = null;
	/**
	 * 填充器
	 */
	private LayoutInflater mInflater;
	/**
	 * 屏幕宽度
	 */
	private int screenWidth;
	protected ImageLoader imageLoader =ImageLoader.getInstance();
	protected DisplayImageOptions options;

	public JobhuntActivitiesAdapter(Context context,List<HashMap<String, Object>> datalist) {
		this.context = context;
		this.datalist = datalist;
		this.mInflater = LayoutInflater.from(context);
		// The context is cast to Activity to get the window manager, so passing any other kind of
		// Context throws ClassCastException here.
		WindowManager wm = ((Activity) context).getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		// Same image options as the order adapter: drawable a for empty or failed URIs, disk and
		// memory cache, exact scaling, RGB_565 and a 300 ms fade.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.a)
		.showImageOnFail(R.drawable.a)
		.resetViewBeforeLoading()
		.cacheOnDisc()
		.cacheInMemory()
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Views are looked up once per inflated row and then reused from the tag.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_jobhunt_zhaopin,
					null);
			holder = new ViewHolder();
			holder.tv_zhaopin_title=(TextView) convertView
					.findViewById(R.id.tv_zhaopin_title);
			holder.tv_zhaopin_money=(TextView) convertView
					.findViewById(R.id.tv_zhaopin_money);
			holder.tv_zhaopin_company=(TextView) convertView
					.findViewById(R.id.tv_zhaopin_company);
			holder.tv_zhaopin_address=(TextView) convertView
					.findViewById(R.id.tv_zhaopin_address);
			holder.tv_zhaopin_info=(TextView) convertView
					.findViewById(R.id.tv_zhaopin_info);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every key is read with toString(), so a missing key or a null value in the map throws
		// NullPointerException.
		holder.tv_zhaopin_title.setText(datalist.get(position).get("i_z_jobname").toString());
		// The salary code in "i_z_xinzi" maps to a label, for example "2" to "3000-6000/月". Any
		// other code leaves whatever text the recycled row last showed.
		if (datalist.get(position).get("i_z_xinzi").toString().equals("0")) {
			holder.tv_zhaopin_money.setText("面议");
		}else if (datalist.get(position).get("i_z_xinzi").toString().equals("1")) {
			holder.tv_zhaopin_money.setText("0-3000/月");
		}else if (datalist.get(position).get("i_z_xinzi").toString().equals("2")) {
			holder.tv_zhaopin_money.setText("3000-6000/月");
		}else if (datalist.get(position).get("i_z_xinzi").toString().equals("3")) {
			holder.tv_zhaopin_money.setText("6000-10000/月");
		}else if (datalist.get(position).get("i_z_xinzi").toString().equals("4")) {
			holder.tv_zhaopin_money.setText("10000以上/月");
		}
		holder.tv_zhaopin_company.setText(datalist.get(position).get("i_z_comname").toString());
		holder.tv_zhaopin_address.setText(datalist.get(position).get("i_z_area").toString());
		holder.tv_zhaopin_info.setText(datalist.get(position).get("i_z_describe").toString());
		
		return convertView;
	}
	
	class ViewHolder {
		TextView tv_zhaopin_title, tv_zhaopin_money, tv_zhaopin_company,
		tv_zhaopin_address, tv_zhaopin_info;
	}

}
