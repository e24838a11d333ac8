// Stand-in for the Hyphenate chat SDK's client: a small chat inside the app's process; login keeps the current
// user, logout clears it; its managers keep contacts and conversations.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;

public class EMClient {

	private static final EMClient instance = new EMClient();

	private volatile String currentUser;
	private EMChatManager chatManager = new EMChatManager(this);
	private EMContactManager contactManager = new EMContactManager(this);
	private EMGroupManager groupManager = new EMGroupManager();

	public static EMClient getInstance() {
		return instance;
	}

	public void init(Context context, EMOptions options) {
	}

	public void login(String username, String password, EMCallBack callback) {
		currentUser = username;
		callback.onSuccess();
	}

	public void logout(boolean unbindToken, EMCallBack callback) {
		currentUser = null;
		callback.onSuccess();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMContactManager contactManager() {
		return contactManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}
}
