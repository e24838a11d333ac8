// Stand-in for the Hyphenate chat SDK's message: a text from one user to another.
package com.hyphenate.chat;

public class EMMessage {

	private String from;
	private String to;
	private String text;

	private EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
	}

	/** A text message from the current user to the user {@code to}. */
	public static EMMessage createTxtSendMessage(String text, String to) {
		return new EMMessage(EMClient.getInstance().getCurrentUser(), to, text);
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public void setAttribute(String name, String value) {
	}
}
