/*
 * Runs a paged search over lead notices, open to both anonymous and logged-in callers. Non-blank
 * form fields become a filter map, and INFOSTATUS defaults to "y" and is passed on its own.
 * Anonymous callers use the InformUtil overload without group ids, while logged-in callers also
 * pass their group and ancestor ids as a comma-separated string. The form values are echoed back,
 * followed by one page of twenty rows and the paging figures.
 */
package com.torbedex.bpms.bulletin;

import com.torbedex.admin.Group;
import com.torbedex.admin.GroupManager;
import com.torbedex.servlet.Command;
import com.torbedex.servlet.RequestHelper;
import com.torbedex.util.DateUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;

import javax.servlet.ServletException;

public class LeadInfoSearchViewCommand implements Command {

	@SuppressWarnings("unchecked")
	public String execute(RequestHelper serv) throws ServletException, IOException, SQLException {
		// One pattern for every date field; blank date fields are skipped, so they add no filter.
		String dateformat = "yyyy-MM-dd";
		String title = serv.getParameter("TITLE", "");
		String issueName = serv.getParameter("ISSUENAME", "");
		String createTimeBegin = serv.getParameter("CREATE_TIME_BEGIN", "");
		String createTimeEnd = serv.getParameter("CREATE_TIME_END", "");
		String issueTimeBegin = serv.getParameter("ISSUE_TIME_BEGIN", "");
		String issueTimeEnd = serv.getParameter("ISSUE_TIME_END", "");
		String validTimeBegin = serv.getParameter("VALID_TIME_BEGIN", "");
		String validTimeEnd = serv.getParameter("VALID_TIME_END", "");
		String issueArea = serv.getParameter("ISSUE_AREA", "");
		String isScreen = serv.getParameter("ISSCREEN", "");
		String isRoll = serv.getParameter("ISROLL", "");
		String status = serv.getParameter("STATUS", "");
		// Not placed in the column map; it goes to the list query as its own argument.
		String InfoStatus = serv.getParameter("INFOSTATUS", "y");

		HashMap columns = new HashMap();
		// Title and issuer name are always put, even when blank; the other fields are added only
		// when non-blank.
		columns.put("TITLE", title);
		columns.put("ISSUENAME", issueName);

		if (!"".equals(createTimeBegin))
			columns.put("CREATE_TIME_BEGIN", DateUtil.toSQLDate(createTimeBegin, dateformat));
		if (!"".equals(createTimeEnd))
			columns.put("CREATE_TIME_END", DateUtil.toSQLDate(createTimeEnd, dateformat));
		if (!"".equals(issueTimeBegin))
			columns.put("ISSUE_TIME_BEGIN", DateUtil.toSQLDate(issueTimeBegin, dateformat));
		if (!"".equals(issueTimeEnd))
			columns.put("ISSUE_TIME_END", DateUtil.toSQLDate(issueTimeEnd, dateformat));
		if (!"".equals(validTimeBegin))
			columns.put("VALID_TIME_BEGIN", DateUtil.toSQLDate(validTimeBegin, dateformat));
		if (!"".equals(validTimeEnd))
			columns.put("VALID_TIME_END", DateUtil.toSQLDate(validTimeEnd, dateformat));
		if (!"".equals(issueArea))
			columns.put("ISSUE_AREA", issueArea);
		if (!"".equals(isScreen))
			columns.put("ISSCREEN", isScreen);
		if (!"".equals(isRoll))
			columns.put("ISROLL", isRoll);
		if (!"".equals(status))
			columns.put("STATUS", status);

		InformUtil bean = new InformUtil();
		bean.setPageSize(20);
		// CurrentPage defaults to 1 when absent; the page size of 20 must be set before the list
		// call.
		bean.setCurrentPage(serv.getIntParameter("CurrentPage", 1));
		// Raw form strings are echoed so the search form can redisplay them unchanged.
		serv.setAttribute("TITLE", title);
		serv.setAttribute("ISSUENAME", issueName);
		serv.setAttribute("CREATE_TIME_BEGIN", createTimeBegin);
		serv.setAttribute("CREATE_TIME_END", createTimeEnd);
		serv.setAttribute("ISSUE_TIME_BEGIN", issueTimeBegin);
		serv.setAttribute("ISSUE_TIME_END", issueTimeEnd);
		serv.setAttribute("VALID_TIME_BEGIN", validTimeBegin);
		serv.setAttribute("VALID_TIME_END", validTimeEnd);
		serv.setAttribute("ISSUE_AREA", issueArea);
		serv.setAttribute("ISSCREEN", isScreen);
		serv.setAttribute("ISROLL", isRoll);
		serv.setAttribute("STATUS", status);
		serv.setAttribute("INFOSTATUS", InfoStatus);

		// Only logged-in callers are narrowed to a group chain; getLoginUser is checked before any
		// group lookup.
		if (serv.getLoginUser() == null) {

			serv.setAttribute("INFOLIST", bean.getLeadInfoListByPage(InfoStatus, columns));
		} else {
			// The walk starts from the user's own group, which is always included in the list.
			Group group = GroupManager.getGroup(serv.getLoginUser().getGroupID());
			String userGroups = group.getId() + "";
			group = GroupManager.getParent(group);
			// Adds each ancestor id until a null parent, id 0 or layer-0 group is reached.
			// Example: 12 under 7 under a layer-0 group gives "12,7".
			while (group != null && group.getId() != 0 && group.getLayer() !=0) {
				userGroups += "," + group.getId();
				group = GroupManager.getParent(group);
			}
			// This three-argument overload takes the group string in addition to the status and
			// columns.
			serv.setAttribute("INFOLIST", bean.getLeadInfoListByPage(userGroups, InfoStatus, columns));
		}
		// The list query computes the page, total and count, so these are read after it.
		serv.setAttribute("CURRENTPAGE", new Integer(bean.getCurrentPage()));
		serv.setAttribute("TOTALPAGE", new Integer(bean.getTotalPage()));
		serv.setAttribute("TOTALRECORD", new Integer(bean.getRowCount()));
		return serv.getPage();

	}

}
