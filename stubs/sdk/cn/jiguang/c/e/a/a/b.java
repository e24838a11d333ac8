// Stand-in for a JCore internal that cn/jiguang/c/d/i.java calls: plain, only so that i.java compiles.
package cn.jiguang.c.e.a.a;

public class b {

	public static byte[] a(byte[] data, int flag) {
		return data;
	}
}
