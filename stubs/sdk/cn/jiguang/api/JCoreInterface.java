// Stand-in for a JCore internal that cn/jiguang/c/d/i.java calls: plain, only so that i.java compiles.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {

	public static boolean init(Context context, boolean flag) {
		return true;
	}
}
