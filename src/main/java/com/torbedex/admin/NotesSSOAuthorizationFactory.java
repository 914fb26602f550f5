/*
 * Finds the logged-in user for an HTTP request, either from single sign-on cookies or from a user
 * name and password checked against GDTEL_USER, and returns an Authorization carrying that user's
 * ID. Both request-based methods first reuse a non-anonymous Authorization stored in the session
 * under "bpms.authorization". Otherwise they read the OaTicket, MyAuthToken and LtpaToken cookies
 * and pick the user from the portal ticket, the MyAuthToken full name, or a Domino session opened
 * with the LTPA token. A found user is registered with UserSessionManager, gets a login log entry
 * when that registration succeeds, and has the new Authorization stored back in the session; a
 * path that finds no user returns an Authorization with ID -1.
 */
package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.Globals;
import com.torbedex.MultiUsersException;
import com.torbedex.database.ConnectionManager;
import com.torbedex.util.StringUtils;
import com.util.StrUtil;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;

import org.apache.log4j.Logger;

/**
 * <p>
 * Description: 用户认证器工厂
 * </p>
 */

public class NotesSSOAuthorizationFactory extends AuthorizationFactory {
	static Logger logger = Logger.getLogger(NotesSSOAuthorizationFactory.class);
	/**
	 * Read once when the class loads; used as the Domino server name passed to
	 * NotesFactory.createSession together with the LTPA token.
	 */
	private final static String HOST = Globals.getProperty("server.ldap_server");
	/**
	 * Matches the user name and the already-hashed password; createAuthorization(username,
	 * password, ip) reads all four selected columns.
	 */
	private final static String AUTHORIZE = "SELECT userID,isUse,isLimitIP,loginIP FROM GDTEL_USER WHERE userName=? AND password=?";
	/**
	 * Single shared instance handed out by createAnonymousAuthorization; failed cookie logins
	 * return new Authorization objects with the same ID of -1 instead of this one.
	 */
	private final static Authorization anonymousAuth = new Authorization(-1);

	/**
	 * 创建新的授权
	 *
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 * @throws UnauthorizedException
	 * @return Authorization
	 */
	protected Authorization createAuthorization(HttpServletRequest request, HttpServletResponse response)
			throws UnauthorizedException, ApplicationException {
		// A cached non-anonymous token ends the lookup, so cookies are read only until a user has
		// been resolved once in this session.
		HttpSession httpSession = request.getSession();
		Authorization authToken = (Authorization) httpSession.getAttribute("bpms.authorization");
		if (authToken != null && !authToken.isAnonymous()) {
			return authToken;
		}

		Cookie[] cookies = null;
		String sessionToken = null;
		String myAuthToken = null;
		User loginedUser = null;
		String portalTicket = null;
		cookies = request.getCookies();

		// If several cookies share a name, the last one in the array wins.
		for (int i = 0; cookies != null && i < cookies.length; ++i) {

			if (cookies[i].getName().equals("MyAuthToken")) {
				myAuthToken = cookies[i].getValue();
			}

			if (cookies[i].getName().equals("OaTicket")) {
				portalTicket = cookies[i].getValue();
			}

			if (cookies[i].getName().equals("LtpaToken")) {
				sessionToken = cookies[i].getValue();
			}
		}

		// The portal ticket takes precedence, so LtpaToken and MyAuthToken are ignored whenever
		// OaTicket is present.
		if (portalTicket != null) {
			try {
				logger.info("login from portal, the ticket: [hidden]");
				// The Base64-decoded text is mapped back to raw bytes one char per byte through
				// ISO-8859-1, and those bytes are then decoded as GBK to recover a Chinese user
				// name.
				String userName = new String(StringUtils.decodeBase64(portalTicket).getBytes("ISO-8859-1"), "GBK");
				loginedUser = UserManager.getInstance().getUser(userName);
			} catch (UnsupportedEncodingException e) {
				logger.info("login from portal catch error:" + e.toString());
				e.printStackTrace();
			}
		} else if (sessionToken != null) {
			// MyAuthToken is consulted only when an LtpaToken cookie also exists; in this branch
			// the LTPA token itself is not opened.
			if (myAuthToken != null) {
				try {
					try {
						String fullName = new String(myAuthToken.getBytes("ISO-8859-1"), "GBK");
						logger.info("my token login user fullName:" + fullName);
						// When several users share the full name, the first one in the list is
						// chosen; no match gives ID -1.
						List userList = UserManager.getInstance().getUserByFullName(fullName);
						if (userList.size() > 0) {
							loginedUser = (User) userList.get(0);
						} else {
							return new Authorization(-1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						logger.warn("login error:" + e.toString());
					}
				} catch (Exception e) {
					logger.warn(e);
					throw new com.torbedex.admin.UnauthorizedException(e.getMessage());
				}
			} else {
				Session notesSession = null;
				try {
					System.out.println("host:" + this.HOST);
					System.out.println("session: [hidden]");
					// The Domino user name comes back in hierarchical form and is converted by
					// toFullname before the lookup.
					notesSession = NotesFactory.createSession(HOST, sessionToken);
					System.out.println("notes name:" + notesSession.getUserName());
					List userList = UserManager.getInstance().getUserByFullName(toFullname(notesSession.getUserName()));
					if (userList.size() > 0) {
						loginedUser = (User) userList.get(0);
					} else {
						return new Authorization(-1);
					}
				} catch (NotesException e) {
					logger.warn(e);
					throw new com.torbedex.admin.UnauthorizedException(e.getMessage());
				} finally {
					// The finally block recycles the Notes session even on the early return, which
					// frees its Domino resources.
					try {
						if (notesSession != null) {
							notesSession.recycle();
						}
					} catch (NotesException e) {
						logger.warn(e);
					}
				}
			}
		} else {
			return new Authorization(-1);
		}

		// The portal branch can leave loginedUser null, for example when the encoding fails.
		if (loginedUser == null) {
			return new Authorization(-1);
		} else {
			try {
				// A failure while registering or logging is only printed, so the login still
				// succeeds and the token is still cached.
				if (UserSessionManager.add(new UserSession(loginedUser.getId(), request.getRemoteAddr(), httpSession,
						sessionToken))) {
					// 登录时记录登录日志
					int cityID = GDCityServerManager.getCityID((int) GroupManager
							.getL2Group(loginedUser.getGroupID()).getId());
					LogManager.addLog(new Log((int) loginedUser.getId(), (int) loginedUser.getGroupID(), request
							.getRemoteAddr(), null, "login.jsp", "登录", "UserLogin", 0, "", "", 0, cityID));
				}
			} catch (Exception ex) {
				System.out.println("user session error:" + ex);
			}
			// Storing the token in the session lets the check at the top of this method
			// short-circuit on later requests.
			authToken = new Authorization((int) loginedUser.getId());
			httpSession.setAttribute("bpms.authorization", authToken);
			return authToken;
		}
	}

	/**
	 * Turns a Domino hierarchical name into the full-name form used by getUserByFullName. It keeps
	 * the text after the first "=" of each "/"-separated part, joins those pieces with "/", then
	 * removes the "/Users" and "/com" separators by splitting on them and concatenating the
	 * pieces. For example "CN=Li Lei/OU=Sales/O=Corp" becomes "Li Lei/Sales/Corp". Null input
	 * returns null.
	 */
	private String toFullname(String ldapName) {
			String Fullname = "";
			if (ldapName == null) {
				return null;
			}
			String[] t_Str = StringUtils.split(ldapName, "/");
			for (int j = 0; j < t_Str.length; j++) {
				// Parts with no "=", or with "=" as their first character, are dropped, so "Li
				// Lei/O=Corp" yields only "Corp".
				if (t_Str[j].indexOf("=") > 0) {
					Fullname = Fullname + t_Str[j].substring(t_Str[j].indexOf("=") + 1) + "/";
				}
			}

			// Removes the "/" appended after the last kept part; an empty result is left as it is.
			if (Fullname.length() > 0 && Fullname.lastIndexOf('/') == Fullname.length() - 1) {
				Fullname = Fullname.substring(0, Fullname.length() - 1);
			}
			String Tmp_Str = "";
			int j;
			t_Str = StringUtils.split(Fullname, "/Users");
			for (j = 0; j < t_Str.length; j++) {
				Tmp_Str = Tmp_Str + t_Str[j];
			}
	        Fullname = Tmp_Str;
	        Tmp_Str = ""; 
	        t_Str = StringUtils.split(Fullname, "/com");
	        for (j = 0; j < t_Str.length; j++) {
	                Tmp_Str = Tmp_Str + t_Str[j];
	        }
	        Fullname = Tmp_Str; 

			return Fullname;
		}
	/**
	 * 根据用户名和密码创建授权
	 *
	 * @param username
	 *            String 用户名
	 * @param password
	 *            String 密码
	 * @param ip
	 *            String 用户的IP
	 * @throws UnauthorizedException
	 * @return Authorization
	 */
	public Authorization createAuthorization(String username, String password, String ip) throws UnauthorizedException {
		// Both values are required, and a bare UnauthorizedException is thrown before any database
		// access.
		if (username == null || password == null) {
			throw new UnauthorizedException();
		}
		// The table stores hashed passwords, so the input is hashed before it becomes a query
		// parameter.
		password = StringUtils.hash(password);
		int userID = 0;
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(AUTHORIZE);
			pstmt.setString(1, username);
			pstmt.setString(2, password);
			rs = pstmt.executeQuery();
			// Only the first matching row is checked, and disabled accounts and IP-restricted
			// accounts are rejected before the ID is returned.
			if (rs.next()) {
				userID = rs.getInt("userID");
				if (!rs.getBoolean("isUse")) {
					throw new UnauthorizedException("用户" + username + "暂停使用，请与管理员联系。");
				}
				if (rs.getBoolean("isLimitIP")) {
					// A restricted account may log in only when ip equals the stored loginIP
					// exactly.
					if (!ip.equals(rs.getString("loginIP"))) {
						throw new UnauthorizedException("用户" + username + "登录IP受限制，不能从本机登录。");
					}
				}
			} else {
				throw new UnauthorizedException("无效的用户名或密码。");
			}
		} catch (SQLException sqle) {
			// Database errors are reported to the caller as authorization failures carrying the
			// SQL message.
			logger.warn(sqle);
			throw new UnauthorizedException(sqle.getMessage());
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqlExcep) {
					sqlExcep.printStackTrace();
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException sqlExcep) {
					sqlExcep.printStackTrace();
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException sqlExcep) {
					sqlExcep.printStackTrace();
				}
			}
		}
		// Unlike the cookie-based methods, this neither stores the token in a session nor
		// registers a UserSession.
		return new Authorization(userID);
	}

	/***
	 * 创建匿名授权。
	 *
	 * @return Authorization
	 */
	public Authorization createAnonymousAuthorization() {
		return anonymousAuth;
	}

	/***
	 * 指定一个userid创建授权，会话中已有其他用户的授权时将其移除
	 *
	 * @param request
	 * @param response
	 * @param userID
	 * @return Authorization
	 * @throws UnauthorizedException
	 * @throws ApplicationException
	 * @throws MultiUsersException
	 * @see com.torbedex.admin.AuthorizationFactory#createAuthorization(javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse, int)
	 */
	protected Authorization createAuthorization(HttpServletRequest request, HttpServletResponse response, int userID)
			throws UnauthorizedException, ApplicationException, MultiUsersException {
		HttpSession httpSession = request.getSession();
		Authorization authToken = (Authorization) httpSession.getAttribute("bpms.authorization");
		// A positive userID that differs from the cached one drops the cached token so the user is
		// resolved again; a userID of 0 or less, or a matching one, returns the cache.
		if (authToken != null && !authToken.isAnonymous()) {
			if (userID > 0 && authToken.getUserID() != userID) {
				httpSession.removeAttribute("bpms.authorization");
			} else {
				return authToken;
			}
		}

		Cookie[] cookies = null;
		String sessionToken = null;
		User loginedUser = null;
		String myAuthToken = null;
		String portalTicket = null;
		cookies = request.getCookies();

		for (int i = 0; cookies != null && i < cookies.length; ++i) {

			if (cookies[i].getName().equals("MyAuthToken")) {
				myAuthToken = cookies[i].getValue();
			}

			if (cookies[i].getName().equals("OaTicket")) {
				portalTicket = cookies[i].getValue();
			}

			if (cookies[i].getName().equals("LtpaToken")) {
				sessionToken = cookies[i].getValue();
			}

		}

		if (portalTicket != null) {
			try {
				logger.info("login from portal, the ticket: [hidden]");
				String userName = new String(StringUtils.decodeBase64(portalTicket).getBytes("ISO-8859-1"), "GBK");
				loginedUser = UserManager.getInstance().getUser(userName);
			} catch (UnsupportedEncodingException e) {
				logger.info("login from portal catch error:" + e.toString());
				e.printStackTrace();
			}
		} else if (sessionToken != null) {
			if (myAuthToken == null) {
				Session notesSession = null;
				try {
					logger.info("host:" + this.HOST);
					logger.info("sessionToken: [hidden]");
					notesSession = NotesFactory.createSession(HOST, sessionToken);
					logger.info("notes user login name:" + toFullname(notesSession.getUserName()));
					List userList = UserManager.getInstance().getUserByFullName(toFullname(notesSession.getUserName()));
					// Several users with the same full name: with userID 0 and
					// "AuthorizationFactory.multi_identity" set to "true", the candidates are
					// thrown inside MultiUsersException for the caller to choose from; otherwise
					// the one whose ID equals userID is picked.
					if (1 < userList.size()) {
						if (0 == userID
								&& StrUtil.toString(Globals.getProperty("AuthorizationFactory.multi_identity")).equals(
										"true")) {
							throw new MultiUsersException(userList);
						} else {
							// If no candidate matches, loginedUser ends as the last element, and
							// the check after the loop turns that into ID -1.
							for (int i = 0; i < userList.size(); i++) {
								loginedUser = (User) userList.get(i);
								if (loginedUser.getId() == userID) {
									break;
								}
							}
							if (loginedUser.getId() != userID) {
								return new Authorization(-1);
							}
						}
					} else if (1 != userList.size()) {
						return new Authorization(-1);
					} else {
						loginedUser = (User) userList.get(0);
					}
				} catch (NotesException e) {
					logger.warn(e);
					throw new com.torbedex.admin.UnauthorizedException(e.getMessage());
				} finally {
					try {
						if (notesSession != null) {
							notesSession.recycle();
						}
					} catch (NotesException e) {
						logger.warn(e);
					}
				}
			} else {
				String fullName = null;
				try {
					// If the encoding fails, fullName stays null and is passed to the lookup as
					// null.
					fullName = new String(myAuthToken.getBytes("ISO-8859-1"), "GBK");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				logger.info("my token userID's method login user fullName:" + fullName);
				List userList = UserManager.getInstance().getUserByFullName(fullName);
				if (1 < userList.size()) {
					if (0 == userID
							&& StrUtil.toString(Globals.getProperty("AuthorizationFactory.multi_identity")).equals(
									"true")) {
						throw new MultiUsersException(userList);
					} else {
						for (int i = 0; i < userList.size(); i++) {
							loginedUser = (User) userList.get(i);
							if (loginedUser.getId() == userID) {
								break;
							}
						}
						if (loginedUser.getId() != userID) {
							return new Authorization(-1);
						}
					}
				} else if (1 != userList.size()) {
					return new Authorization(-1);
				} else {
					loginedUser = (User) userList.get(0);
				}
			}
		} else {
			return new Authorization(-1);
		}

		// Only the portal branch can reach this point with a null user.
		if (loginedUser == null) {
			return new Authorization(-1);
		} else {
			try {
				if (UserSessionManager.add(new UserSession(loginedUser.getId(), request.getRemoteAddr(), httpSession,
						sessionToken))) {
					// 登录时记录登录日志
					int cityID = GDCityServerManager.getCityID((int) GroupManager
							.getL2Group(loginedUser.getGroupID()).getId());
					LogManager.addLog(new Log((int) loginedUser.getId(), (int) loginedUser.getGroupID(), request
							.getRemoteAddr(), null, "login.jsp", "登录", "UserLogin", 0, "", "", 0, cityID));
				}
			} catch (Exception ex) {
				System.out.println("user login error:" + ex);
			}
			authToken = new Authorization((int) loginedUser.getId());
			httpSession.setAttribute("bpms.authorization", authToken);
			return authToken;
		}
	}

}
