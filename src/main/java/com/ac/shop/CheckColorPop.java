/*
 * Bottom popup for choosing one product spec and a quantity. The constructor inflates the layout
 * at full screen width, then wires plus and minus taps that keep num between 1 and the stock limit
 * allnum. It also wires a grid adapter whose callback records the chosen spec index in color,
 * shows that spec's price, stock and image, and clamps num to its stock. The confirm button
 * dismisses the popup and hands (color, num) to the CheckColorImterface callback only once a spec
 * is chosen and stock is above zero.
 */
package com.ac.shop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ac.adapter.ShopCheckAdapter;
import com.ac.homepage.ChangePopImterface;
import com.ac.homepage.CheckColorImterface;
import com.ac.item.GoodsDetailsItem;
import com.ac.util.ToastUtils;
import com.ac.volunteer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class CheckColorPop extends PopupWindow{
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;
	private TextView price,kucun,add,jian,shuliang,xuanze;
	private ImageView pic;
	private Button sure;
	private ShopCheckAdapter shopCheckAdapter;
	private GridView gridView;
	/**
	 * num is the quantity and starts at 1. color is the chosen spec's position, and stays -1 until
	 * the grid reports a tap.
	 */
	private int num=1,color=-1;
	/**
	 * The upper bound for num. It starts as the stock passed in and is replaced by each chosen
	 * spec's stock.
	 */
	private int allnum;
	@SuppressWarnings({ "deprecation" })
	public CheckColorPop(final Activity activity,final ArrayList<GoodsDetailsItem.Standard> arrayList,int kucun,final CheckColorImterface checkColorImterface) {
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.pop_shop_check, null);
		this.allnum=kucun;
		int h = activity.getWindowManager().getDefaultDisplay().getHeight();
		int w = activity.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的视图
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(w);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);

		// A background drawable, here transparent, is what lets outside touches dismiss the window
		// on older platform versions.
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.AnimationPreview);
		TextView tv_close=(TextView) view.findViewById(R.id.zzzzzz);
		tv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckColorPop.this.dismiss();
			}
		});
		price = (TextView) view.findViewById(R.id.tv_price_check);
		this.kucun = (TextView) view.findViewById(R.id.tv_stock_check);
		add = (TextView) view.findViewById(R.id.tv_shop_check_add);
		add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With allnum 3, taps take num from 1 to 2 to 3, and further taps are ignored.
				if (num<allnum) {
					num++;
					shuliang.setText(""+num);
				}
			}
		});
		jian = (TextView) view.findViewById(R.id.tv_shop_check_cut);
		jian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The quantity never drops below 1 through this button.
				if (num>1) {
					num--;
					shuliang.setText(""+num);
				}
				
			}
		});
		shuliang = (TextView) view.findViewById(R.id.tv_shop_num);
		xuanze = (TextView) view.findViewById(R.id.tv_now_check);
		pic = (ImageView) view.findViewById(R.id.iv_checkcolor);
		sure = (Button) view.findViewById(R.id.btn_checkcolor);
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The spec check comes first, so with nothing chosen the stock message is never
				// shown.
				if (color==-1) {
					ToastUtils.Short(activity, "请选择颜色");
				}else if (allnum==0) {
					ToastUtils.Short(activity, "库存不足");
				}else {
					CheckColorPop.this.dismiss();
					// The window is dismissed before the callback runs.
					checkColorImterface.checkBack(color, num);
				}
				
			}
		});
		this.gridView=(GridView) view.findViewById(R.id.flow_check);
		shopCheckAdapter=new ShopCheckAdapter(activity, arrayList, new ChangePopImterface() {
			
			@Override
			public void Oneback(int pisition) {
				color=pisition;
				CheckColorPop.this.kucun.setText("库存"+arrayList.get(pisition).getH_p_d_kucun()+"件");
				price.setText(arrayList.get(pisition).getH_p_d_price1());
				xuanze.setText("已选:   \""+arrayList.get(pisition).getH_p_d_name()+"\"");
				imageLoader.displayImage(arrayList.get(pisition).getH_p_d_pic(), pic, options);
				// The stock text must parse as an integer, or Integer.valueOf throws inside the
				// tap callback.
				allnum=Integer.valueOf(arrayList.get(pisition).getH_p_d_kucun());
				// The quantity is clamped down to the new spec's stock. For example, with num 5
				// and stock 3, num becomes 3. With stock 0, num becomes 0, and confirming is
				// refused; a spec with stock picked after it brings num back to 1.
				if (num>allnum) {
					num=allnum;
					shuliang.setText(""+num);
				} else if (num==0 && allnum>0) {
					num=1;
					shuliang.setText(""+num);
				}
			}
		});
		
		gridView.setAdapter(shopCheckAdapter);
		// Before any tap, the first spec's price and image are shown with the stock that was
		// passed in. color stays -1, so the user must still pick a spec.
		price.setText(arrayList.get(0).getH_p_d_price1());
		this.kucun.setText("库存"+allnum+"件");
		imageLoader.displayImage(arrayList.get(0).getH_p_d_pic(), pic, options);
	}

	/**
	 * 弹出窗显示的位置
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// Calling this again while the popup is showing closes it instead.
		if (!this.isShowing()) {
			// 在窗口底部显示popupwindow
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			this.dismiss();
		}
	}

}
