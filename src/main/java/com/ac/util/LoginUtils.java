/*
 * Wraps three private preference files: login holds userid, sessionid and a token, city holds the
 * chosen city id and name, and firstInfo holds a first-use flag. Each setter writes with commit(),
 * which saves synchronously, and each getter reads the file again with a fixed default.
 */
package com.ac.util;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginUtils {
	private Context mContext;

	public LoginUtils(Context context) {
		this.mContext = context;
	}

	/**
	 * 登录保存用户信息
	 * 
	 * @param u_id
	 * @param sessionid
	 */
	public void saveUserInfo(String u_id, String sessionid) {
		// Writes both values in one edit, so userid and sessionid are saved together.
		mContext.getSharedPreferences("login", Context.MODE_PRIVATE)
				.edit()
				.putString("userid", u_id)
				.putString("sessionid", sessionid)
				.commit();
	}
	/**
	 * 保存用户id
	 */
	public void saveUserid(String u_id){
		SharedPreferences preferences = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
	 	SharedPreferences.Editor editor = preferences.edit();
	 	editor.putString("userid", u_id);
	 	editor.commit();
     }
	/**
	 * 保存sessionid
	 */
	public void saveSessionid(String sessionid){
		SharedPreferences preferences = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
	 	SharedPreferences.Editor editor = preferences.edit();
	 	editor.putString("sessionid", sessionid);
	 	editor.commit();
     }
	public String getUserid() {
		String userid = mContext.getSharedPreferences("login",
				Context.MODE_PRIVATE).getString("userid", "");
		return userid;
	}

	public String getSessionID() {
		String sessionid = mContext.getSharedPreferences("login",
				Context.MODE_PRIVATE).getString("sessionid", "");
		return sessionid;
	}

	/**
	 * No method in this class writes token, so the empty default comes back unless something else
	 * stores it.
	 */
	public String getUserToken() {
		String token = mContext.getSharedPreferences("login",
				Context.MODE_PRIVATE).getString("token", "");
		return token;
	}

	/**
	 * 保存用户定位城市
	 * 
	 * @param cid
	 * @param c_name
	 */
	public void saveSelectCity(int cid, String c_name) {
		SharedPreferences preferences = mContext.getSharedPreferences("city", Context.MODE_PRIVATE);
 		SharedPreferences.Editor editor = preferences.edit();
 		editor.putInt("cityId", cid);	
 		editor.putString("cName",c_name);	
 		editor.commit();
	}

	public int getSelectCityId() {
		int cityId = mContext.getSharedPreferences("city", Context.MODE_PRIVATE)
				.getInt("cityId", 0);
		return cityId;
	}

	public String getSelectCityName() {
		String cityName = mContext.getSharedPreferences("city", Context.MODE_PRIVATE)
				.getString("cName", "城市");
		return cityName;
	}

	/**
	 * 退出登录，清空用户信息
	 */
	public void exitLogin() {
		// Blanks userid and sessionid but leaves token in place, and sets the city to id 0 with
		// the name 江苏.
		saveUserInfo("", "");
		saveSelectCity(0, "江苏");
	}

	/**
	 * 保存是否第一次使用
	 * 
	 * @param flag
	 */
	public void saveFirstUse(int flag) {
		mContext.getSharedPreferences("firstInfo", Context.MODE_PRIVATE)
				.edit().putInt("firstUse", flag).commit();
	}

	/**
	 * Returns 0 until saveFirstUse stores a flag.
	 */
	public int getFirstUse() {
		int firstUse = mContext.getSharedPreferences("firstInfo",
				Context.MODE_PRIVATE).getInt("firstUse", 0);
		return firstUse;
	}
}
