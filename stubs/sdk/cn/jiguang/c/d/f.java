// Stand-in for a JCore internal that cn/jiguang/c/d/i.java calls: plain, only so that i.java compiles.
package cn.jiguang.c.d;

import android.content.Context;

final class f {

	private static final f instance = new f();

	static f a() {
		return instance;
	}

	void a(Context context) {
	}
}
