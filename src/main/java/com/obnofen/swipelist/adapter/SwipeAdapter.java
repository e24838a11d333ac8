/*
 * Binds a list of WXMessage records to list_item rows and sends row actions to the server. Each
 * row has a left area that fills the row and a right area of width mRightWidth. The delete area
 * and both check views store the row's t_a_id in a field, then start a thread that calls
 * ConnectWeb.sendPost. That thread passes the JSON reply to handler as what 15 (delete) or 14 (set
 * default), and handler shows a toast and updates data or reloads through AddressManagerActivity.
 * The edit view instead opens ChangeAddressActivity with the row's t_a_id.
 */
package com.obnofen.swipelist.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ac.mine.AddressManagerActivity;
import com.ac.mine.ChangeAddressActivity;
import com.ac.util.ConnectWeb;
import com.ac.volunteer.R;
import com.obnofen.swipelist.entity.WXMessage;

import java.util.List;

import org.json.JSONObject;

public class SwipeAdapter extends BaseAdapter {

	private static final int CODE_NO_NET = 0;
	private static final int CODE_FAILURE = 10;

	private Context mContext = null;
	private List<WXMessage> data;
	/**
	 * Width in pixels given to every row's right area; getView applies it on each bind.
	 */
	private int mRightWidth = 0;
	/**
	 * User id read once from the userinfo preferences key u_id, "0" when absent; only the
	 * set-default request sends it.
	 */
	String t_u_id;
	/**
	 * Row id for the pending delete, written by the delete click and read later by the thread in
	 * DeleteAddress.
	 */
	String t_a_id;
	/**
	 * Row id for the pending set-default request, written by either check view's click.
	 */
	String t_a_ids;
		/**
		 * Index that the delete reply removes from data; the delete click sets it together with
		 * t_a_id.
		 */
		int pos;
	public SwipeAdapter(Context ctx, List<WXMessage> data,
			int rightWidth) {
		mContext = ctx;
		this.data = data;

		this.mRightWidth = rightWidth;
		SharedPreferences userinfo = mContext
				.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		t_u_id = userinfo.getString("u_id", "0");
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself is the id, so after a removal every later row's id shifts down by
		// one.
		return position;
	}

	/**
	 * Caches a row's child views in the row's tag so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		RelativeLayout item_left;
		LinearLayout item_right;
		TextView tv_name_item_shipping;
		TextView tv_tel_item_shipping;
		TextView tv_address_item_shipping;
		RelativeLayout rl_test_right;
		ImageView iv_check_item_shipping;
		TextView iv_check_item_shipping2;
		TextView tv_swipea_bianji;
	}

	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A null convertView means there is no row to reuse, so one is inflated and its holder
		// stored as the tag; otherwise the holder comes back from the tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item, parent, false);
			holder = new ViewHolder();


			holder.item_left = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			holder.item_right = (LinearLayout) convertView
					.findViewById(R.id.item_right);
			holder.tv_name_item_shipping = (TextView) convertView
					.findViewById(R.id.tv_name_item_shipping);
			holder.tv_tel_item_shipping = (TextView) convertView
					.findViewById(R.id.tv_tel_item_shipping);
			holder.tv_address_item_shipping = (TextView) convertView
					.findViewById(R.id.tv_address_item_shipping);
			holder.rl_test_right = (RelativeLayout) convertView
					.findViewById(R.id.rl_test_right);
			holder.tv_swipea_bianji = (TextView) convertView
					.findViewById(R.id.tv_swipea_bianji);

			holder.iv_check_item_shipping2 = (TextView) convertView
					.findViewById(R.id.iv_check_item_shipping2);
			holder.iv_check_item_shipping = (ImageView) convertView
					.findViewById(R.id.iv_check_item_shipping);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Params are set on every bind, not just on inflation, so a recycled row also gets a
		// full-size left area and a right area of mRightWidth.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		holder.item_left.setLayoutParams(lp1);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);

		holder.item_right.setLayoutParams(lp2);

		// The listeners below read data.get(position) rather than this shared field, so each acts
		// on the row that was clicked.
		msg=data.get(position);
		holder.tv_name_item_shipping.setText(msg.getAddress_name());
		holder.tv_tel_item_shipping.setText(msg.getAddress_phone());
		holder.tv_address_item_shipping.setText(msg.getAddress_info());

	// A moren value of "1" marks the default row: it gets circle_yes, and its t_a_id is saved as
	// u_address each time it is bound. Any other value gets circle_no. A null value makes equals
	// throw here.
	if(	msg.getAddress_moren().equals("1")){
		holder.iv_check_item_shipping
				.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.circle_yes));

		SharedPreferences  myshared;
		SharedPreferences.Editor  editor;
		myshared=mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		 editor= myshared.edit();
		editor.putString("u_address", data.get(position).getT_a_id());
		editor.commit();
	}else{
		holder.iv_check_item_shipping
				.setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.circle_no));
	}

		// Delete click: stores this row's id and index in the shared fields, then starts the
		// request whose reply comes back as what 15.
		holder.rl_test_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				t_a_id=data.get(position).getT_a_id();
				pos=position;
				 DeleteAddress();
			}
		});

		holder.tv_swipea_bianji.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(mContext,ChangeAddressActivity.class);
			intent.putExtra("t_a_id",data.get(position).getT_a_id());
			mContext.startActivity(intent);

		}
	});


		// Both check views send the same set-default request with this row's id.
		holder.iv_check_item_shipping.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				t_a_ids=data.get(position).getT_a_id();
				setMoRenData();
			}
		});
		holder.iv_check_item_shipping2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				t_a_ids=data.get(position).getT_a_id();
				setMoRenData();
			}
		});

		return convertView;
	}
	WXMessage msg;
	private void setMoRenData() {
		// The post runs on a new thread; its reply string reaches handler as what 14, where the UI
		// work is done.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String[] key = new String[]{"t_a_id", "t_u_id"};
				String[] value = new String[]{t_a_ids,t_u_id};
				String json = ConnectWeb.sendPost(
						"https://app.example/zuliao/ordersApi/userSetDefaultAddress", key, value);
				Message message = Message.obtain();
				message.obj = json;
				message.what = 14;
				handler.sendMessage(message);
			}
		}).start();
	}


	/**
	 * Created without a Looper argument, so messages run on the Looper of the thread that built
	 * the adapter, where the toasts and list changes happen.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case CODE_NO_NET:

					Toast.makeText(mContext, "The current network is not available.", 300).show();
					break;

				case 14:
					try {
						// A null reply, a reply that is not JSON, or one with no "res" key throws
						// and ends in the catch toast.
						JSONObject jo=new JSONObject(msg.obj.toString());
						String res=jo.getString("res");
						// Only res "3000" is treated as failure; any other value counts as success
						// and reloads through AddressManagerActivity.incetance, which must be
						// non-null.
						if(res.equals("3000")){
							Toast.makeText(mContext, "地址不存在", 300).show();
						}else{
							Toast.makeText(mContext, "默认地址设置成功", 300).show();
							AddressManagerActivity.incetance.getAddressData();
						}
					} catch (Exception e) {
						Toast.makeText(mContext, "网络拥堵,请稍后再试", 300)
								.show();
					}
					break;
				case 15:
					try {
						JSONObject jo=new JSONObject(msg.obj.toString());
						String res=jo.getString("res");
						if(res.equals("3000")){
							Toast.makeText(mContext, "地址不存在", 300).show();
						}else{
							Toast.makeText(mContext, "地址删除成功", 300).show();
							// Removes the entry at the shared pos, then redraws; rows after it
							// move up one position.
							data.remove(pos);
							notifyDataSetChanged();
						}
					} catch (Exception e) {
						Toast.makeText(mContext, "网络拥堵,请稍后再试", 300)
								.show();
					}
					break;

			}
		}
	};
	private void DeleteAddress() {
		// Sends only t_a_id, with no user id; the reply is handled as what 15.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String[] key = new String[] { "t_a_id",};
				String[] value = new String[] { t_a_id };
				String json = ConnectWeb.sendPost(
						"https://app.example/zuliao/ordersApi/userDelAddress", key, value);
				Message message = Message.obtain();
				message.obj = json;
				message.what = 15;
				handler.sendMessage(message);
			}
		}).start();
	}

}
