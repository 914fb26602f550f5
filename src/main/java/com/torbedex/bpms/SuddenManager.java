/*
 * Static facade over Sudden: create, remove, modify and get delegate to a Sudden object's own
 * database methods. The two list queries build an empty Sudden only to call its instance query
 * methods, passing the user name, DB_ID and RowNum through unchanged. getInstance lazily creates
 * one instance, though no method needs it.
 */
package com.torbedex.bpms;

import com.torbedex.ApplicationException;

import java.sql.SQLException;
import java.util.ArrayList;

/** 类名: SuddenManager */
public class  SuddenManager {

	private static SuddenManager _instance = null;

	private SuddenManager() {
	}

	public static SuddenManager getInstance() {
		if (_instance == null) {
			_instance = new SuddenManager();
		}
		return _instance;
	}

	public static void create(Sudden object) throws SQLException {
		object.insertIntoDb();
	}

	public static void remove(Sudden object) throws SQLException {
		 object.deleteFromDb();
	}

	public static void modify(Sudden object) throws SQLException {
		object.saveToDb();
	}

	public static Sudden get(long id)
		throws SQLException, ApplicationException {

		Sudden object = new Sudden(id);
		object.loadFromDb();
		return object;
	}

		/**
		 * Returns whatever Sudden.getList yields; nothing is kept between calls.
		 */
		public static ArrayList getList(String UserName,int DB_ID,int RowNum)
	    throws SQLException, ApplicationException {
			Sudden object = new Sudden();
			return object.getList(UserName,DB_ID,RowNum);
		}

		/** 获取“有应急文件的相应模块文件未读数字和已读数字” */
		public static ArrayList getModuleCountList(String UserName)
		throws SQLException, ApplicationException {
			Sudden object = new Sudden();
			return object.getModuleCountList(UserName);
		}

	} /** end of class SuddenManager */
