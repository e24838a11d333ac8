// Stand-in for the Hyphenate chat SDK's options: whether friend requests are accepted without asking.
package com.hyphenate.chat;

public class EMOptions {

	private boolean acceptInvitationAlways = true;

	public void setAcceptInvitationAlways(boolean value) {
		acceptInvitationAlways = value;
	}
}
