/*
 * Builds list rows for workers, each a map giving a name, a sex code, a picture URL, a comment, a
 * job-state code and a score. Rows are inflated once and then reused through a ViewHolder held in
 * the view's tag. getView turns codes into labels: a sex code of "1" is shown as 男, and job states
 * 1 to 3 each get a label and a background drawable. Every field is read through toString, so a
 * missing key throws NullPointerException.
 */
package com.ac.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ac.looppic.CircleImageView;
import com.ac.volunteer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.LinkedList;

public class TohomeMainAdapter extends BaseAdapter {
	
	private Context context;
	private LinkedList<HashMap<String, Object>> datalist;
	private LayoutInflater mInflater;
	private int screenWidth;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	
	/**
	 * Points at the holder of whichever row getView bound last; it is reassigned on every call.
	 */
	ViewHolder holder = null;
	
	public TohomeMainAdapter(Context context,LinkedList<HashMap<String, Object>> datalist) {
		this.context = context;
		this.datalist = datalist;
		mInflater = LayoutInflater.from(context);
		// Requires an Activity context; the cast throws ClassCastException otherwise.
		screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();   //获取屏幕的宽度
		// Failed or empty picture URLs fall back to R.drawable.a. resetViewBeforeLoading clears
		// reused heads before loading, and images fade in over 300 ms.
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
			convertView = mInflater.inflate(R.layout.item_tohome_jianzhi, null);
			holder = new ViewHolder();
			
			holder.civ_tohome_head = (CircleImageView)convertView.findViewById(R.id.civ_tohome_head);
			holder.tv_tohome_name = (TextView)convertView.findViewById(R.id.tv_tohome_name);
			holder.tv_tohome_sex = (TextView)convertView.findViewById(R.id.tv_tohome_sex);	
			holder.tv_tohome_info = (TextView)convertView.findViewById(R.id.tv_tohome_info);
			holder.tv_tohome_state = (TextView)convertView.findViewById(R.id.tv_tohome_state);
			holder.room_ratingbar = (RatingBar)convertView.findViewById(R.id.room_ratingbar);

			// Recycled views take the else branch and reuse the stored holder instead of repeating
			// six lookups.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.tv_tohome_name.setText(datalist.get(position).get("u_username").toString());
		
		// Only the exact string "1" shows 男; any other value, including "0" or an empty string,
		// shows 女.
		if (datalist.get(position).get("u_sex").toString().equals("1")) {
			holder.tv_tohome_sex.setText("男");
		}else{
			holder.tv_tohome_sex.setText("女");
		}
		
		//大图片路径
		String imageUrl = datalist.get(position).get("u_pic").toString();
		// The load runs asynchronously, so the head may update after getView returns.
		imageLoader.displayImage(imageUrl, holder.civ_tohome_head,options);
		
		// The comment key holds the descriptive text shown under the name.
		holder.tv_tohome_info.setText(datalist.get(position).get("comment").toString());
		
		// 1 接单中  2 工作中  3 离线中
		if (datalist.get(position).get("u_jobstate").toString().equals("1")) {
			holder.tv_tohome_state.setText("接单中");
			holder.tv_tohome_state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tohome_sd_one));
		}else if(datalist.get(position).get("u_jobstate").toString().equals("2")){
			holder.tv_tohome_state.setText("工作中");
			holder.tv_tohome_state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tohome_ss_one));
		}else if(datalist.get(position).get("u_jobstate").toString().equals("3")){
			holder.tv_tohome_state.setText("离线中");
			// A u_jobstate other than 1, 2 or 3 skips all three branches and leaves text and
			// background untouched. On a recycled row, that means the values set by the row that
			// used this view before.
			holder.tv_tohome_state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tohome_sc_one));
		}
		
		
		// u_score must parse as a float, for example "3.5"; non-numeric text throws
		// NumberFormatException.
		holder.room_ratingbar.setRating(Float.parseFloat(datalist.get(position).get("u_score").toString()));
		
		return convertView;
	}

	class ViewHolder {
		CircleImageView civ_tohome_head;
		TextView tv_tohome_name;
		TextView tv_tohome_sex;
		TextView tv_tohome_info;
		TextView tv_tohome_state;
		RatingBar room_ratingbar;
	}
	
}
