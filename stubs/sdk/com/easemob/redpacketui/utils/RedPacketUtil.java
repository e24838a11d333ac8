// Stand-in for the red-packet UI helper: opens the stand-in change (零钱) screen.
package com.easemob.redpacketui.utils;

import android.content.Context;
import android.content.Intent;

import com.easemob.redpacketui.ui.RPChangeActivity;

public class RedPacketUtil {

	public static void startChangeActivity(Context context) {
		context.startActivity(new Intent(context, RPChangeActivity.class));
	}
}
