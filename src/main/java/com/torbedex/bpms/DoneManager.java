/*
 * Static facade over Done records. create, remove and modify pass a caller-built Done to its own
 * insert, delete and save methods. get builds one from an ID and loads it, and each list query
 * creates an empty Done and forwards its arguments to the matching Done method. No state is kept
 * between calls.
 */
package com.torbedex.bpms;

import com.torbedex.ApplicationException;

import java.sql.SQLException;
import java.util.ArrayList;

public class DoneManager {

	private static DoneManager _instance = null;

	private DoneManager() {

	}

	/**
	 * Creates the instance on first call and returns the same one afterwards; all the class's
	 * operations are static and need no instance.
	 */
	public static DoneManager getInstance() {
		if (_instance == null) {
			_instance = new DoneManager();
		}
		return _instance;
	}

	/*****************************************************************************
	 * create an object of Done
	 ****************************************************************************/
	public static void create(Done object) throws SQLException {
		// Persists whatever state the caller set on the object; SQLException propagates to the
		// caller.
		object.insertIntoDb();
	}

	/*****************************************************************************
	 * remove an object of Done
	 ****************************************************************************/
	public static void remove(Done object) throws SQLException {
		object.deleteFromDb();
	}

	/*****************************************************************************
	 * modify an object of Done
	 ****************************************************************************/
	public static void modify(Done object) throws SQLException {
		object.saveToDb();
	}

	/*****************************************************************************
	 * get an object of Done
	 ****************************************************************************/
	public static Done get(long id) throws SQLException, ApplicationException {
		// The object is built from the ID and then filled by loadFromDb; load failures surface as
		// SQLException or ApplicationException, never as a null return.
		Done object = new Done(id);
		object.loadFromDb();
		return object;
	}

	public static ArrayList getList(String USERNAME, int DB_ID, String AUTHOR, String TITLE, String UNIT) throws SQLException, ApplicationException {
		// A blank Done serves only as the receiver for the query; the result list comes from
		// Done.getList.
		Done object = new Done();
		return object.getList(USERNAME, DB_ID, AUTHOR, TITLE, UNIT);
	}

	public static ArrayList getListByEndTime(String UserName, String URL, String END_TIME) throws SQLException, ApplicationException {
		Done object = new Done();
		return object.getListByEndTime(UserName, URL, END_TIME);
	}

	public static ArrayList getListByRequestTime(String UserName, String URL, String REQUEST_TIME) throws SQLException, ApplicationException {
		Done object = new Done();
		return object.getListByRequestTime(UserName, URL, REQUEST_TIME);
	}

	public static ArrayList getEndTimeList(String UserName) throws SQLException, ApplicationException {
		Done object = new Done();
		return object.getEndTimeList(UserName);
	}

	public static ArrayList getRequestTimeList(String UserName) throws SQLException, ApplicationException {
		Done object = new Done();
		return object.getRequestTimeList(UserName);
	}

	public static ArrayList getNoRepeatList(String USERNAME, int DB_ID, String AUTHOR, String TITLE, String UNIT) throws SQLException, ApplicationException {
		Done object = new Done();
		return object.getNoRepeatList(USERNAME, DB_ID, AUTHOR, TITLE, UNIT);
	}

	/**
	 * Overload that takes a row count instead of author, title and unit filters; it also delegates
	 * to Done.
	 */
	public static ArrayList getList(String UserName, int DB_ID, int RowNum) throws SQLException, ApplicationException {
		Done object = new Done();
		return object.getList(UserName, DB_ID, RowNum);
	}

	public static ArrayList getModuleCountList(String UserName) throws SQLException, ApplicationException {
		Done object = new Done();
		return object.getModuleCountList(UserName);
	}
}
