package com.torbedex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Global paths and settings. The settings live in config.xml in the Home folder as nested elements,
 * one per part of a dotted key (&lt;server&gt;&lt;rmi_port&gt;1099&lt;/rmi_port&gt;&lt;/server&gt; is
 * "server.rmi_port"). In the web app the Home folder is the webapp's "Home" folder; outside the
 * container it is the path named by /init.xml on the classpath.
 */
public class Globals {

	static Logger logger = Logger.getLogger(Globals.class);

	public static String Home;
	public static String webRoot;
	public static String CONFIG_DIR;
	public static String FUJIAN_PATH;
	public static String FUNJIAN_SERVER;
	public static String WEB_CONTEXT_ROOT;

	private static File configFile;
	private static Document config;
	private static Map<String, String> properties;

	/**
	 * Returns the value of a dotted key, or null if the config file does not hold it.
	 */
	public static synchronized String getProperty(String name) {
		load();
		return properties.get(name);
	}

	/**
	 * Sets the value of a dotted key and writes the config file back.
	 */
	public static synchronized void setProperty(String name, String value) {
		load();
		Element element = config.getRootElement();
		String[] parts = name.split("\\.");
		for (int i = 0; i < parts.length; i++) {
			Element child = element.getChild(parts[i]);
			if (child == null) {
				child = new Element(parts[i]);
				element.addContent(child);
			}
			element = child;
		}
		element.setText(value);
		properties.put(name, value);
		OutputStream out = null;
		try {
			out = new FileOutputStream(configFile);
			new XMLOutputter(Format.getPrettyFormat()).output(config, out);
		} catch (Exception e) {
			logger.error("can not save " + configFile, e);
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns the Home folder that holds config.xml: the webapp's "Home" folder once the servlet has
	 * set webRoot, else the path from /init.xml.
	 */
	public static synchronized String getHomeDir() {
		if (webRoot != null) {
			return new File(webRoot, "Home").getPath();
		}
		if (Home == null) {
			Home = new InitPropLoader().getHome();
		}
		return Home;
	}

	private static void load() {
		if (properties != null) {
			return;
		}
		properties = new HashMap<String, String>();
		configFile = new File(getHomeDir(), "config.xml");
		try {
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			config = builder.build(configFile);
			read(config.getRootElement(), "");
		} catch (Exception e) {
			logger.error("can not read " + configFile, e);
			config = new Document(new Element("config"));
		}
	}

	private static void read(Element element, String prefix) {
		for (Iterator<?> it = element.getChildren().iterator(); it.hasNext();) {
			Element child = (Element) it.next();
			String key = prefix + child.getName();
			if (child.getChildren().isEmpty()) {
				properties.put(key, child.getTextTrim());
			} else {
				read(child, key + ".");
			}
		}
	}
}
