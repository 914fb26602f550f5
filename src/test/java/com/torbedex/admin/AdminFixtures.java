package com.torbedex.admin;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Test helper for the admin pages' managers: the request and session objects the pages hand
 * them, and users and groups made the way the users and organisation pages make them.
 */
class AdminFixtures {

	/**
	 * A request from 127.0.0.1 with these parameters (several values joined by ","), headers and
	 * session.
	 */
	static HttpServletRequest request(final Map<String, String> params, final Map<String, String> headers,
			final HttpSession session) {
		final Map<String, Object> attributes = new HashMap<String, Object>();
		return (HttpServletRequest) Proxy.newProxyInstance(AdminFixtures.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getParameter": return params.get(a[0]);
					case "getParameterValues": return params.containsKey(a[0]) ? params.get(a[0]).split(",") : null;
					case "getHeader": return headers.get(a[0]);
					case "getRemoteAddr": return "127.0.0.1";
					case "getRemoteHost": return "localhost";
					case "getCharacterEncoding": return "UTF-8";
					case "getMethod": return "POST";
					case "getSession": return session;
					case "getAttribute": return attributes.get(a[0]);
					case "setAttribute": attributes.put((String) a[0], a[1]); return null;
					default: return null;
					}
				});
	}

	static HttpServletRequest request() {
		return request(new HashMap<String, String>(), new HashMap<String, String>(), null);
	}

	/** A session with this id, created now, holding the given attributes. */
	static HttpSession session(final String id, final Map<String, Object> attributes) {
		final long created = System.currentTimeMillis();
		return (HttpSession) Proxy.newProxyInstance(AdminFixtures.class.getClassLoader(),
				new Class<?>[] { HttpSession.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getId": return id;
					case "getCreationTime": case "getLastAccessedTime": return created;
					case "getAttribute": return attributes.get(a[0]);
					case "setAttribute": attributes.put((String) a[0], a[1]); return null;
					case "hashCode": return id.hashCode();
					case "equals": return p == a[0];
					default: return null;
					}
				});
	}

	/**
	 * A group made under parentID as the organisation page makes it, which first loads the
	 * parent's menu rights (createGroup may save the parent).
	 */
	static Group group(String name, long parentID) throws Exception {
		GroupManager.loadGroupFunction(GroupManager.getGroup(parentID));
		Group group = new Group();
		group.setName(name);
		group.setParentID(parentID);
		group.setLayer(GroupManager.getGroup(parentID).getLayer() + 1);
		GroupManager.createGroup(group);
		return group;
	}

	/** A user made in a group, with a role and a position, as the users page makes it. */
	static User user(String userName, long groupID, long roleID, int posID) throws Exception {
		User user = new User();
		user.setUserName(userName);
		user.setName(userName);
		user.setFullName(userName + "/GDTEL");
		user.setGroupID(groupID);
		user.setRoleID(roleID);
		user.setPosId(posID);
		user.setPassword(userName);
		UserManager.createUser(user);
		return user;
	}

	/** A role made under the root role 1 as the roles page makes it. */
	static Role role(String name) throws Exception {
		Role role = new Role();
		role.setName(name);
		role.setParentID(1);
		role.setLayer(1);
		RoleManager.createRole(role, 1, "admin", 1, "root", request());
		return role;
	}
}
