/*
 * Holds the app's process-wide settings and session state as mutable static fields that any class
 * reads and writes directly, with no locking. MainManager.init replaces the server URL defaults
 * with values read from a raw template and can replace SYS_VERSION and SOFT with stored
 * configuration values. initSystemParams fills the screen size fields. The login and feedback
 * requests read Session fields, and releaseUserInfo resets several of them on logout.
 */
package com.cymebex.fusion;

public final class Variable {
	// 系统版本
	public static int SYS_VERSION = 2;
	/********** 以下为服务器地址 ***********/
	public static String SERVER_SOFT_URL = "http://203.0.113.10:17001/Park/phone/Main.jspx";// 版本更新地址
	public static String SERVER_SOFT_LIST_METHOD_NAME = "t_park";
	public static String SERVER_SOFT_DAFEN_METHOD_NAME = "t_score_insert";
	public static String SERVER_SOFT_ERROR_METHOD_NAME = "t_err_correct_insert";
	public static String SERVER_SOFT_UPLOAD_METHOD_NAME = "t_park_insert";
	public static String SERVER_SOFT_GET_COMMENT_TAB = "t_comment";
	public static String SERVER_SOFT_ADD_COMMENT_TAB = "t_comment_insert";
	public static String SERVER_SOFT_LIST_NEAR_DISTANCE = "500";

	public static boolean ISLIST = false;

	public static double LONGITUDE = 0d; 
	public static double LATITUDE = 0d;

	// 服务器连接地址
	public static String SERVER_LOGIN_URL = "";
	/**
	 * MainManager.init overwrites these empty defaults from the address map, and a key missing
	 * from that map leaves the field null rather than empty.
	 */
	public static String SERVER_ACCOUNT_URL = "";
	public static String SERVER_FLOW_URL = "";
	public static String SERVER_OPENSEVICE_URL = "";
	public static String SERVER_PACKAGE_URL = "";
	public static String SERVER_OPERATE_URL = "";
	public static String SERVER_RECHARGE_URL = "";
	public static String SERVER_RECOMMENDED_URL = "";
	public static String SERVER_PROMOTIONS_URL = "";
	public static String SERVER_PERSONINFO_URL = "";
	public static String JQUERY_JS_URL = "";
	public static String SERVER_CHECKUPDATE_URL = "";
	public static String SERVER_FEEDBACK_URL = "";
	public static String SERVER_SEARCH_URL = "";
	public static String SERVER_INVENTORY_URL = "";
	public static String SERVER_CHANGEPASS_URL = "";

	public static boolean net_proxy = false;
	public static int HTTP_TIMEOUT = 30000;
	public static int SOFT = 1;

	// 用户浏览器信息
	public static String UA = "Mozilla/5.0 (Windows NT 5.1; rv:5.0) Gecko/20100101 Firefox/5.0";

	/** 设备的唯一标示 */
	public static String ADNROID_ID = "";
	public static String CLIENT_USER_ID = "";

	/**
	 * 全局会话状态，由外部初始化
	 * 
	 */
	public final static class Session {
		public static boolean IS_DOWNLOADING = false;
		/**
		 * releaseUserInfo sets this back to false together with the points-platform flags and
		 * clears the cookies.
		 */
		public static boolean IS_LOGIN = false;
		
		/**
		 * feedback prefixes its body with this value, so if it is still null the body starts with
		 * the text null.
		 */
		public static String MOBILE_CODE = null;
		public static String MOBILE_PWD = null;
		public static String USER_NAME = null;
		/**
		 * Starts as an empty string, but releaseUserInfo sets it to null, so readers must handle
		 * both.
		 */
		public static String USER_BRAND = "";
		public static String CITY_NAME = null;
		public static String USER_BALANCE = null;
		public static String USER_SCORE = null;
		public static String USER_MPOINT = null;
		
		/** 积分平台 追加参数 **/
		public static boolean isJfLogin = false;
		public static boolean isJfValid = false;

		public static String BRAND_STR = "";
		public static String IS_WEIHU = "";
		
		public static boolean IS_UPDATE = false;
		public static boolean IS_FOURCE_UPDATE = false;
	}

	/**
	 * 屏幕尺寸相关的全局参数
	 * 
	 */
	public final static class Size {
		// 手机的分辨率参数
		public static float density;
		/**
		 * initSystemParams fills the width, height and density from the default display's metrics,
		 * in pixels.
		 */
		public static int SCREEN_WIDTH = 0;
		public static int SCREEN_HEIGHT = 0;
		public static int CONTENT_HEIGHT = 0;
		public static int STATUS_HEIGHT = 0;
		public static int SCREEN_SIZE = 1;

	}

}
