package com.torbedex.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Base64;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.junit.Before;
import org.junit.Test;

import com.torbedex.SessionManager;
import com.torbedex.TestEnv;
import com.torbedex.admin.User;
import com.torbedex.admin.UserSessionManager;
import com.torbedex.domino.FakeHttp;

/**
 * Domino single sign-on: a browser without a login session but with an SSO cookie is logged in
 * by the configured NotesSSOAuthorizationFactory. LtpaToken values come from the stand-in's
 * tokens.properties in src/main/webapp/Home/domino.
 */
public class SsoLoginTest {

	@Before
	public void start() throws Exception {
		TestEnv.start();
	}

	@Test
	public void ltpaTokenCookieLogsTheUserIn() {
		HttpServletRequest request = FakeHttp.request("sso-ltpa", new Cookie("LtpaToken", "sample-admin-ltpatoken"));
		User user = new RequestHelper(request, FakeHttp.response()).getLoginUser();
		assertEquals("admin", user.getUserName());
		assertEquals(user.getId(), SessionManager.getLoginedUser(request, FakeHttp.response()).getId());
		// The session now holds the login: the next request needs no cookie.
		assertEquals(user.getId(), new RequestHelper(request, FakeHttp.response()).getLoginUser().getId());

		HttpServletRequest unknown = FakeHttp.request("sso-unknown", new Cookie("LtpaToken", "no-such-token"));
		assertNull(new RequestHelper(unknown, FakeHttp.response()).getLoginUser());
	}

	/**
	 * An OaTicket login has no LtpaToken, so its online-user entry has a null token; later logins
	 * must still be recorded.
	 */
	@Test
	public void loginAfterOaTicketLoginIsRecorded() {
		String ticket = Base64.getEncoder().encodeToString("admin".getBytes());
		HttpServletRequest first = FakeHttp.request("sso-ticket-1", new Cookie("OaTicket", ticket));
		assertEquals("admin", new RequestHelper(first, FakeHttp.response()).getLoginUser().getUserName());
		HttpServletRequest second = FakeHttp.request("sso-ticket-2", new Cookie("OaTicket", ticket));
		assertNotNull(new RequestHelper(second, FakeHttp.response()).getLoginUser());
		assertNotNull(UserSessionManager.get(second.getSession()));
	}
}
