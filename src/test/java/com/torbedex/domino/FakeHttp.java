/*
 * Builds servlet request, response and session objects as java.lang.reflect.Proxy instances that
 * answer only the few methods the portal code is tested with and return null from every other.
 * Each request owns one session made with it and returned from every getSession call, so
 * attributes set during a test remain visible through that request.
 */
package com.torbedex.domino;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Test helper: a browser request from 127.0.0.1 carrying the given cookies, with its own new
 * session, and a response that does nothing.
 */
public class FakeHttp {

	public static HttpServletRequest request(String sessionID, Cookie... cookies) {
		// Made once per request, so getSession with or without its flag returns the same session.
		final HttpSession session = session(sessionID);
		return (HttpServletRequest) Proxy.newProxyInstance(FakeHttp.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getSession": return session;
					case "getCookies": return cookies;
					case "getRemoteAddr": case "getRemoteHost": return "127.0.0.1";
					case "getCharacterEncoding": return "UTF-8";
					// Methods that return a primitive, such as int or boolean, would throw
					// NullPointerException here, since a proxy cannot turn null into a primitive.
					default: return null;
					}
				});
	}

	public static HttpServletResponse response() {
		return (HttpServletResponse) Proxy.newProxyInstance(FakeHttp.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> null);
	}

	private static HttpSession session(String id) {
		// Each session keeps its own attribute map, so two requests never share attributes.
		final Map<String, Object> attributes = new HashMap<String, Object>();
		return (HttpSession) Proxy.newProxyInstance(FakeHttp.class.getClassLoader(),
				new Class<?>[] { HttpSession.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getId": return id;
					case "getAttribute": return attributes.get(a[0]);
					// HashMap.put returns the previous value, which is discarded by setAttribute's
					// void signature.
					case "setAttribute": return attributes.put((String) a[0], a[1]);
					case "removeAttribute": return attributes.remove(a[0]);
					// These return long, so a boxed 0 is needed where null would fail.
					case "getCreationTime": case "getLastAccessedTime": return 0L;
					default: return null;
					}
				});
	}
}
