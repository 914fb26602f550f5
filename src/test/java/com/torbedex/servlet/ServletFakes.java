package com.torbedex.servlet;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import com.torbedex.TestEnv;
import com.torbedex.admin.AuthorizationFactory;

/**
 * Test helper: drives {@link ControllerServlet} with small proxy fakes of the request, response and
 * session, as the container would, and records what the servlet did (request attributes, the page
 * forwarded to, a redirect).
 */
class ServletFakes {

	private static ControllerServlet controller;

	/** One request and what came of it. */
	static final class Exchange {
		final Map<String, String[]> parameters = new HashMap<String, String[]>();
		final Map<String, Object> attributes = new HashMap<String, Object>();
		String forward;
		String redirect;
		int error;

		Object get(String attribute) {
			return attributes.get(attribute);
		}
	}

	/** The front controller, started once from src/main/webapp, after the application. */
	static synchronized ControllerServlet controller() throws Exception {
		TestEnv.start();
		if (controller == null) {
			final ServletContext context = (ServletContext) Proxy.newProxyInstance(ServletFakes.class.getClassLoader(),
					new Class<?>[] { ServletContext.class }, (p, m, a) -> {
						if (m.getName().equals("getResourceAsStream")) {
							try {
								return new FileInputStream("src/main/webapp" + a[0]);
							} catch (FileNotFoundException e) {
								return null;
							}
						}
						return null;
					});
			ServletConfig config = (ServletConfig) Proxy.newProxyInstance(ServletFakes.class.getClassLoader(),
					new Class<?>[] { ServletConfig.class }, (p, m, a) -> {
						if (m.getName().equals("getServletContext")) return context;
						if (m.getName().equals("getServletName")) return "ControllerServlet";
						return null;
					});
			ControllerServlet servlet = new ControllerServlet();
			servlet.init(config);
			controller = servlet;
		}
		return controller;
	}

	/** A new, empty session: its attributes. */
	static Map<String, Object> session() {
		return new HashMap<String, Object>();
	}

	/**
	 * Logs in as login.jsp does: the factory checks the user name and password, and the session
	 * keeps the Authorization. Throws the factory's UnauthorizedException on a wrong password.
	 */
	static Map<String, Object> login(String username, String password) throws Exception {
		TestEnv.start();
		Map<String, Object> session = session();
		session.put(AuthorizationFactory.SESSION_AUTHORIZATION,
				AuthorizationFactory.getAuthorization(username, password, "127.0.0.1"));
		return session;
	}

	/**
	 * Sends one request to the controller. nameValues are parameter name, value pairs; a name may
	 * come more than once.
	 */
	static Exchange call(String path, Map<String, Object> session, String... nameValues) throws Exception {
		Exchange x = new Exchange();
		for (int i = 0; i < nameValues.length; i += 2) {
			String[] old = x.parameters.get(nameValues[i]);
			String[] values = old == null ? new String[1] : java.util.Arrays.copyOf(old, old.length + 1);
			values[values.length - 1] = nameValues[i + 1];
			x.parameters.put(nameValues[i], values);
		}
		controller().service(request(path, session, x), response(x));
		return x;
	}

	/** A request outside the controller, for code that needs one (RoleManager.createRole logs from it). */
	static HttpServletRequest request(Map<String, Object> session) {
		return request("/", session, new Exchange());
	}

	private static HttpServletRequest request(final String path, Map<String, Object> sessionAttributes, final Exchange x) {
		final HttpSession session = session(sessionAttributes);
		final String[] encoding = { null };
		return (HttpServletRequest) Proxy.newProxyInstance(ServletFakes.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getMethod": return "POST";
					case "getServletPath": return path;
					case "getContextPath": return "/bpms";
					case "getRemoteAddr": case "getRemoteHost": return "127.0.0.1";
					case "getSession": return session;
					case "getCharacterEncoding": return encoding[0];
					case "setCharacterEncoding": encoding[0] = (String) a[0]; return null;
					case "getParameter": {
						String[] v = x.parameters.get(a[0]);
						return v == null ? null : v[0];
					}
					case "getParameterValues": return x.parameters.get(a[0]);
					case "getAttribute": return x.attributes.get(a[0]);
					case "setAttribute": x.attributes.put((String) a[0], a[1]); return null;
					case "removeAttribute": x.attributes.remove(a[0]); return null;
					case "getRequestDispatcher":
						return (RequestDispatcher) Proxy.newProxyInstance(ServletFakes.class.getClassLoader(),
								new Class<?>[] { RequestDispatcher.class }, (dp, dm, da) -> {
									if (dm.getName().equals("forward")) x.forward = (String) a[0];
									return null;
								});
					default: return null;
					}
				});
	}

	private static HttpServletResponse response(final Exchange x) {
		return (HttpServletResponse) Proxy.newProxyInstance(ServletFakes.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> {
					if (m.getName().equals("sendRedirect")) x.redirect = (String) a[0];
					if (m.getName().equals("sendError")) x.error = (Integer) a[0];
					return null;
				});
	}

	private static HttpSession session(final Map<String, Object> attributes) {
		final String id = "fake-" + System.identityHashCode(attributes);
		return (HttpSession) Proxy.newProxyInstance(ServletFakes.class.getClassLoader(),
				new Class<?>[] { HttpSession.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getId": return id;
					case "getAttribute": return attributes.get(a[0]);
					case "setAttribute": attributes.put((String) a[0], a[1]); return null;
					case "removeAttribute": attributes.remove(a[0]); return null;
					case "hashCode": return System.identityHashCode(p);
					case "equals": return p == a[0];
					default: return null;
					}
				});
	}
}
