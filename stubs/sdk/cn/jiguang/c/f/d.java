// Stand-in for a JCore internal that cn/jiguang/c/d/i.java calls: plain, only so that i.java compiles.
package cn.jiguang.c.f;

public class d {

	private static final d instance = new d();

	public static d a() {
		return instance;
	}

	public void a(Runnable task) {
	}
}
