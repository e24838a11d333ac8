// Stand-in for a JCore internal that cn/jiguang/c/d/i.java calls: plain, only so that i.java compiles.
package cn.jiguang.c.d;

import android.content.Context;
import android.os.Bundle;

final class j implements Runnable {

	j(i manager, Context context, String action, Bundle extra, int mode) {
	}

	@Override
	public void run() {
	}
}
