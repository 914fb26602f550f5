package com.torbedex;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

/**
 * Test helper: a copy of the webapp's Home folder under target/test-webapp whose pool points at an
 * in-memory stand-in database and whose RMI port is a free one (RMI_PORT), so that tests do not
 * touch the data or the port of a running server. Started once per JVM by AppStartServlet.init, as the container does.
 */
public class TestEnv {

	public static final String WEB_ROOT = new File("target/test-webapp").getAbsolutePath();

	public static int RMI_PORT;

	private static boolean started;

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		Path home = Paths.get(WEB_ROOT, "Home");
		Files.createDirectories(home);
		for (String name : new String[] { "config.xml", "log4j.xml", "proxool.xml" }) {
			Files.copy(Paths.get("src/main/webapp/Home", name), home.resolve(name), StandardCopyOption.REPLACE_EXISTING);
		}
		replace(home.resolve("proxool.xml"), "file:./target/db/bpms", "mem:bpmstest");
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			RMI_PORT = socket.getLocalPort();
		}
		replace(home.resolve("config.xml"), "<rmi_port>\\d*<", "<rmi_port>" + RMI_PORT + "<");
		new AppStartServlet().init(servletConfig());
		started = true;
	}

	private static void replace(Path file, String from, String to) throws Exception {
		String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		Files.write(file, text.replaceAll(from, to).getBytes(StandardCharsets.UTF_8));
	}

	/** A servlet config whose context maps every path into WEB_ROOT. */
	static ServletConfig servletConfig() {
		final ServletContext context = (ServletContext) Proxy.newProxyInstance(TestEnv.class.getClassLoader(),
				new Class<?>[] { ServletContext.class }, (p, m, a) -> {
					if (m.getName().equals("getRealPath")) return WEB_ROOT + a[0];
					return null;
				});
		return (ServletConfig) Proxy.newProxyInstance(TestEnv.class.getClassLoader(),
				new Class<?>[] { ServletConfig.class }, (p, m, a) -> {
					if (m.getName().equals("getServletContext")) return context;
					if (m.getName().equals("getServletName")) return "AppStartServlet";
					return null;
				});
	}
}
