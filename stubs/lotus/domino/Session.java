/*
 * Stand-in for the Lotus Domino Java API (lotus.domino), which no public registry serves. Only
 * the members this application calls exist.
 */
package lotus.domino;

/**
 * A user's session, made by NotesFactory. Databases are read from the local data folder whatever
 * server is named.
 */
public class Session implements Base {
	private final String host;
	private final String userName;

	Session(String host, String userName) {
		this.host = host;
		this.userName = userName;
	}

	/**
	 * Opens the database at the given path; the server name is ignored.
	 */
	public Database getDatabase(String server, String file) throws NotesException {
		return new Database(this, file);
	}

	public DbDirectory getDbDirectory(String server) throws NotesException {
		return new DbDirectory(this);
	}

	/**
	 * The canonical user name, e.g. "CN=Full Name/OU=Dept/O=Org".
	 */
	public String getUserName() throws NotesException {
		return userName;
	}

	/**
	 * The common name: the first component of the user name without its "CN=" prefix.
	 */
	public String getCommonUserName() throws NotesException {
		String cn = userName;
		int slash = cn.indexOf('/');
		if (slash >= 0) {
			cn = cn.substring(0, slash);
		}
		return cn.startsWith("CN=") ? cn.substring(3) : cn;
	}

	/**
	 * Releases the session. Nothing is held, so this does nothing.
	 */
	public void recycle() throws NotesException {
	}

	String getHost() {
		return (host == null || host.length() == 0) ? "localhost" : host;
	}
}
