/*
 * Stand-in for the Lotus Domino Java API (lotus.domino), which no public registry serves. Only
 * the members this application calls exist.
 */
package lotus.domino;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A database read from {@code <data folder>/<file path>.xml} (format in NotesFactory) when it is
 * opened.
 */
public class Database implements Base {
	private final Session session;
	private final String filePath;
	private final Map views = new HashMap();

	Database(Session session, String file) throws NotesException {
		if (file == null || file.length() == 0) {
			throw new NotesException("No database file name given");
		}
		this.session = session;
		this.filePath = file.replace('\\', '/');
		File xml = new File(NotesFactory.dataDir(), filePath + ".xml");
		if (!xml.isFile()) {
			throw new NotesException("Database " + filePath + " does not exist");
		}
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
		} catch (Exception e) {
			throw new NotesException("Cannot read database " + filePath + ": " + e.getMessage(), e);
		}
		NodeList viewNodes = root.getElementsByTagName("view");
		for (int i = 0; i < viewNodes.getLength(); i++) {
			viewOf(((Element) viewNodes.item(i)).getAttribute("name"));
		}
		NodeList docNodes = root.getElementsByTagName("document");
		for (int i = 0; i < docNodes.getLength(); i++) {
			Element docNode = (Element) docNodes.item(i);
			Document doc = new Document(this, docNode.getAttribute("unid"));
			NodeList itemNodes = docNode.getElementsByTagName("item");
			for (int j = 0; j < itemNodes.getLength(); j++) {
				Element item = (Element) itemNodes.item(j);
				doc.items.put(item.getAttribute("name").toLowerCase(), item.getTextContent());
			}
			String[] names = docNode.getAttribute("views").split(",");
			for (int j = 0; j < names.length; j++) {
				if (names[j].trim().length() > 0) {
					viewOf(names[j].trim()).documents.add(doc);
				}
			}
		}
	}

	private View viewOf(String name) {
		View view = (View) views.get(name.toLowerCase());
		if (view == null) {
			view = new View();
			views.put(name.toLowerCase(), view);
		}
		return view;
	}

	/**
	 * The named view; a view the database does not have gives NotesException.
	 */
	public View getView(String name) throws NotesException {
		View view = (name == null) ? null : (View) views.get(name.toLowerCase());
		if (view == null) {
			throw new NotesException("View " + name + " not found in " + filePath);
		}
		return view;
	}

	/**
	 * The file name without its folder, e.g. "gdtelldjh.nsf".
	 */
	public String getFileName() throws NotesException {
		return filePath.substring(filePath.lastIndexOf('/') + 1);
	}

	/**
	 * The path as opened, with forward slashes, e.g. "gdteloa/gdtelldjh.nsf".
	 */
	public String getFilePath() throws NotesException {
		return filePath;
	}

	/**
	 * Nothing is held, so this does nothing.
	 */
	public void recycle() throws NotesException {
	}

	Session getSession() {
		return session;
	}
}
