// Stand-in for the Hyphenate chat SDK's group manager: the app has no groups; loading finds none.
package com.hyphenate.chat;

public class EMGroupManager {

	public void loadAllGroups() {
	}
}
