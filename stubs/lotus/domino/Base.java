/*
 * Stand-in for the Lotus Domino Java API (lotus.domino), which no public registry serves. Only
 * the members this application calls exist.
 */
package lotus.domino;

/** What every Domino object shares: releasing it. */
public interface Base {
	void recycle() throws NotesException;
}
