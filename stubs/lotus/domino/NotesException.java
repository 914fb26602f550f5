/*
 * Stand-in for the Lotus Domino Java API (lotus.domino), which no public registry serves. Only
 * the members this application calls exist. See NotesFactory for the local data it serves.
 */
package lotus.domino;

/**
 * Thrown by every stand-in call that fails: unknown token, user or password, missing database,
 * view or mail file, unreadable data.
 */
public class NotesException extends Exception {
	private static final long serialVersionUID = 1L;

	public NotesException(String message) {
		super(message);
	}

	public NotesException(String message, Throwable cause) {
		super(message, cause);
	}
}
