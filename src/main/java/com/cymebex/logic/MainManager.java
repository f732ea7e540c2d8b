/*
 * Central entry point for app setup and for the user-account requests. init runs once at startup:
 * it reads the screen metrics, loads the server URLs into Variable, loads or stores the system
 * version and notes whether external storage is mounted. The instance methods build a POST Request
 * for a Variable URL and attach the caller's Handler for the reply. Each one registers the request
 * with currentActivity under a numeric key built from the current minutes and seconds, and then
 * sends it. releaseUserInfo clears the session fields and cookies on logout.
 */
package com.cymebex.logic;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import com.cymebex.fusion.Variable;
import com.cymebex.mode.SysConf;
import com.cymebex.service.baseData.RawTemplate;
import com.cymebex.service.baseData.SysConfProcessor;
import com.cymebex.service.http.cookie.CookieManager;
import com.cymebex.service.persistence.IPersistProxy;
import com.cymebex.service.persistence.impl.PersistProxy;
import com.cymebex.service.request.Request;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.cymebex.util.Util;
import com.ralrevik.EcmcActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;

/**   
 * 逻辑管理器
 */
public class MainManager {

	/**
	 * Private, so the only way to get an instance is getInstance, which creates it on the first
	 * call.
	 */
	private MainManager() {
	}

	/**
	 * Must be set before login, feedback or login_out is called, because each of them registers
	 * its request on this activity.
	 */
	public static EcmcActivity currentActivity;
	private static MainManager instance = null;

	public static boolean sdCardIsExist = false;
	/**
	 * A single shared timer thread, which Installer also uses to delay the install step.
	 */
	public static Timer timer = new Timer();

	public static MainManager getInstance() {
		if (instance == null) {
			instance = new MainManager();
		}
		return instance;
	}

	/**
	 * Metrics are read first and are kept even when reading the raw template fails with an
	 * IOException later on.
	 */
	public static void init(Activity activity) {

		initSystemParams(activity);
		try {
			RawTemplate template = new RawTemplate(activity);
			SysConfProcessor sysConfProcessor = null;
			HashMap<String, String> addressMap = template.readFileUrl();
			
			// HashMap.get returns null for an absent key, so each URL missing from the template
			// becomes null.
			Variable.SERVER_SOFT_URL = addressMap.get("SERVER_SOFT_URL");
			Variable.SERVER_LOGIN_URL = addressMap.get("SERVER_LOGIN_URL");
			Variable.SERVER_ACCOUNT_URL = addressMap.get("SERVER_ACCOUNT_URL");
			Variable.SERVER_FLOW_URL = addressMap.get("SERVER_FLOW_URL");
			Variable.SERVER_OPENSEVICE_URL = addressMap.get(
					"SERVER_OPENSEVICE_URL");
			Variable.SERVER_PACKAGE_URL = addressMap.get("SERVER_PACKAGE_URL");
			Variable.SERVER_OPERATE_URL = addressMap.get("SERVER_OPERATE_URL");
			Variable.SERVER_RECHARGE_URL = addressMap
					.get("SERVER_RECHARGE_URL");
			Variable.SERVER_RECOMMENDED_URL = addressMap
					.get("SERVER_RECOMMENDED_URL");
			Variable.SERVER_PROMOTIONS_URL = addressMap
					.get("SERVER_PROMOTIONS_URL");
			Variable.SERVER_PERSONINFO_URL = addressMap
					.get("SERVER_PERSONINFO_URL");
			Variable.SERVER_CHECKUPDATE_URL = addressMap
					.get("SERVER_CHECKUPDATE_URL");
			Variable.JQUERY_JS_URL = addressMap.get("JQUERY_JS_URL");
			Variable.SERVER_FEEDBACK_URL = addressMap
					.get("SERVER_FEEDBACK_URL");
			Variable.SERVER_SEARCH_URL = addressMap
					.get("SERVER_SEARCH_URL");
			Variable.SERVER_INVENTORY_URL = addressMap
					.get("SERVER_INVENTORY_URL");
			Variable.SERVER_CHANGEPASS_URL = addressMap
					.get("SERVER_CHANGEPASS_URL");
			
			new RawTemplate(activity).initFile();
			IPersistProxy persistProxy = new PersistProxy(activity);
			boolean isSaveVersion = false;

			sysConfProcessor = new SysConfProcessor();
			String version = sysConfProcessor.getValue("version", activity);
			// A stored version overrides the default of 2. If none is stored, the default is saved
			// below, so the first run writes "2" and later runs read it back.
			if (version != null && !version.equals("")) {
				Variable.SYS_VERSION = Integer.parseInt(version);
			} else {
				isSaveVersion = true;
			}
			String soft = sysConfProcessor.getValue("soft", activity);
			if (soft != null && !soft.equals("")) {
				Variable.SOFT = Integer.parseInt(soft);
			}

			if (isSaveVersion) {
				SysConf conf = new SysConf();
				conf.setKey("version");
				conf.setValue(Variable.SYS_VERSION + "");

				conf.save(persistProxy);
			}

			// Only ever sets the flag to true; an unmounted state leaves the earlier value
			// unchanged.
			String sdCardDir = Environment.getExternalStorageState();
			if (sdCardDir.equals(Environment.MEDIA_MOUNTED)) {
				sdCardIsExist = true;
			}

		} catch (IOException e) {
			// Only IOException is caught; any fields already assigned before the failure keep
			// their new values.
			e.printStackTrace();
		}
	}

	/**
	 * 获取宿主手机的参数
	 * 
	 * @param activity
	 */
	public static void initSystemParams(Activity activity) {
		// 获取手机分辨率, 获取像素密度
		DisplayMetrics dm = new DisplayMetrics();
		int screenWidth, screenHeigth;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigth = dm.heightPixels;

		Variable.Size.SCREEN_WIDTH = screenWidth;
		Variable.Size.SCREEN_HEIGHT = screenHeigth;
		Variable.Size.density = dm.density;
	}

	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// A null or empty version name gives ""; any exception also ends in "" because that is
			// the initial value.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}
	
	
	/*************************** 以下为服务类 ******************************/

	/**
	 * 登录
	 * 
	 * @param userid
	 *            手机号码
	 * @param password
	 *            密码
	 * @param verifyCode
	 *            验证码
	 * @param handler
	 *            网络请求的回调函数
	 */
	public void login(String userid, String password, String verifyCode,
		Handler handler) {
			// Cookies are cleared first so the login request carries no cookie from an earlier
			// session.
			CookieManager.getInstance().clearCookie();
			// 请求服务的URL地址
			Request request = new Request(Variable.SERVER_LOGIN_URL);
			// 请求参数内容
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("id", "17");
				jsonObject.put("phoneNum", userid);
				jsonObject.put("password", password);
				JSONArray jsonArray = new JSONArray();
				jsonArray.put(jsonObject);
				// The server receives one form field, requestBody, whose value is a JSON array
				// holding the single object.
				String paramer = "requestBody=" + jsonArray.toString();
				/**
				 * 用于回调
				 */
				request.setHandler(handler);
				/**
				 * 当前Activity保存request对象，以mmss时间作为标识
				 */
				String mmss = Util.getDate("mmss");
				// A string such as "0512" parses to 512, so the key falls between 0 and 5959.
				int mmssInt = Integer.parseInt(mmss);
				// The request is registered before it is sent, so the reply for this key can be
				// matched to it.
				currentActivity.addRequest(mmssInt, request);
				request.sendPostRequest(paramer, mmssInt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * 意见反馈
	 * 
	 * @param content
	 *            反馈的内容
	 * @param handler
	 *            网络请求的回调函数
	 */
	public void feedback(String content, Handler handler) {
			/********** 构造请求参数 **********/
			String feedBack = Variable.Session.MOBILE_CODE + "," + content;
			/*******************************/
			// 请求服务的URL地址
			Request request = new Request(Variable.SERVER_FEEDBACK_URL);
			/**
			 * 用于回调
			 */
			request.setHandler(handler);
			/**
			 * 当前Activity保存request对象，以mmss时间作为标识
			 */
			String mmss = Util.getDate("mmss");
			int mmssInt = Integer.parseInt(mmss);
			currentActivity.addRequest(mmssInt, request);
			request.sendPostRequest(feedBack, mmssInt);

	}
	
	
	/**
	 * 退出登录
	 * 
	 * @param userid
	 *            手机号码
	 * @param handler
	 *            网络请求的回调函数
	 */
	public void login_out(String userid,Handler handler) {
			// Logout posts to the same URL as login and tells the two apart only by the id value
			// "login_out".
			CookieManager.getInstance().clearCookie();
			// 请求服务的URL地址
			Request request = new Request(Variable.SERVER_LOGIN_URL);
			// 请求参数内容
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("id", "login_out");
				jsonObject.put("phoneNum", userid);
				JSONArray jsonArray = new JSONArray();
				jsonArray.put(jsonObject);
				String paramer = "requestBody=" + jsonArray.toString();
				jsonArray.put(jsonObject);
				/**
				 * 用于回调
				 */
				request.setHandler(handler);
				/**
				 * 当前Activity保存request对象，以mmss时间作为标识
				 */
				String mmss = Util.getDate("mmss");
				int mmssInt = Integer.parseInt(mmss);
				currentActivity.addRequest(mmssInt, request);
				request.sendPostRequest(paramer, mmssInt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}


	/**
	 * 清除用户信息
	 */
	public void releaseUserInfo() {

		// MOBILE_PWD, USER_SCORE and USER_MPOINT are left as they are.
		Variable.Session.MOBILE_CODE = null;
		Variable.Session.USER_NAME = null;
		// Set to null, not to its "" default, so code that reads it after logout must allow null.
		Variable.Session.USER_BRAND = null;
		Variable.Session.CITY_NAME = null;
		Variable.Session.USER_BALANCE = null;

		Variable.Session.IS_LOGIN = false;
		//积分登录状态
		Variable.Session.isJfLogin = false;
		Variable.Session.isJfValid = false;
		// 清除所有登陆Cookie
		CookieManager.getInstance().clearCookie();
	}
}
