// Stand-in for the Hyphenate chat SDK's options: the stand-in chat has none to set.
package com.hyphenate.chat;

public class EMOptions {

	public void setAcceptInvitationAlways(boolean value) {
	}
}
