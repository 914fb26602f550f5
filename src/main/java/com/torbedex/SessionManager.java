/*
 * Finds the logged-in User for a web request by taking the LtpaToken cookie and opening a Domino
 * session on the configured server with that token. The session's common user name is then looked
 * up through UserManager. It returns null when there are no cookies, no token cookie, or when
 * opening the session or the lookup throws. The Domino session is recycled in every case once it
 * has been created.
 */
package com.torbedex;

import com.torbedex.admin.User;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lotus.domino.NotesFactory;
import lotus.domino.Session;

public class SessionManager {


	/**
	 * Read once, when the class is loaded.
	 */
	private static final String HOST = Globals.getProperty("server.ldap_server");

	public static User getLoginedUser(
			HttpServletRequest request, HttpServletResponse response) {

		Cookie[] cookies = null;
		String sessionToken = null;
		String loginedName = "";
		User loginedUser = null;

		// get user name
		try {
			cookies = request.getCookies();
			if (cookies == null)
				return null;
			for (int i = 0; i < cookies.length; i++) {
				// The first cookie named exactly LtpaToken wins, and the search stops there.
				if (cookies[i].getName().equals("LtpaToken")) {
					sessionToken = cookies[i].getValue();
					System.out.println("login Token found");
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (sessionToken == null)
			return null;

		Session session = null;
		try {
			session = NotesFactory.createSession(HOST,
					sessionToken);
			System.out.println(session);
			loginedName = session.getCommonUserName();
			System.out.println("login username: " + loginedName);
			// The same common name is passed as both arguments.
			loginedUser = com.torbedex.admin.UserManager.getInstance().getUser(
					loginedName,loginedName);
			System.out.println("login ip:" + request.getRemoteHost());
        }
        catch(Exception e) {
            e.printStackTrace();
            return null;
        }
        finally {
            if (session != null) {
                try {
                    // Frees the Domino session's back-end resources. A failure here is only
                    // printed, so the result already computed is still returned.
                    session.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
		return loginedUser;
	}

}
