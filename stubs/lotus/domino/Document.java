/*
 * Stand-in for the Lotus Domino Java API (lotus.domino), which no public registry serves. Only
 * the members this application calls exist.
 */
package lotus.domino;

import java.util.HashMap;
import java.util.Map;

/**
 * A document with its universal id and text items, read from a database file.
 */
public class Document implements Base {
	private final Database database;
	private final String universalID;
	final Map items = new HashMap();

	Document(Database database, String universalID) {
		this.database = database;
		this.universalID = universalID;
	}

	public String getUniversalID() throws NotesException {
		return universalID;
	}

	/**
	 * The text of the named item, or "" when the document has no such item.
	 */
	public String getItemValueString(String name) throws NotesException {
		String value = (name == null) ? null : (String) items.get(name.toLowerCase());
		return (value == null) ? "" : value;
	}

	/**
	 * The web address of the document: "http://host/path/0/unid?OpenDocument".
	 */
	public String getURL() throws NotesException {
		return "http://" + database.getSession().getHost() + "/" + database.getFilePath() + "/0/" + universalID
				+ "?OpenDocument";
	}

	/**
	 * Nothing is held, so this does nothing.
	 */
	public void recycle() throws NotesException {
	}
}
