/*
 * Wraps the Hyphenate chat client in a lazily created singleton: init starts the SDK with default
 * options, and getContactList turns the current user's contacts into a map of EaseUser keyed by
 * username.
 */
package com.ac.huanxin.shopmessage;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 即时通讯的初始化和好友数据
 */
public class DemoHelper {
	private static DemoHelper instance = null;

	/**
	 * Synchronized so two threads asking at once still share a single instance.
	 */
	public synchronized static DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	/**
	 * 初始化即时通讯SDK
	 */
	public void init(Context context) {
		EMClient.getInstance().init(context, new EMOptions());
	}

	/**
	 * 当前登录用户的好友，以用户名（手机号）为键
	 */
	public Map<String, EaseUser> getContactList() {
		// Any exception while fetching is printed and swallowed, so callers get an empty or partly
		// filled map instead of an error.
		Map<String, EaseUser> contacts = new HashMap<String, EaseUser>();
		try {
			List<String> usernames = EMClient.getInstance().contactManager()
					.getAllContactsFromServer();
			for (String username : usernames) {
				// Each EaseUser is built from its username alone.
				contacts.put(username, new EaseUser(username));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contacts;
	}
}
