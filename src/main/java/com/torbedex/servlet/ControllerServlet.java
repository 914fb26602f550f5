package com.torbedex.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Front controller: maps each request path (the servlet path, e.g. <code>/listConfigUser.do</code>)
 * to a {@link Command} and the page it forwards to. The mapping is read at start-up from the file
 * named by the init parameter <code>config</code> (default <code>/WEB-INF/commands.properties</code>),
 * one line per path: <code>&lt;path&gt;=&lt;command class&gt;,&lt;page&gt;</code>.
 * <p>
 * Every request needs a logged-in user; without one the browser is sent to the login page. The
 * page returned by the command is reached by a forward, so the command's request attributes reach
 * it. A submit command is mapped to its list page, which shows the list the command has reloaded.
 */
public class ControllerServlet extends HttpServlet
{
	static Logger logger = Logger.getLogger(ControllerServlet.class);

	private static final long serialVersionUID = 1L;

	private static final String DEFAULT_CONFIG = "/WEB-INF/commands.properties";

	private static final String LOGIN_PAGE = "/login.jsp";

	/**
	 * Request path to command. Commands keep no state, so one instance serves every request.
	 */
	private Map<String, Command> commands = new HashMap<String, Command>();

	/**
	 * Request path to the page set on the helper before the command runs.
	 */
	private Map<String, String> pages = new HashMap<String, String>();

	public void init() throws ServletException
	{
		String config = getInitParameter("config");
		if (config == null)
			config = DEFAULT_CONFIG;
		Properties mapping = new Properties();
		InputStream in = getServletContext().getResourceAsStream(config);
		if (in == null)
			throw new ServletException("Command mapping not found: " + config);
		try
		{
			mapping.load(in);
		}
		catch (IOException e)
		{
			throw new ServletException("Cannot read " + config, e);
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				logger.warn(e);
			}
		}
		for (Iterator it = mapping.keySet().iterator(); it.hasNext();)
		{
			String path = (String) it.next();
			String value = mapping.getProperty(path);
			int comma = value.indexOf(',');
			if (comma < 0)
				throw new ServletException("Mapping for " + path + " needs <command class>,<page>: " + value);
			String className = value.substring(0, comma).trim();
			String page = value.substring(comma + 1).trim();
			try
			{
				Command command = (Command) Class.forName(className).getDeclaredConstructor().newInstance();
				commands.put(path.trim(), command);
				pages.put(path.trim(), page);
			}
			catch (Exception e)
			{
				throw new ServletException("Cannot create command " + className + " for " + path, e);
			}
		}
		logger.info(commands.size() + " commands mapped from " + config);
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException
	{
		process(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException
	{
		process(request, response);
	}

	/**
	 * Runs the command mapped to the request path and forwards to the page it returns.
	 */
	protected void process(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException
	{
		// Created first: the helper sets the request encoding before any parameter is read.
		RequestHelper helper = new RequestHelper(request, response);
		String path = request.getServletPath();
		Command command = commands.get(path);
		if (command == null)
		{
			response.sendError(HttpServletResponse.SC_NOT_FOUND, path);
			return;
		}
		if (helper.getLoginUser() == null)
		{
			response.sendRedirect(request.getContextPath() + LOGIN_PAGE);
			return;
		}
		helper.setPage(pages.get(path));
		String page;
		try
		{
			page = command.execute(helper);
		}
		catch (SQLException e)
		{
			logger.error(path + ": " + e);
			throw new ServletException(e);
		}
		request.getRequestDispatcher(page).forward(request, response);
	}
}
