package com.torbedex.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Cookie helpers for the web pages.
 */
public class SkinUtils {

	/**
	 * Returns the request's cookie named <code>name</code>, or null if there is none.
	 */
	public static Cookie getCookie(HttpServletRequest request, String name) {
		Cookie[] cookies = request.getCookies();
		if (cookies == null || name == null) {
			return null;
		}
		for (int i = 0; i < cookies.length; i++) {
			if (name.equals(cookies[i].getName())) {
				return cookies[i];
			}
		}
		return null;
	}

	/**
	 * Tells the browser to delete <code>cookie</code> by sending it back empty with max-age 0.
	 * The path is set to "/", where cookies of this application are stored.
	 */
	public static void deleteCookie(HttpServletResponse response, Cookie cookie) {
		if (cookie == null) {
			return;
		}
		cookie.setMaxAge(0);
		cookie.setValue("");
		cookie.setPath("/");
		response.addCookie(cookie);
	}
}
