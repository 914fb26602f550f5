/*
 * Stand-in for the Lotus Domino Java API (lotus.domino), which no public registry serves. Only
 * the members this application calls exist.
 */
package lotus.domino;

/**
 * The database directory of a session; only used to open the user's mail database.
 */
public class DbDirectory implements Base {
	private final Session session;

	DbDirectory(Session session) {
		this.session = session;
	}

	/**
	 * Opens the mail file that users.properties gives for the session user
	 * ({@code <common name>.mailfile}).
	 */
	public Database openMailDatabase() throws NotesException {
		String cn = session.getCommonUserName();
		String mailFile = NotesFactory.loadProperties("users.properties").getProperty(cn + ".mailfile");
		if (mailFile == null || mailFile.length() == 0) {
			throw new NotesException("No mail file for " + session.getUserName());
		}
		return session.getDatabase("", mailFile);
	}

	/**
	 * Nothing is held, so this does nothing.
	 */
	public void recycle() throws NotesException {
	}
}
