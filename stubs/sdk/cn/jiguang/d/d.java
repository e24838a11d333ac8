// Stand-in for a JCore internal that cn/jiguang/c/d/i.java calls: plain, only so that i.java compiles.
package cn.jiguang.d;

public class d {

	public static void c(String tag, String text) {
	}

	public static void g(String tag, String text) {
	}

	public static void h(String tag, String text) {
	}
}
