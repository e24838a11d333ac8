/*
 * Shows the contacts handed in through setContactsMap as rows of avatar, getNc text and username,
 * and passes a tapped row's EaseUser to the listener set with setContactListItemClickListener.
 * Both setters must run before the view is created, because onCreateView copies the map's values
 * into contactList once and wires the row taps to the listener. The back arrow finishes the
 * hosting activity.
 */
package com.ac.homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ac.adapter.EaseContactListItemClickListener;
import com.ac.volunteer.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 好友列表：显示给定的好友，点击一行回调给监听器
 */
public class EaseContactListFragment extends Fragment implements View.OnClickListener {
	private ImageView iv_homepage_back;
	private TextView tv_top_middle;
	private ListView lv_contact_list;

	/**
	 * Read only in fillData, so a map set after the view exists shows up only when the view is
	 * next created.
	 */
	private Map<String, EaseUser> contactsMap;
	/**
	 * Row order for the adapter and the click handler; both index into this list, so a tapped
	 * position always maps to the EaseUser drawn in that row.
	 */
	private List<EaseUser> contactList = new ArrayList<EaseUser>();
	/**
	 * Called without a null check on each row tap, so it must be set before the list can be
	 * tapped.
	 */
	private EaseContactListItemClickListener listItemClickListener;

	public void setContactsMap(Map<String, EaseUser> contactsMap) {
		this.contactsMap = contactsMap;
	}

	public void setContactListItemClickListener(
			EaseContactListItemClickListener listItemClickListener) {
		this.listItemClickListener = listItemClickListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact_list, container, false);
		findView(view);
		fillData();
		setLisenter();
		return view;
	}

	private void findView(View view) {
		iv_homepage_back = (ImageView) view.findViewById(R.id.iv_homepage_back);
		tv_top_middle = (TextView) view.findViewById(R.id.tv_top_middle);
		lv_contact_list = (ListView) view.findViewById(R.id.lv_contact_list);
	}

	private void fillData() {
		tv_top_middle.setText("好友");
		// Cleared first because the fragment keeps this list across view re-creation; without it
		// the same contacts would be added twice.
		contactList.clear();
		// a copy restored after a rotation has no contacts until the screen's new list replaces it
		if (contactsMap != null) {
			contactList.addAll(contactsMap.values());
		}
		// ContactAdapter reads contactList directly, so a change to the list needs
		// notifyDataSetChanged on this adapter to be shown.
		lv_contact_list.setAdapter(new ContactAdapter());
	}

	private void setLisenter() {
		iv_homepage_back.setOnClickListener(this);
		lv_contact_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listItemClickListener.onListItemClicked(contactList.get(position));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homepage_back:
			// Closes the whole activity, not just this fragment.
			getActivity().finish();
			break;
		}
	}

	class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contactList.size();
		}

		@Override
		public Object getItem(int position) {
			return contactList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only inflates when there is no recycled row; the views are looked up again on every
			// bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_contact_list, null);
			}
			ImageView iv_contact_avatar = (ImageView) convertView.findViewById(R.id.iv_contact_avatar);
			TextView tv_contact_name = (TextView) convertView.findViewById(R.id.tv_contact_name);
			TextView tv_contact_tel = (TextView) convertView.findViewById(R.id.tv_contact_tel);
			EaseUser user = contactList.get(position);
			ImageLoader.getInstance().displayImage(user.getAvatar(), iv_contact_avatar);
			// The name line shows getNc() and the tel line shows the username, which DemoHelper
			// uses as the phone-number key.
			tv_contact_name.setText(user.getNc());
			tv_contact_tel.setText(user.getUsername());
			return convertView;
		}
	}
}
