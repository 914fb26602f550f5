/*
 * Stand-in for the Lotus Domino Java API (lotus.domino), which no public registry serves. Only
 * the members this application calls exist.
 */
package lotus.domino;

import java.util.ArrayList;
import java.util.List;

/**
 * A view: the documents of a database that name it, in file order.
 */
public class View implements Base {
	final List documents = new ArrayList();

	View() {
	}

	/**
	 * The first document, or null when the view is empty.
	 */
	public Document getFirstDocument() throws NotesException {
		return documents.isEmpty() ? null : (Document) documents.get(0);
	}

	/**
	 * The document after the given one, or null after the last.
	 */
	public Document getNextDocument(Document doc) throws NotesException {
		int index = documents.indexOf(doc);
		if (index < 0) {
			throw new NotesException("Document is not in this view");
		}
		return (index + 1 < documents.size()) ? (Document) documents.get(index + 1) : null;
	}

	/**
	 * Nothing is held, so this does nothing.
	 */
	public void recycle() throws NotesException {
	}
}
