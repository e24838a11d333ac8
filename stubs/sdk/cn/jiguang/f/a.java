// Stand-in for a JCore internal that cn/jiguang/c/d/i.java calls: plain, only so that i.java compiles.
package cn.jiguang.f;

import android.content.Context;

public class a {

	public static boolean p(Context context) {
		return false;
	}

	public static boolean q(Context context) {
		return false;
	}
}
