/*
 * Stand-in for the Lotus Domino Java API (lotus.domino), which no public registry serves. Only
 * the members this application calls exist.
 */
package lotus.domino;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Opens sessions against local data instead of a Domino server. The host argument is only kept
 * for document URLs.
 * <p>
 * Data folder: system property {@code domino.data}, default {@code src/main/webapp/Home/domino}
 * relative to the working directory. It holds (all files UTF-8):
 * <ul>
 * <li>{@code tokens.properties}: {@code <LtpaToken value>=<canonical user name>}, e.g.
 * {@code abc123=CN=admin/O=GDTEL}. An unknown token fails with NotesException.</li>
 * <li>{@code users.properties}: per user, keyed by the common name (the CN part):
 * {@code <cn>.fullname} (canonical name), {@code <cn>.password} (for the user name and password
 * session) and {@code <cn>.mailfile} (mail database path).</li>
 * <li>one XML file per database, named by its path plus ".xml" (gdteloa/gdtelldjh.nsf is
 * {@code gdteloa/gdtelldjh.nsf.xml}):
 * <pre>
 * &lt;database&gt;
 *   &lt;view name="v_all"/&gt;                       (optional: declares a view even when empty)
 *   &lt;document unid="32 hex digits" views="v_all,other"&gt;
 *     &lt;item name="Subject"&gt;text&lt;/item&gt;
 *   &lt;/document&gt;
 * &lt;/database&gt;
 * </pre>
 * A view lists the documents naming it, in file order. Names of items and views are matched
 * without regard to case.</li>
 * </ul>
 */
public class NotesFactory {

	private NotesFactory() {
	}

	/**
	 * A session for a user of users.properties, named by common or canonical name, whose password
	 * matches.
	 */
	public static Session createSession(String host, String user, String password) throws NotesException {
		Properties users = loadProperties("users.properties");
		String cn = null;
		if (user != null && users.getProperty(user + ".password") != null) {
			cn = user;
		} else {
			for (Iterator it = users.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				if (key.endsWith(".fullname") && users.getProperty(key).equals(user)) {
					cn = key.substring(0, key.length() - ".fullname".length());
					break;
				}
			}
		}
		if (cn == null || password == null || !password.equals(users.getProperty(cn + ".password"))) {
			throw new NotesException("Invalid user name or password: " + user);
		}
		return new Session(host, users.getProperty(cn + ".fullname", "CN=" + cn));
	}

	/**
	 * A session for the user behind the request's LtpaToken cookie.
	 */
	public static Session createSession(String host, HttpServletRequest request) throws NotesException {
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (int i = 0; i < cookies.length; i++) {
				if ("LtpaToken".equals(cookies[i].getName())) {
					return createSession(host, cookies[i].getValue());
				}
			}
		}
		throw new NotesException("No LtpaToken cookie in the request");
	}

	/**
	 * A session for the user that tokens.properties gives for the token.
	 */
	public static Session createSession(String host, String token) throws NotesException {
		String userName = (token == null) ? null : loadProperties("tokens.properties").getProperty(token);
		if (userName == null || userName.length() == 0) {
			throw new NotesException("Invalid or expired LtpaToken");
		}
		return new Session(host, userName);
	}

	static File dataDir() {
		return new File(System.getProperty("domino.data", "src/main/webapp/Home/domino"));
	}

	/**
	 * Reads a properties file of the data folder; a missing file gives no entries.
	 */
	static Properties loadProperties(String name) throws NotesException {
		Properties props = new Properties();
		File file = new File(dataDir(), name);
		if (!file.isFile()) {
			return props;
		}
		try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
			props.load(in);
		} catch (IOException e) {
			throw new NotesException("Cannot read " + file + ": " + e.getMessage(), e);
		}
		return props;
	}
}
