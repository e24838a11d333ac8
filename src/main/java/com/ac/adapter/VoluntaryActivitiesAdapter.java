/*
 * Binds a list of item records, each a string-keyed map, into list rows showing a picture, title,
 * monthly sales count, positive-review percentage and price. getView inflates or recycles a row,
 * sizes the picture from the screen width read in the constructor, and keeps child views in a
 * ViewHolder tag. The picture URL goes to the shared Universal Image Loader instance with options
 * built once.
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

public class VoluntaryActivitiesAdapter extends BaseAdapter{
    private Context context;
    private LinkedList<HashMap<String, Object>> datalist;
    private LayoutInflater mInflater;
    ViewHolder holder = null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private int screenWidth;
    protected DisplayImageOptions options;
    /**
     * Requires an Activity context, because the cast used to read the screen width throws
     * ClassCastException otherwise.
     */
    public VoluntaryActivitiesAdapter(Context context,LinkedList<HashMap<String, Object>> datalist){
        this.context = context;
        this.datalist = datalist;
        mInflater = LayoutInflater.from(context);
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        // Uses drawable a as the placeholder for an empty URL or a failed load. The view is reset
        // before loading, images are cached in memory and on disk, pixels are two-byte RGB_565,
        // and each image fades in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.a)
                .showImageOnFail(R.drawable.a)
                .resetViewBeforeLoading()
                .cacheOnDisc()
                .cacheInMemory()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300)).build();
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
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView==null)
        {
            convertView=mInflater.inflate(R.layout.item_voluntary_activities_list, null);
            holder=new ViewHolder();
            holder.iv_shopping_pic=(ImageView)convertView.findViewById(R.id.iv_shopping_pic);
            holder.tv_shopping_title=(TextView)convertView.findViewById(R.id.tv_shopping_title);
            holder.tv_shopping_number=(TextView)convertView.findViewById(R.id.tv_shopping_number);
            holder.tv_shopping_haoping=(TextView)convertView.findViewById(R.id.tv_shopping_haoping);
            holder.tv_shopping_price=(TextView)convertView.findViewById(R.id.tv_shopping_price);
            // Sized only when a row is inflated, since recycled rows keep these params. Width is a
            // third of the screen, and height divides before it multiplies: 1080 px gives width
            // 360 and height 1080/16=67, times 3 = 201.
            ViewGroup.LayoutParams params = holder.iv_shopping_pic.getLayoutParams();
            params.width=screenWidth/3;
            params.height=screenWidth/16*3;
            holder.iv_shopping_pic.setLayoutParams(params);

            convertView.setTag(holder);
        }
        else
        {
            holder=(ViewHolder)convertView.getTag();
        }
        // Each map needs z_pic, p_title, p_sold, p_avg_comment and p_price1; a missing key makes
        // toString throw NullPointerException.
        String imageUrl = datalist.get(position).get("z_pic").toString();
        imageLoader.displayImage(imageUrl, holder.iv_shopping_pic, options);
        holder.tv_shopping_title.setText(datalist.get(position).get("p_title").toString());
        // For p_sold "12" this shows "月销12笔", and p_avg_comment "98" on the next line becomes
        // "98%".
        holder.tv_shopping_number.setText("月销"+datalist.get(position).get("p_sold").toString()+"笔");
        holder.tv_shopping_haoping.setText(datalist.get(position).get("p_avg_comment").toString()+"%");
        holder.tv_shopping_price.setText("￥"+datalist.get(position).get("p_price1").toString());

        return convertView;
    }
    class ViewHolder{
        ImageView iv_shopping_pic;
        TextView tv_shopping_title;
        TextView tv_shopping_number;
        TextView tv_shopping_haoping;
        TextView tv_shopping_price;


    }
}
