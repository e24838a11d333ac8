// Stand-in for the Hyphenate chat SDK's conversation: the messages between the current user and one other user.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private List<EMMessage> messages = new ArrayList<EMMessage>();

	synchronized void add(EMMessage message) {
		messages.add(message);
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}
}
