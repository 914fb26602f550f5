/*
 * Stores a city server, an OA server setting and a holiday through their managers, then reads each
 * back by its key, and separately parses the server configuration file shipped in the web folder.
 * The shared environment is started once for the class before any test runs.
 */
package com.torbedex.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;

import javax.servlet.ServletContext;

import org.junit.BeforeClass;
import org.junit.Test;

import com.torbedex.TestEnv;

/**
 * Pages of cities and servers (admin/cities.jsp), OA server config (admin/oaServer.jsp),
 * server.xml (admin/serverXml.jsp) and holidays (admin/holidays.jsp).
 */
public class CitiesAdminTest {

	/**
	 * Runs once before every test in the class, so the managers and their tables exist when the
	 * first test calls them.
	 */
	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	@Test
	public void cityGetsAServer() {
		ServerConfig server = new ServerConfig();
		server.setCityID(1);
		server.setServerType("t7mail");
		server.setDomName("t7mail/GDTEL");
		server.setIpAddress("127.0.0.1");
		GDCityServerManager.addServer(server);
		// assertSame expects the very instance that was added, not an equal copy; getServerID is
		// read only after addServer, so it holds whatever ID the add gave it.
		assertSame(server, GDCityServerManager.getServer(1, server.getServerID()));
		// The server list of city 1 is searched for the domain-name string, so the list is
		// expected to hold names rather than ServerConfig objects.
		assertTrue(GDCityServerManager.getServerList(1).contains("t7mail/GDTEL"));
	}

	@Test
	public void cityGetsAnOaServerSetting() {
		GdOaServerConfig setting = new GdOaServerConfig();
		setting.setCITYID(1);
		setting.setCONFIGTYPE("t7type");
		setting.setSERVERPATH("t7/path");
		GdOaServerConfigManager.createOaServerConfig(setting);
		// The setting is looked up again by city ID and config type, the same pair set above.
		assertEquals("t7/path", GdOaServerConfigManager.getOaServerConfigByidAndType(1, "t7type").getSERVERPATH());
	}

	@Test
	public void shippedServerXmlIsRead() {
		final String webRoot = new File("src/main/webapp").getAbsolutePath();
		// The proxy context answers only getRealPath, by appending the asked path to the absolute
		// webapp folder; every other call returns null. So getServerConfig reads the file as
		// shipped under src/main/webapp.
		ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ServletContext.class }, (p, m, a) -> m.getName().equals("getRealPath") ? webRoot + a[0] : null);
		List configs = ConfigManager.getServerConfig(context);
		CityServerConfig city = (CityServerConfig) configs.get(0);
		assertEquals(1, city.getId());
		assertEquals("localhost", city.getOaServer());
	}

	@Test
	public void holidayIsAdded() throws Exception {
		HolidayConf holiday = new HolidayConf();
		holiday.setName("t7-holiday");
		holiday.setStartHol("2030-10-01");
		holiday.setEndHol("2030-10-07");
		holiday.setStartWor("2030-10-12");
		holiday.setEndWor("2030-10-12");
		HolidayConfManager.createHolidayConf(holiday);
		HolidayConfManager.reloadAll(); // read back from the table
		// The ID is the one createHolidayConf gave the object, and the end date compared is the
		// one set on it above.
		assertEquals("2030-10-07", HolidayConfManager.getHolidayConf(holiday.getId()).getEndHol());
	}
}
