/*
 * Builds the list of current rolling notices: issued by today, valid from today, with ISROLL "0"
 * and STATUS "2", and at most 100 rows on a single page. Logged-in users are filtered by their
 * group and ancestor ids, while anonymous callers pass an empty group string.
 */
package com.torbedex.bpms.bulletin;

import com.torbedex.admin.Group;
import com.torbedex.admin.GroupManager;
import com.torbedex.servlet.Command;
import com.torbedex.servlet.RequestHelper;

import java.io.IOException;
import java.sql.Date;
import java.sql.SQLException;
import java.util.HashMap;

import javax.servlet.ServletException;

/**
 * <p>
 * Title:显示内部通知
 * </p>
 */

public class InformRollViewCommand implements Command {

	public InformRollViewCommand() {

	}

	public String execute(RequestHelper serv) throws ServletException, IOException, SQLException {
		HashMap columns = new HashMap();
		// Both bounds use the current date, so the list changes from day to day without any
		// request input.
		columns.put("ISSUE_TIME_END", new Date(System.currentTimeMillis()));
		columns.put("VALID_TIME_BEGIN", new Date(System.currentTimeMillis()));
		columns.put("ISROLL", "0");
		columns.put("STATUS", "2");
		InformUtil bean = new InformUtil();
		// Only page 1 is fetched, and no paging attributes are set.
		bean.setPageSize(100);
		bean.setCurrentPage(1);

		// Anonymous visitors get only the notices issued to everyone (issue area 0). Logged-in
		// users are limited to their group chain.
		if (serv.getLoginUser() == null) {
			serv.setAttribute("INFOLIST", bean.getInfoListByPage("", columns));
			return serv.getPage();
		} else {
			Group group = GroupManager.getGroup(serv.getLoginUser().getGroupID());
			String userGroups = group.getId() + "";
			group = GroupManager.getParent(group);
			// Same ancestor walk as the other commands: it stops at null, id 0 or layer 0.
			while (group != null && group.getId() != 0 && group.getLayer() !=0) {
				userGroups += "," + group.getId();
				group = GroupManager.getParent(group);
			}
			serv.setAttribute("INFOLIST", bean.getInfoListByPage(userGroups, columns));
			return serv.getPage();
		}

	}

}
