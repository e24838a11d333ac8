/*
 * Fills list rows with comments, each a map holding the commenter's picture URL, name, time, text
 * and score. Rows are inflated once and recycled through a ViewHolder kept in the view's tag. Each
 * call to getView rebinds all five views from the record at that position. The picture is handed
 * to the shared ImageLoader, which loads it asynchronously into a circular image view.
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

public class TechnicianCommentAdapter extends BaseAdapter {
	
	private Context context;
	private LinkedList<HashMap<String, Object>> datalist;
	private LayoutInflater mInflater;
	private int screenWidth;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	
	/**
	 * Reassigned on every getView call, so it holds only the views of the row currently being
	 * bound.
	 */
	ViewHolder holder = null;
	
	public TechnicianCommentAdapter(Context context,LinkedList<HashMap<String, Object>> datalist) {
		this.context = context;
		this.datalist = datalist;
		mInflater = LayoutInflater.from(context);
		// Casting to Activity fails with ClassCastException for any other Context.
		screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();   //获取屏幕的宽度
		// R.drawable.a stands in for empty or failed URLs. Memory and disc caching let a head
		// scrolled back into view come from cache. The fade-in lasts 300 ms.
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
			convertView = mInflater.inflate(R.layout.item_jishi_comment, null);
			holder = new ViewHolder();
			
			holder.civ_technician_head = (CircleImageView)convertView.findViewById(R.id.civ_technician_head);
			holder.tv_comment_name = (TextView)convertView.findViewById(R.id.tv_comment_name);
			holder.tv_comment_time = (TextView)convertView.findViewById(R.id.tv_comment_time);
			holder.tv_comment_info = (TextView)convertView.findViewById(R.id.tv_comment_info);
			holder.technician_ratingbar = (RatingBar)convertView.findViewById(R.id.technician_ratingbar);

			// Storing the holder lets later calls skip the five findViewById lookups. The else
			// branch depends on every recycled view having been created by this branch.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		//大图片路径
		String imageUrl = datalist.get(position).get("u_pic").toString();
		// resetViewBeforeLoading clears the recycled head first, so a previous commenter's picture
		// is not shown during the load.
		imageLoader.displayImage(imageUrl, holder.civ_technician_head,options);
		
		holder.tv_comment_name.setText(datalist.get(position).get("u_name").toString());
		holder.tv_comment_time.setText(datalist.get(position).get("p_a_time").toString());
		holder.tv_comment_info.setText(datalist.get(position).get("p_a_content").toString());
		// p_a_score must be numeric text such as "4.5"; otherwise parseFloat throws
		// NumberFormatException. A missing key throws NullPointerException at toString.
		holder.technician_ratingbar.setRating(Float.parseFloat(datalist.get(position).get("p_a_score").toString()));
		
		return convertView;
	}

	class ViewHolder {
		CircleImageView civ_technician_head;
		TextView tv_comment_name;
		TextView tv_comment_time;
		TextView tv_comment_info;
		RatingBar technician_ratingbar;
	}
	
}
