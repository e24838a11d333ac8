// Stand-in for a JCore internal that cn/jiguang/c/d/i.java calls: plain, only so that i.java compiles.
package cn.jiguang.c.b;

import java.util.concurrent.atomic.AtomicLong;

public class g {

	public static final AtomicLong a_4 = new AtomicLong();
}
