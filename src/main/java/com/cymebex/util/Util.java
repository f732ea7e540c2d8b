/*
 * Small static string helpers: the current time in a given pattern, the bare page name from a URL,
 * and a test for all-capital letters.
 */
package com.cymebex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

	/**
	 * 按格式取当前时间，如"mmss"
	 */
	public static String getDate(String pattern) {
		// Uses the default locale and time zone, with a new SimpleDateFormat on each call because
		// the class is not thread-safe; "mmss" at 10:05:09 gives "0509".
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 取地址中的页面名，不含路径、扩展名和参数，如http://a/b/LOGIN.jsp?x=1为LOGIN
	 */
	public static String getUrlPageName(String url) {
		if (url == null) {
			return "";
		}
		int end = url.length();
		int q = url.indexOf('?');
		if (q != -1) {
			end = q;
		}
		int h = url.indexOf('#');
		if (h != -1 && h < end) {
			end = h;
		}
		String name = url.substring(url.lastIndexOf('/', end - 1) + 1, end);
		int dot = name.indexOf('.');
		// Only the part before the first dot is kept, so "a.b.jsp" gives "a".
		return dot == -1 ? name : name.substring(0, dot);
	}

	/**
	 * 含字母且字母都为大写时为true
	 */
	public static boolean isUpperCase(String str) {
		if (str == null) {
			return false;
		}
		boolean hasLetter = false;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Digits and symbols are ignored: "A1_B" is true, while "123" and "" are false because
			// they have no letter.
			if (Character.isLowerCase(c)) {
				return false;
			}
			if (Character.isUpperCase(c)) {
				hasLetter = true;
			}
		}
		return hasLetter;
	}
}
