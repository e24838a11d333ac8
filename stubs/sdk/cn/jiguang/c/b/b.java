// Stand-in for a JCore internal that cn/jiguang/c/d/i.java calls: plain, only so that i.java compiles.
package cn.jiguang.c.b;

public class b {

	public static int a_4;

	public static boolean c() {
		return false;
	}
}
