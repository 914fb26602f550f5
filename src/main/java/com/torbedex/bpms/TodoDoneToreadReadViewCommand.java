package com.torbedex.bpms;

import com.torbedex.admin.FlowConfigManager;
import com.torbedex.admin.GroupManager;
import com.torbedex.admin.User;
import com.torbedex.servlet.Command;
import com.torbedex.servlet.RequestHelper;

import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletException;

import org.apache.log4j.Logger;

public class TodoDoneToreadReadViewCommand implements Command {

	static Logger logger = Logger.getLogger(TodoDoneToreadReadViewCommand.class);

	public String execute(RequestHelper helper) throws ServletException,
			UnsupportedEncodingException, SQLException {

		/**
		 * Get the parameters from the request object
		 */
		int city_id = helper.getCityId();
		User user = helper.getLoginUser();
		String user_name = user.getName();
		String full_name = user.getFullName();
		long user_id = user.getId();
		long role_id = user.getRoleID();
		long group_id1 = user.getGroupID();
		// The manager is given the id of the department that GroupManager.getDept returns for the
		// user's group, not the user's own group id.
		long group_id = GroupManager.getDept(group_id1).getId();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so one is added. The parts are joined without zero
		// padding, so the third day of the fifth month gives "Y-5-3", not "Y-05-03".
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DAY_OF_MONTH);
		String time = year + "-" + month + "-" + date;
		// When the request has no range, both bounds default to the same today string.
		String startTime = helper.getParameter("startTime", time);
		String endTime = helper.getParameter("endTime", time);
		String title = helper.getParameter("title", "");
		String author = helper.getParameter("author", "");
		String unit = helper.getParameter("unit", "");
		String tbQuery = helper.getParameter("tbQuery", "TODO_DONE_TOREAD_READ");
		int flowId = helper.getIntParameter("flowId", 99999);
		String dispatchNo = helper.getParameter("dispatchNo", "");

		// This iterator is stored as FLOWITERATOR and is never read here; an Iterator can be
		// walked only once.
		Iterator ite = FlowConfigManager.getAll(city_id, 0);

		TodoDoneToreadReadManager tdtrm = new TodoDoneToreadReadManager(city_id, role_id, user_id, user_name, full_name, group_id);
		tdtrm.setPageSize(20);
		tdtrm.setCurrentPage(helper.getIntParameter("currentPage", 1));
		// Every value in the map is a String; flowId, which defaults to 99999, is stored with
		// String.valueOf.
		HashMap columns = new HashMap();
		columns.put("title", title);
		columns.put("author", author);
		columns.put("unit", unit);
		columns.put("flowId", String.valueOf(flowId));
		columns.put("tbQuery", tbQuery);
		columns.put("dispatchNo", dispatchNo);
		columns.put("startTime", startTime);
		columns.put("endTime", endTime);
		helper.setAttribute("TITLE", title);
		helper.setAttribute("AUTHOR", author);
		helper.setAttribute("UNIT", unit);
		helper.setAttribute("TBQUERY", tbQuery);
		helper.setAttribute("STARTTIME", startTime);
		helper.setAttribute("ENDTIME", endTime);
		helper.setAttribute("CITYID", new Integer(city_id));
		helper.setAttribute("FLOWID", new Integer(flowId));
		helper.setAttribute("DISPATCHNO", dispatchNo);
		helper.setAttribute("FLOWITERATOR", ite);
		// The CURRENTPAGE, TOTALPAGE and TOTALRECORD getters below are read only after
		// getInfoListByPage has run with these filters, so keep them after this line.
		helper.setAttribute("INFOLIST", tdtrm.getInfoListByPage(columns));
		helper.setAttribute("CURRENTPAGE", new Integer(tdtrm.getCurrentPage()));
		helper.setAttribute("TOTALPAGE", new Integer(tdtrm.getTotalPage()));
		helper.setAttribute("TOTALRECORD", new Integer(tdtrm.getRowCount()));
		return helper.getPage();

	}
}
