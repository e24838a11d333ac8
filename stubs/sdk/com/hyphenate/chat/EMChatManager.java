// Stand-in for the Hyphenate chat SDK's chat manager: keeps each message sent in the current user's conversation
// with its receiver, and reads conversations back.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

	private EMClient client;
	private Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

	EMChatManager(EMClient client) {
		this.client = client;
	}

	public void loadAllConversations() {
	}

	public void sendMessage(EMMessage message) {
		getConversation(message.getTo()).add(message);
	}

	/** The conversation of the current user with {@code username} (empty until a message is sent). */
	public synchronized EMConversation getConversation(String username) {
		String key = client.getCurrentUser() + "/" + username;
		EMConversation conversation = conversations.get(key);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(key, conversation);
		}
		return conversation;
	}
}
