/*
 * Static facade for FlowPress records. create, remove and modify forward a caller-built FlowPress
 * to its insert, delete and save methods, and get loads one by int ID. getList runs a list query
 * through a blank FlowPress. No state is kept between calls apart from the singleton created on
 * first request.
 */
package com.torbedex.bpms;

import com.torbedex.ApplicationException;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The FlowPressManager mainly deal with the management of the table of
 * Flow_Press
 */
public class FlowPressManager {

	private static FlowPressManager _instance = null;

	private FlowPressManager() {

	}

	/**
	 * Builds the instance on first call; the operations are static and need none.
	 */
	public static FlowPressManager getInstance() {
		if (_instance == null) {
			_instance = new FlowPressManager();
		}
		return _instance;
	}

	/*****************************************************************************
	 * create an object of Flow_Press
	 ****************************************************************************/
	public static void create(FlowPress object) throws SQLException {
		object.insertIntoDb();
	}

	/*****************************************************************************
	 * remove an object of Flow_Press
	 ****************************************************************************/
	public static void remove(FlowPress object) throws SQLException {
		object.deleteFromDb();
	}

	/*****************************************************************************
	 * modify an object of Flow_Press
	 ****************************************************************************/
	public static void modify(FlowPress object) throws SQLException {
		object.saveToDb();
	}

	/*****************************************************************************
	 * get an object of Flow_Press
	 ****************************************************************************/

	public static FlowPress get(int id) throws SQLException, ApplicationException {
		// Built from the ID and then filled by loadFromDb; errors propagate as SQLException or
		// ApplicationException.
		FlowPress object = new FlowPress(id);
		object.loadFromDb();
		return object;
	}

	public static ArrayList getList(String UserName, int DB_ID, int RowNum) throws SQLException, ApplicationException {
		// The blank object serves only as the receiver; results come from FlowPress.getList with
		// the user name, table ID and row count.
		FlowPress object = new FlowPress();
		return object.getList(UserName, DB_ID, RowNum);
	}

}
