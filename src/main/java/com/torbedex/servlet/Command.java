package com.torbedex.servlet;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletException;

/**
 * One request handler of the front controller. The handler reads the request through the helper,
 * puts its results into request attributes and returns the page to forward to.
 */
public interface Command
{
	/**
	 * Handles one request.
	 *
	 * @param helper wraps the current request and response.
	 * @return the page to forward to, normally <code>helper.getPage()</code>.
	 */
	public String execute(RequestHelper helper) throws ServletException, IOException, SQLException;
}
