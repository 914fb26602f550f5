package com.torbedex.util;

import java.util.Date;

/**
 * Date helpers under the com.torbedex.util name. Formatting and parsing are done by
 * com.util.DateUtil, with SimpleDateFormat patterns.
 */
public class DateUtil {

	/**
	 * Formats <code>date</code> with <code>format</code>.
	 */
	public static String toString(Date date, String format) {
		return com.util.DateUtil.toString(date, format);
	}

	/**
	 * Parses <code>dateStr</code> into a java.sql.Date; an empty, null or unparsable string gives
	 * null.
	 */
	public static java.sql.Date toSQLDate(String dateStr, String format) {
		return com.util.DateUtil.toSQLDate(dateStr, format);
	}

	/**
	 * Parses <code>date</code> with <code>format</code>; an unparsable string gives null.
	 */
	public static Date StringToDate(String date, String format) {
		return com.util.DateUtil.toDate(date, format);
	}

	/**
	 * Parses <code>date</code> with <code>format</code> into a java.sql.Timestamp; a null or
	 * unparsable string gives null.
	 */
	public static java.sql.Timestamp toTimestamp(String date, String format) {
		Date d = com.util.DateUtil.toDate(date, format);
		return d == null ? null : new java.sql.Timestamp(d.getTime());
	}
}
