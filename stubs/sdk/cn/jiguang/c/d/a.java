// Stand-in for a JCore internal that cn/jiguang/c/d/i.java calls: plain, only so that i.java compiles.
package cn.jiguang.c.d;

import android.content.Context;
import android.os.Bundle;

final class a {

	static void a() {
	}

	static void a(Context context, String text, long id, Bundle bundle, int flag) {
	}
}
