// Stand-in for a JCore internal that cn/jiguang/c/d/i.java calls: plain, only so that i.java compiles.
package cn.jiguang.c.b;

import android.content.Context;
import android.os.Bundle;

public class e {

	private static final e instance = new e();

	public static e a() {
		return instance;
	}

	public static void a(byte[] data, String text, int flag) {
	}

	public void a(Context context) {
	}

	public void a(Bundle bundle) {
	}

	public void a(String text, Bundle bundle) {
	}

	public void a(String text, Bundle bundle, String field) {
	}

	public int b() {
		return 0;
	}

	public void b(Bundle bundle) {
	}

	public void f() {
	}
}
