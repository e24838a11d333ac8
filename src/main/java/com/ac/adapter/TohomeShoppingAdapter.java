/*
 * Binds a list of shop records, each a string-keyed map, into list rows. getCount and getItem read
 * the shared LinkedList directly. getView inflates or recycles a row, keeps its child views in a
 * ViewHolder tag, and fills in the name, the per-person price, two priced items and a rating. It
 * passes the picture URL to the shared Universal Image Loader instance. The where flag, fixed at
 * construction, decides whether the discount text view is hidden.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.ac.volunteer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.HashMap;
import java.util.LinkedList;

public class TohomeShoppingAdapter extends BaseAdapter{
    private Context context;
    private LinkedList<HashMap<String, Object>> datalist;
    private LayoutInflater mInflater;
    /**
     * Reassigned on every getView call, so it only refers to the row being bound during that call.
     */
    ViewHolder holder = null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private int screenWidth;
    /**
     * Compared with "2" in getView, so it must not be null.
     */
    private String where ;
    protected DisplayImageOptions options;
    /**
     * The context must be an Activity, because the cast used to read the screen width throws
     * ClassCastException otherwise. The list is kept by reference, so later edits by the caller
     * change what the adapter reports.
     */
    public TohomeShoppingAdapter(Context context,LinkedList<HashMap<String, Object>> datalist,String where){
        this.context = context;
        this.datalist = datalist;

        mInflater = LayoutInflater.from(context);
        this.where = where;
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        // Shows drawable a when the URL is empty or loading fails. Each view is cleared before a
        // load so a recycled row never keeps the previous shop's picture. Images are cached in
        // memory and on disk and fade in over 300 ms, and RGB_565 uses two bytes per pixel instead
        // of four.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.a)
                .showImageOnFail(R.drawable.a)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .cacheInMemory(true)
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
        // The id is just the position, so it follows the row's index rather than the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle. One is inflated and its lookups are
        // stored as a ViewHolder tag, so later calls skip findViewById.
        if (convertView==null)
        {
            convertView=mInflater.inflate(R.layout.item_tohome_shoppingitem, null);
            holder=new ViewHolder();
            holder.iv_tohome_shopping_left=(ImageView)convertView.findViewById(R.id.iv_tohome_shopping_left);
            holder.tv_tohome_shopping_name=(TextView)convertView.findViewById(R.id.tv_tohome_shopping_name);
            holder.tv_shopping_renjun=(TextView)convertView.findViewById(R.id.tv_shopping_renjun);
            holder.tv_shopping_price_first=(TextView)convertView.findViewById(R.id.tv_shopping_price_first);
            holder.tv_shopping_price_name=(TextView)convertView.findViewById(R.id.tv_shopping_price_name);
            holder.tohome_shopping_ratingbar=(RatingBar)convertView.findViewById(R.id.tohome_shopping_ratingbar);
            holder.tv_shopping_price_second=(TextView)convertView.findViewById(R.id.tv_shopping_price_second);
            holder.tv_shopping_price_title=(TextView)convertView.findViewById(R.id.tv_shopping_price_title);
            holder.tv_shopping_hui=(TextView)convertView.findViewById(R.id.tv_shopping_hui);
            convertView.setTag(holder);
        }
        else
        {
            holder=(ViewHolder)convertView.getTag();
        }
        // Every map must hold each key read below; a missing key yields null, and toString then
        // throws NullPointerException.
        holder.tv_tohome_shopping_name.setText(datalist.get(position).get("s_comname").toString());
        // For s_renjun "30" this shows "人均 ￥30/人".
        holder.tv_shopping_renjun.setText("人均 ￥"+datalist.get(position).get("s_renjun").toString()+"/人");
        holder.tv_shopping_price_name.setText(datalist.get(position).get("s_t_proname1").toString());

        String imageUrl = datalist.get(position).get("s_pic").toString();
        imageLoader.displayImage(imageUrl, holder.iv_tohome_shopping_left, options);

        // Only this branch hides the discount text view; the other branch never changes its
        // visibility.
        if (where.equals("2")) {
            holder.tv_shopping_hui.setVisibility(View.GONE);
            // An empty price stays empty; otherwise "25" becomes "￥ 25".
            if (datalist.get(position).get("s_price1").toString().equals("")) {
                holder.tv_shopping_price_first.setText(""+datalist.get(position).get("s_price1").toString());
            }
            else {
                holder.tv_shopping_price_first.setText("￥ "+datalist.get(position).get("s_price1").toString());
            }


            // An empty score gives zero stars. Any other value goes through Float.parseFloat, so
            // "4.5" sets 4.5, and non-numeric text throws NumberFormatException.
            if (datalist.get(position).get("s_pingfen").toString().equals("")) {
                holder.tohome_shopping_ratingbar.setRating(0);

            }
            else {
                holder.tohome_shopping_ratingbar.setRating(Float.parseFloat(datalist.get(position).get("s_pingfen").toString()));
            }

            // The empty case writes a single space here rather than an empty string.
            if (datalist.get(position).get("s_price2").toString().equals("")) {
                holder.tv_shopping_price_second.setText(" "+datalist.get(position).get("s_price2").toString());
            }
            else {
                holder.tv_shopping_price_second.setText("￥ "+datalist.get(position).get("s_price2").toString());
            }
            holder.tv_shopping_price_title.setText(datalist.get(position).get("s_t_proname2").toString());
        }
        else {
            // Same price and rating rules as the branch above, but the discount view is left as it
            // is.
            if (datalist.get(position).get("s_price1").toString().equals("")) {
                holder.tv_shopping_price_first.setText(""+datalist.get(position).get("s_price1").toString());
            }
            else {
                holder.tv_shopping_price_first.setText("￥ "+datalist.get(position).get("s_price1").toString());
            }
            if (datalist.get(position).get("s_pingfen").toString().equals("")) {
                holder.tohome_shopping_ratingbar.setRating(0);
            }
            else {
                holder.tohome_shopping_ratingbar.setRating(Float.parseFloat(datalist.get(position).get("s_pingfen").toString()));
            }

            if (datalist.get(position).get("s_price2").toString().equals("")) {
                holder.tv_shopping_price_second.setText(" "+datalist.get(position).get("s_price2").toString());
            }
            else {
                holder.tv_shopping_price_second.setText("￥ "+datalist.get(position).get("s_price2").toString());
            }
            holder.tv_shopping_price_title.setText(datalist.get(position).get("s_t_proname2").toString());

        }



        return convertView;
    }

    /**
     * Holds a row's child views, found once at inflation and reused each time the row is recycled.
     */
    class ViewHolder{
        ImageView iv_tohome_shopping_left;
        TextView tv_tohome_shopping_name;
        TextView tv_shopping_renjun;
        TextView tv_shopping_price_first;
        TextView tv_shopping_price_name;
        RatingBar tohome_shopping_ratingbar;
        TextView tv_shopping_price_second;
        TextView tv_shopping_price_title;
        TextView tv_shopping_hui;

    }
}
