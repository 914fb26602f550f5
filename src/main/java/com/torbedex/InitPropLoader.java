/*
 * Reads /init.xml from the classpath and returns its root element's text as a home path, trimmed
 * and without trailing slashes. Returns null when the file is absent, cannot be parsed or leaves
 * an empty path.
 */
package com.torbedex;

import java.io.InputStream;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

class InitPropLoader {
	public String getHome() {
		String Home = null;
		InputStream in = null;
		try {
			// 读取classpath中的init.xml
			in = this.getClass().getResourceAsStream("/init.xml");
			if (in != null) {
				SAXBuilder builder = new SAXBuilder();
				// External entities are turned off so parsing reads nothing beyond init.xml
				// itself.
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document doc = builder.build(in);
				Home = doc.getRootElement().getText();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception ex) {
			}
		}

		//去掉最后面的/或\
		if (Home != null) {
			Home = Home.trim();
			// Removes any run of trailing separators, e.g. C:\app\/ becomes C:\app; a lone /
			// becomes empty and so yields null.
			while (Home.endsWith("/") || Home.endsWith("\\")) {
				Home = Home.substring(0, Home.length() - 1);
			}
		}

		return "".equals(Home) ? null : Home;
	}
}
