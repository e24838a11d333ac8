// Stand-in for a JCore internal that cn/jiguang/c/d/i.java calls: plain, only so that i.java compiles.
package cn.jiguang.service;

public class Protocol {

	public static void SendData(long id, byte[] data, int flag) {
	}
}
