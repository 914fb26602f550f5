package com.torbedex.bpms;

import com.torbedex.ApplicationException;
import com.torbedex.json.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;

public class TodoManager {

	/**
	 * This stays null until the first getInstance call. The same object is returned after that.
	 */
	private static TodoManager _instance = null;

	private TodoManager() {
	}

	public static TodoManager getInstance() {
		if (_instance == null) {
			_instance = new TodoManager();
		}
		return _instance;
	}

	/**
	 * create, remove and modify map to insertIntoDb, deleteFromDb and saveToDb, in that order.
	 * Nothing is checked before the call.
	 */
	public static void create(Todo object) throws SQLException {

		object.insertIntoDb();

	}

	public static void remove(Todo object) throws SQLException {

		object.deleteFromDb();

	}

	public static void modify(Todo object) throws SQLException {

		object.saveToDb();

	}

	/**
	 * The id given to the constructor picks the row, and loadFromDb then fills the object. An
	 * ApplicationException or SQLException from loading reaches the caller, and no partly filled
	 * object is returned.
	 */
	public static Todo get(long id) throws SQLException,
			ApplicationException {
		Todo object = new Todo(id);
		object.loadFromDb();
		return object;
	}

	public static ArrayList getList(String UserName, int DB_ID, int RowNum)
	        throws SQLException, ApplicationException {
		Todo object = new Todo();
		return object.getList(UserName, DB_ID, RowNum);
	}
	
	/**
	 * This overload adds inst_deg and passes it on. The overload at 150 calls the three-argument
	 * getCountList instead.
	 */
	public static int getCountList(String UserName, int DB_ID, int RowNum,int inst_deg)
	        throws SQLException, ApplicationException {
		Todo object = new Todo();
		return object.getCountList(UserName, DB_ID, RowNum,inst_deg);
	}

	public static JSONObject getList_AJAX(String UserName, int DB_ID,
	        int RowNum,int inst_deg) throws SQLException, ApplicationException {
		Todo object = new Todo();
		return object.getList_AJAX(UserName, DB_ID, RowNum,inst_deg);
	}

	public static int getCountList(String UserName, int DB_ID, int RowNum)
	        throws SQLException, ApplicationException {
		Todo object = new Todo();
		return object.getCountList(UserName, DB_ID, RowNum);
	}

	public static JSONObject getList_AJAX(String UserName, int DB_ID,
	        int RowNum) throws SQLException, ApplicationException {
		Todo object = new Todo();
		return object.getList_AJAX(UserName, DB_ID, RowNum);
	}

	public static ArrayList get_SGS_List(String UserName, int DB_ID,
	        int RowNum) throws SQLException, ApplicationException {
		Todo object = new Todo();
		return object.get_SGS_List(UserName, DB_ID, RowNum);
	}

	public static ArrayList getListByStartTime(String UserName,
	        String START_TIME) throws SQLException, ApplicationException {
		Todo object = new Todo();
		return object.getListByStartTime(UserName, START_TIME);
	}

	public static ArrayList getListByRequestTime(String UserName,
	        String REQUEST_TIME) throws SQLException, ApplicationException {
		Todo object = new Todo();
		return object.getListByRequestTime(UserName, REQUEST_TIME);
	}

	public static ArrayList getStartTimeList(String UserName)
	        throws SQLException, ApplicationException {
		Todo object = new Todo();
		return object.getStartTimeList(UserName);
	}

	public static ArrayList getListByChaoshi(String UserName, int intTime)
	        throws SQLException, ApplicationException {
		Todo object = new Todo();
		return object.getListByChaoshi(UserName, intTime);
	}

	public static ArrayList getRequestTimeList(String UserName)
	        throws SQLException, ApplicationException {
		Todo object = new Todo();
		return object.getRequestTimeList(UserName);
	}

	public static ArrayList getModuleCountList(String UserName)
	        throws SQLException, ApplicationException {
		Todo object = new Todo();
		return object.getModuleCountList(UserName);
	}

	public static ArrayList getDutyList(String username, int cityID, int dateNo)
	        throws SQLException, ApplicationException {
		Todo object = new Todo();
		return object.getDutyList(username, cityID, dateNo);
	}

}
