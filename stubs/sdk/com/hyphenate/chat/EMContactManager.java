// Stand-in for the Hyphenate chat SDK's contact manager: keeps the contacts each user adds, and lists them.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {

	private EMClient client;
	private Map<String, List<String>> contacts = new HashMap<String, List<String>>();

	EMContactManager(EMClient client) {
		this.client = client;
	}

	/**
	 * Adds the name at once and ignores reason; Hyphenate instead sends reason with an invitation
	 * to that user.
	 */
	public void addContact(String username, String reason) throws HyphenateException {
		List<String> list = contactsOf(client.getCurrentUser());
		if (!list.contains(username)) {
			list.add(username);
		}
	}

	public List<String> getAllContactsFromServer() throws HyphenateException {
		return new ArrayList<String>(contactsOf(client.getCurrentUser()));
	}

	private synchronized List<String> contactsOf(String user) throws HyphenateException {
		if (user == null) {
			throw new HyphenateException("not logged in");
		}
		List<String> list = contacts.get(user);
		if (list == null) {
			list = new ArrayList<String>();
			contacts.put(user, list);
		}
		return list;
	}
}
