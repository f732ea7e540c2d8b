/*
 * Keeps one process-wide cookie jar keyed by URL authority (host and port), filled from Set-Cookie
 * headers and read back as a Cookie header for each request. Every public method is synchronized,
 * so worker threads can store and read at the same time. Only the name=value part of each cookie
 * is kept; attributes such as path and expiry are dropped.
 */
package com.cymebex.service.http.cookie;

import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存服务器设置的Cookie，按服务器地址区分
 */
public class CookieManager {

	private static CookieManager instance = null;

	/** key:服务器地址(host:port) value:cookie名与值 */
	private HashMap<String, LinkedHashMap<String, String>> cookies = new HashMap<String, LinkedHashMap<String, String>>();

	private CookieManager() {
	}

	public static synchronized CookieManager getInstance() {
		if (instance == null) {
			instance = new CookieManager();
		}
		return instance;
	}

	public synchronized void clearCookie() {
		cookies.clear();
	}

	/**
	 * 保存响应头Set-Cookie中的cookie
	 */
	public synchronized void setCookie(String url, List<String> setCookies) {
		if (setCookies == null) {
			return;
		}
		String address = getAddress(url);
		LinkedHashMap<String, String> map = cookies.get(address);
		if (map == null) {
			map = new LinkedHashMap<String, String>();
			// The map is created even if no pair turns out valid; getCookie treats an empty map as
			// no cookies.
			cookies.put(address, map);
		}
		for (String c : setCookies) {
			// Example: "JSESSIONID=abc; Path=/; HttpOnly" keeps JSESSIONID=abc; a later cookie
			// with the same name replaces the value but keeps its first position in the
			// LinkedHashMap.
			String pair = c.split(";")[0].trim();
			int i = pair.indexOf('=');
			// Pairs with no '=' or an empty name (i == 0) are skipped; an empty value, as in "a=",
			// is kept.
			if (i > 0) {
				map.put(pair.substring(0, i), pair.substring(i + 1));
			}
		}
	}

	/**
	 * @return 该地址的cookie，形如"a=1; b=2"，没有时为null
	 */
	public synchronized String getCookie(String url) {
		LinkedHashMap<String, String> map = cookies.get(getAddress(url));
		if (map == null || map.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			// Order follows first insertion, e.g. {a=1, b=2} gives "a=1; b=2".
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	private String getAddress(String url) {
		try {
			return new URL(url).getAuthority();
		} catch (Exception e) {
			// A string that is not a valid URL becomes its own key.
			return url;
		}
	}
}
