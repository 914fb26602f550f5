package com.torbedex.commons;

/**
 * SQL helpers for paging on Oracle.
 */
public class DBUtil {

	/**
	 * Wraps a query so that only rows begin+1 to begin+number are returned, using Oracle ROWNUM.
	 * For example begin 20 and number 10 gives rows 21 to 30.
	 */
	public static String getLimitString(String sql, int begin, int number) {
		return "select * from (select row_.*, rownum rownum_ from (" + sql
				+ ") row_ where rownum <= " + (begin + number) + ") where rownum_ > " + begin;
	}
}
