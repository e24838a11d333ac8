/*
 * Lays a ViewPager and a bottom title bar over each other, pages through the image addresses given
 * to setImageResources, and advances one page every CYCLE_DELAY milliseconds. Image loading and
 * taps go to the ImageCycleViewListener, and each page change shows the matching title or hides
 * the bar when there is none. The timer is one self-reposting Runnable on mHandler, started by
 * setImageResources and onAttachedToWindow and stopped on detach.
 */
package com.ac.looppic;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ac.volunteer.R;

import java.util.ArrayList;

/**
 * 图片轮播：逐张显示给定的图片地址及其标题，定时切换到下一张
 */
public class ImageCycleView extends FrameLayout {

	/** 自动切换间隔 */
	private static final int CYCLE_DELAY = 3000;

	private ViewPager vp_cycle;
	private TextView tv_cycle_title;
	/**
	 * Both lists start empty so showTitle and the pager are safe before setImageResources runs.
	 */
	private ArrayList<String> mTitles = new ArrayList<String>();
	private ArrayList<String> mImageUrls = new ArrayList<String>();
	private ImageCycleViewListener mListener;
	/**
	 * Created with the view, so the cycle task runs on the thread that built it.
	 */
	private Handler mHandler = new Handler();

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		vp_cycle = new ViewPager(context);
		addView(vp_cycle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tv_cycle_title = new TextView(context);
		tv_cycle_title.setBackgroundColor(getResources().getColor(R.color.half_black_transparent));
		tv_cycle_title.setTextColor(getResources().getColor(R.color.white));
		tv_cycle_title.setPadding(20, 8, 20, 8);
		tv_cycle_title.setSingleLine(true);
		addView(tv_cycle_title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// With no titles yet this hides the bar.
		showTitle(0);
		vp_cycle.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
	}

	/**
	 * 设置轮播内容
	 * 
	 * @param titles 每张图片的标题
	 * @param imageUrls 图片地址
	 * @param listener 加载图片和点击的回调
	 */
	public void setImageResources(ArrayList<String> titles, ArrayList<String> imageUrls, ImageCycleViewListener listener) {
		// Stored by reference; changing the caller's lists later changes what the pager and titles
		// read.
		mTitles = titles;
		mImageUrls = imageUrls;
		mListener = listener;
		// A fresh adapter starts the pager again from the first page.
		vp_cycle.setAdapter(new ImageCycleAdapter());
		showTitle(0);
		startImageCycle();
	}

	private void showTitle(int position) {
		// A page without a matching title gets "", which hides the bar.
		String title = position < mTitles.size() ? mTitles.get(position) : "";
		tv_cycle_title.setText(title);
		tv_cycle_title.setVisibility(title == null || title.trim().length() == 0 ? View.GONE : View.VISIBLE);
	}

	private void startImageCycle() {
		// Removing first keeps a single pending task, however often this is called.
		mHandler.removeCallbacks(mCycleTask);
		// Zero or one image does not cycle.
		if (mImageUrls.size() > 1) {
			mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
		}
	}

	private Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			// Wraps around: with 3 images, page 2 moves to (2 + 1) % 3 = 0.
			vp_cycle.setCurrentItem((vp_cycle.getCurrentItem() + 1) % mImageUrls.size());
			// Reposts itself, so the cycle continues until the callbacks are removed.
			mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the cycle stopped on detach, for example when the view returns to a window.
		startImageCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the task so it does not keep paging a view that is off screen.
		mHandler.removeCallbacks(mCycleTask);
		super.onDetachedFromWindow();
	}

	private class ImageCycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured per page, so each tap reports the page's own index.
					mListener.onImageClick(position, v);
				}
			});
			container.addView(imageView);
			// The listener decides how the address is loaded into the view.
			mListener.displayImage(mImageUrls.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 轮播回调
	 */
	public static interface ImageCycleViewListener {

		/** 加载图片 */
		public void displayImage(String imageURL, ImageView imageView);

		/** 点击图片 */
		public void onImageClick(int position, View imageView);
	}
}
