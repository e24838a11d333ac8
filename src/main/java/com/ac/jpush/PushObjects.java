/*
 * Groups public string constants: one action name and four message category keys. The class holds
 * no state.
 */
package com.ac.jpush;

public class PushObjects {

	public static final String actions = "userRegister";
	public static final String TRANSLATEMESSAGE = "translatemessage";   // 翻译信息
	public static final String CLEANMESSAGE = "cleanmessage";			   // 保洁信息
	public static final String SHOPMESSAGE  = "shopmessage";			   // 商家信息
	public static final String SYSTEMMESSAGE= "systemmessage";		   // 系统信息
	
	public PushObjects() {
	}
}
