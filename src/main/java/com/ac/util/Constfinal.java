/*
 * Holds shared string keys: request and JSON field names, preference file and key names, the
 * service base URL with the path suffixes DataService appends, payment channel names and a request
 * code.
 */
package com.ac.util;

public class Constfinal {
	public static final String U_totel = "u_totel";

	// 注册
	public static final String Intent = "Intent";
	/**
	 * Values differ from the constant names in places, e.g. UserClassroom is u_nickname and
	 * UserComPic is u_compic, so match on the value, not the name.
	 */
	public static final String UserCode = "usercode";
	public static final String UserID = "u_id";
	public static final String MY_USER = "user";
	public static final String UserClassroom = "u_nickname";
	public static final String UserName = "u_name";
	public static final String UserEmail = "u_email";
	public static final String UserAddress = "u_address";
	public static final String User_token = "token";
    //user_temp表字段
	public static final String Upsw = "u_psw";
	public static final String Uage ="u_age";
	/**
	 * Same value as UserEmail, so both constants name the one u_email key.
	 */
	public static final String Uemail = "u_email";
	public static final String Upics = "u_pics";
	public static final String Uhomepage ="u_homepage";
	public static final String Usex = "u_sex";
	public static final String Utype ="u_type";
	public static final String Upic = "u_pic";
	public static final String UQQ = "u_qq";
	public static final String Utel = "u_tel";//联系电话
	public static final String Uheigh = "u_heigh";
	public static final String Uweight = "u_weight";
	public static final String Uhob ="u_goodat_sport";
	public static final String Ucity ="u_city";
	public static final String Ulevel = "u_level";
	public static final String Ubrithday = "u_birthday";
	public static final String UserComTel = "u_comtel";//公司电话
	public static final String UserServer = "u_sertel";//客服电话
	public static final String UserComPic = "u_compic";//公司介绍
	public static final String Ujifen = "u_jifen";
	public static final String Umoney = "u_money";
	public static final String Ustate = "u_state";
	public static final String Ushare = "u_share";// 分享码
	public static final String Udate ="u_date";
	// 活动详情
	public static final String Find_first_res = "Find_first_res";
	public static final String Find_second_res = "Find_second_res";
	public static final String Find_third_res = "Find_third_res";
	public static final String Find_forth_res = "Find_forth_res";
	public static final String Find_fifth_res = "Find_fifth_res";
	public static final String Find_sixth_res = "Find_sixth_res";

	// 用户头像获取字段
	public static final String To_Uname = "to_uname";
	public static final String UserComAddress = "u_comnameaddress";
	public static final String To_Upic = "to_upic";

	// 经纬度
	public static final String Latitude = "Latitude";
	public static final String Longitude = "Longitude";

	public final static String mysp_push = "mysp_push";

	public static final String mysp_userinfo = "userinfo";
	// 用户登录
	public static final String UserLogin = "userlogin";
	// 地址
	public static final String mysp_userbaidumap = "userbaidumap";
	public static final String UserLat = "userlat";
	public static final String UserLng = "userlng";
	public static final String UserBaiduAddress = "userbaiduaddress";

	public static final String HX_KF = "support10000";

	/**
	 * Full endpoint on the same host and path prefix as WEISPORT_SERVICE_URL, extended with
	 * pings/createCharge.
	 */
	public static final String URL = "https://app.service.example/zuliao/pings/createCharge";
	// 城市id
	public static final String CityID = "city_id";

	/**
	 * DataService prefixes every request with this value, which ends in a slash.
	 */
	public static final String WEISPORT_SERVICE_URL = "https://app.service.example/zuliao/";
	/**
	 * Appended to the base by DataService.sendImageByPost; it begins with a slash, as does
	 * _USERPATH.
	 */
	public static final String _IMAGEPATH = "/content/Do.aspx";

	/**
	 * Inserted between the base URL and the method name by DataService.sendDataByPost.
	 */
	public static final String _USERPATH = "/GhrApp.asmx/";
	
	/**
	 * Channel names are kept as the lowercase literals weixin and alipay.
	 */
	public static final String CHANNEL_WEIXIN = "weixin";
	
	public static final String CHANNEL_ALIPAY = "alipay";
	public static final int REQUEST_CODE_PAYMENT = 10111;

}
