/*
 * Shows a list of strings as a popup that rises from the bottom of the screen and reports which
 * row was tapped. The constructor inflates the layout, sizes the popup to the display width with
 * wrap-content height, and wires a Popadapter that reads the outer arrayList directly. setdate
 * swaps that list and refreshes, showPopupWindow toggles visibility, and each row tap calls
 * Oneback with its position.
 */
package com.ac.homepage;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ac.volunteer.R;

import java.util.ArrayList;

/***
 * 从底部弹起的人员选择列表弹框
 */
public class ChangPersonalPop extends PopupWindow {
	private LayoutInflater inflater;
	/**
	 * Static, so every new popup replaces the view and list seen by all instances.
	 */
	private static View view;
	private ArrayList<String> arrayList;
	private Popadapter popadapter;
	private static ListView listView;


	public ChangPersonalPop(final Activity context, ChangePopImterface aImterface, ArrayList<String> arrayList) {
		inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.pop_list_change_person, null);
		this.arrayList = arrayList;
		final int w = context.getWindowManager().getDefaultDisplay().getWidth();
		
		
		
		this.setContentView(view);
		this.setWidth(w);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// Focusable plus outside-touchable lets a tap outside the popup dismiss it.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(0x00);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.AnimationPreview);
		listView = (ListView) view.findViewById(R.id.pop_lise_change_personal);
		popadapter = new Popadapter();
		popadapter.setInflater(aImterface);
		listView.setAdapter(popadapter);
		
	}
	public void setdate(ArrayList<String> arrayList){
		
		this.arrayList = arrayList;
		popadapter.notifyDataSetChanged();
	}

	public void showPopupWindow(View parent) {
		// Calling this again while the popup is showing hides it instead.
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			popadapter.notifyDataSetChanged();
		} else {
			this.dismiss();
		}
	}

	/**
	 * 适配器
	 *
	 */
	class Popadapter extends BaseAdapter {
		private ViewHolder viewHolder = null;
		private ChangePopImterface aImterface = null;
		class ViewHolder {
			TextView one;

		}
		@Override
		public int getCount() {
			// arrayList must be non-null whenever the list is drawn, since the count comes from
			// its size.
			return arrayList.size();
		}

		@Override
		public Object getItem(int i) {
			return arrayList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = inflater.inflate(R.layout.item_pop_changepersonal, null);
				viewHolder = new ViewHolder();
				viewHolder.one = (TextView) view.findViewById(R.id.tv);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.one.setText(arrayList.get(i));
			// The listener is replaced on every bind so a recycled row reports its current
			// position, not the one it was first built for.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (aImterface != null) {
						aImterface.Oneback(i);
					}
				}
			});
			return view;
		}
		/**
		 * Despite its name this stores the click callback; while it is null, row taps do nothing.
		 */
		public void setInflater(ChangePopImterface aImterface) {
			this.aImterface = aImterface;
		}

	}

}
