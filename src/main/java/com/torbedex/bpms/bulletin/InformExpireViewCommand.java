/*
 * Serves a paged search over notices whose validity has ended, limited to the logged-in user's
 * group chain. It gathers the user's group and ancestor ids into a comma-separated string and
 * turns the non-blank form fields into a filter map. Both go to InformUtil, which returns one page
 * of twenty rows. The raw form values are echoed back as request attributes so the page can
 * redisplay the search, followed by the list and its paging figures.
 */
package com.torbedex.bpms.bulletin;

import com.torbedex.admin.Group;
import com.torbedex.admin.GroupManager;
import com.torbedex.servlet.Command;
import com.torbedex.servlet.RequestHelper;
import com.torbedex.util.DateUtil;

import java.io.IOException;
import java.sql.Date;
import java.sql.SQLException;
import java.util.HashMap;

import javax.servlet.ServletException;

public class InformExpireViewCommand implements Command {

	public String execute(RequestHelper serv) throws ServletException, IOException, SQLException {
		// A logged-in user is required here, since the starting group comes from that user.
		Group group = GroupManager.getGroup(serv.getLoginUser().getGroupID());
		String userGroups = group.getId() + "";
		group = GroupManager.getParent(group);
		// Climbs the parent chain and stops at a null parent, id 0 or a layer-0 group, none of
		// which are added. Example: group 12 whose parent 7 is layer 1 and whose grandparent 3 is
		// layer 0 yields "12,7".
		while (group != null && group.getId() != 0 && group.getLayer() !=0) {
			userGroups += "," + group.getId();
			group = GroupManager.getParent(group);
		}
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
		HashMap columns = new HashMap();
		// Title and issuer name are always put, even when blank; every other field below is added
		// only when the form sent a value.
		columns.put("TITLE", title);
		columns.put("ISSUENAME", issueName);
		// Dates are parsed with the yyyy-MM-dd pattern into SQL dates.
		if (!"".equals(createTimeBegin))
			columns.put("CREATE_TIME_BEGIN", DateUtil.toSQLDate(createTimeBegin, "yyyy-MM-dd"));
		if (!"".equals(createTimeEnd))
			columns.put("CREATE_TIME_END", DateUtil.toSQLDate(createTimeEnd, "yyyy-MM-dd"));
		if (!"".equals(issueTimeBegin))
			columns.put("ISSUE_TIME_BEGIN", DateUtil.toSQLDate(issueTimeBegin, "yyyy-MM-dd"));
		if (!"".equals(issueTimeEnd))
			columns.put("ISSUE_TIME_END", DateUtil.toSQLDate(issueTimeEnd, "yyyy-MM-dd"));
		if (!"".equals(validTimeBegin))
			columns.put("VALID_TIME_BEGIN", DateUtil.toSQLDate(validTimeBegin, "yyyy-MM-dd"));
		// expired notices: validity ended before today
		columns.put("VALID_TIME_END", new Date(System.currentTimeMillis()));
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
		bean.setCurrentPage(serv.getIntParameter("CurrentPage", 1));
		serv.setAttribute("TITLE", title);
		serv.setAttribute("ISSUENAME", issueName);
		serv.setAttribute("CREATE_TIME_BEGIN", createTimeBegin);
		serv.setAttribute("CREATE_TIME_END", createTimeEnd);
		serv.setAttribute("ISSUE_TIME_BEGIN", issueTimeBegin);
		serv.setAttribute("ISSUE_TIME_END", issueTimeEnd);
		serv.setAttribute("VALID_TIME_BEGIN", validTimeBegin);
		// The submitted end date is only echoed for the form; the filter above always uses today
		// instead.
		serv.setAttribute("VALID_TIME_END", validTimeEnd);
		serv.setAttribute("ISSUE_AREA", issueArea);
		serv.setAttribute("ISSCREEN", isScreen);
		serv.setAttribute("ISROLL", isRoll);
		serv.setAttribute("STATUS", status);

		serv.setAttribute("INFOLIST", bean.getInfoListByPage(userGroups, columns));
		// Read after the list call, which sets the page, total and row count.
		serv.setAttribute("CURRENTPAGE", new Integer(bean.getCurrentPage()));
		serv.setAttribute("TOTALPAGE", new Integer(bean.getTotalPage()));
		serv.setAttribute("TOTALRECORD", new Integer(bean.getRowCount()));

		return serv.getPage();
	}

}
