/*
 * Runs the Domino portal helpers NotesApp and NotesTest against the data directory named by the
 * domino.data system property, which each test points at src/test/resources/domino and then
 * restores. One test opens sessions from a request carrying an LtpaToken cookie and reads view
 * documents, today's plans and the inbox; the other opens them by user name and password, and a
 * wrong password must leave an error message.
 */
package com.torbedex.domino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Domino portal pages' calls, NotesApp and NotesTest over the lotus.domino stand-in with
 * the data of src/test/resources/domino, for a browser holding an LtpaToken.
 */
public class DominoPortalTest {

	/**
	 * The property's value before the test, or null if it was unset.
	 */
	private String dataBefore;

	@Before
	public void useTestData() {
		// setProperty returns the previous value, which restoreData puts back.
		dataBefore = System.setProperty("domino.data", "src/test/resources/domino");
	}

	@After
	public void restoreData() {
		// setProperty rejects a null value, so an unset property is cleared instead.
		if (dataBefore == null) {
			System.clearProperty("domino.data");
		} else {
			System.setProperty("domino.data", dataBefore);
		}
	}

	@Test
	public void viewDocumentsPlansOfTodayAndMail() {
		HttpServletRequest request = FakeHttp.request("portal", new Cookie("LtpaToken", "token-portal"));
		NotesApp app = new NotesApp("localhost", request);
		// Each row holds the document id first, then the requested fields in the order asked.
		List docs = app.getDocByFields("gdteloa/gdtelldjh.nsf", "v_all", new String[] { "projectname", "fbsxE" });
		assertEquals(3, docs.size());
		String[] first = (String[]) docs.get(0);
		assertEquals("A1000000000000000000000000000001", first[0]);
		assertEquals("current plan", first[1]);
		assertEquals("2999-12-31", first[2]);
		// Only the plan whose fbsxS..fbsxE holds today.
		List plans = app.getLDJH();
		assertEquals(1, plans.size());
		assertEquals("current plan", ((String[]) plans.get(0))[2]);
		List mails = app.getMailList(10);
		assertEquals(2, mails.size());
		assertEquals("first mail", ((String[]) mails.get(0))[0]);
		assertEquals("http://localhost/mail/portaluser.nsf/($Inbox)/B1000000000000000000000000000001",
				((String[]) mails.get(0))[1]);
		assertEquals("portaluser.nsf", app.getMailDBName());
		// An empty message means no step failed.
		assertEquals("", app.getErrorMsg());

		// NotesTest built from the same request reads the same data; index 1 is the second
		// document.
		NotesTest test = new NotesTest("localhost", request);
		assertEquals("ended plan", ((String[]) test.getDocByFields("gdteloa/gdtelldjh.nsf", "v_all",
				new String[] { "projectname" }).get(1))[0]);
		assertEquals("second mail", ((String[]) test.getMailList(10).get(1))[0]);
		assertEquals("", test.getErrorMsg());
	}

	@Test
	public void sessionsByUserNameAndPassword() {
		NotesTest test = new NotesTest("localhost", "portaluser", "portal-pass");
		assertEquals("portaluser.nsf", test.getMailDBName());
		assertEquals("", test.getErrorMsg());
		// A wrong password is not an exception: it shows only as a non-empty message.
		assertTrue(new NotesApp("localhost", "portaluser", "wrong").getErrorMsg().length() > 0);
	}
}
