/*
 * Returns the language code of the locale in the context's current resource configuration, such as
 * zh or en.
 */
package com.ac.util;

import android.content.Context;

import java.util.Locale;

public class LanguageUtils {
	/***
	 * 获取当前App上下文关联语言
	 * 
	 * @param con
	 *            更加环境上下文
	 * @return 获取当当前的语言
	 */
	public static String getLocalLang(Context con) {
		Locale locale = con.getResources().getConfiguration().locale;
		return locale.getLanguage();
	}
}
