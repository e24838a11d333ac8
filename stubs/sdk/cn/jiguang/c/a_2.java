// Stand-in for a JCore internal that cn/jiguang/c/d/i.java calls: plain, only so that i.java compiles.
package cn.jiguang.c;

public class a_2 {

	public static String f;
}
