// Stand-in for the red-packet SDK's set-up: plain; keeps the context it is given.
package com.easemob.redpacketsdk;

import android.content.Context;

public class RedPacket {

	private static final RedPacket instance = new RedPacket();

	private Context context;

	public static RedPacket getInstance() {
		return instance;
	}

	public void initContext(Context context) {
		this.context = context;
	}

	public void setDebugMode(boolean debug) {
	}
}
