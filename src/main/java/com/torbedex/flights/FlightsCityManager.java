package com.torbedex.flights;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Maps airport and city codes (PEK, SHA, CAN ...) to the Chinese city names that flights_info
 * stores in its address columns. The table is read once from the class path resource
 * flights_city.properties (UTF-8, CODE=name); a code that is not listed maps to itself.
 */
public class FlightsCityManager {
	static Logger logger = Logger.getLogger(FlightsCityManager.class);

	private static final FlightsCityManager _instance = new FlightsCityManager();

	private final Properties cities = new Properties();

	private FlightsCityManager() {
		InputStream in = FlightsCityManager.class.getResourceAsStream("/flights_city.properties");
		if (in == null) {
			logger.warn("flights_city.properties not found, city codes are not translated");
			return;
		}
		try {
			cities.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			logger.warn("读取城市代码出错:" + e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public static FlightsCityManager getInstance() {
		return _instance;
	}

	/**
	 * Returns the city name for an upper-case code, or the code itself when it is not listed.
	 */
	public String getName(String code) {
		return cities.getProperty(code, code);
	}
}
