// Stand-in for the red-packet SDK's set-up: plain; there is nothing to set up.
package com.easemob.redpacketsdk;

import android.content.Context;

public class RedPacket {

	private static final RedPacket instance = new RedPacket();

	public static RedPacket getInstance() {
		return instance;
	}

	public void initContext(Context context) {
	}

	public void setDebugMode(boolean debug) {
	}
}
