package com.torbedex.servlet;

import com.torbedex.admin.Authorization;
import com.torbedex.admin.AuthorizationFactory;
import com.torbedex.admin.GDCityServerManager;
import com.torbedex.admin.Group;
import com.torbedex.admin.GroupManager;
import com.torbedex.admin.UnauthorizedException;
import com.torbedex.admin.User;
import com.torbedex.admin.UserManager;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Wraps the request and response handed to a {@link Command}: typed access to request parameters,
 * the login user and city, request attributes, and the page the request is forwarded to.
 */
public class RequestHelper
{
	static Logger logger = Logger.getLogger(RequestHelper.class);

	/**
	 * Request parameters are decoded with this encoding unless the request already names one.
	 */
	private static final String ENCODING = "UTF-8";

	private HttpServletRequest request;

	private HttpServletResponse response;

	private String page;

	public RequestHelper(HttpServletRequest request, HttpServletResponse response)
	{
		this.request = request;
		this.response = response;
		// Must happen before the first parameter is read, or the container decodes Chinese text
		// with its default encoding.
		if (request.getCharacterEncoding() == null)
		{
			try
			{
				request.setCharacterEncoding(ENCODING);
			}
			catch (UnsupportedEncodingException e)
			{
				logger.warn(e);
			}
		}
	}

	public HttpServletRequest getRequest()
	{
		return request;
	}

	public HttpServletResponse getResponse()
	{
		return response;
	}

	/**
	 * Returns the page the request is forwarded to after the command has run. The front controller
	 * sets it before calling the command, and the command returns it.
	 */
	public String getPage()
	{
		return page;
	}

	public void setPage(String page)
	{
		this.page = page;
	}

	/**
	 * Returns the parameter's value, or def when the request has no such parameter. An empty value
	 * is returned as it is.
	 */
	public String getParameter(String name, String def)
	{
		String value = request.getParameter(name);
		if (value == null)
			return def;
		return value;
	}

	/**
	 * Returns all values of the parameter, or an empty array when it is absent.
	 */
	public String[] getParameters(String name)
	{
		String[] values = request.getParameterValues(name);
		if (values == null)
			return new String[0];
		return values;
	}

	/**
	 * Returns the parameter as an int, or def when it is absent or not a number.
	 */
	public int getIntParameter(String name, int def)
	{
		String value = request.getParameter(name);
		if (value == null)
			return def;
		try
		{
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	/**
	 * Returns the parameter as a long, or def when it is absent or not a number.
	 */
	public long getLongParameter(String name, long def)
	{
		String value = request.getParameter(name);
		if (value == null)
			return def;
		try
		{
			return Long.parseLong(value.trim());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	public void setAttribute(String name, Object value)
	{
		request.setAttribute(name, value);
	}

	/**
	 * Returns the logged-in user from the session, the autologin cookie or SSO, as the configured
	 * AuthorizationFactory finds it. Returns null when nobody (or only an anonymous user) is
	 * logged in, or when the user cannot be loaded.
	 */
	public User getLoginUser()
	{
		try
		{
			Authorization auth = AuthorizationFactory.getAuthorization(request, response);
			if (auth == null || auth.isAnonymous())
				return null;
			return UserManager.getUser(auth.getUserID());
		}
		catch (UnauthorizedException e)
		{
			return null;
		}
		catch (Exception e)
		{
			logger.warn(e);
			return null;
		}
	}

	/**
	 * Returns the city of the login user: the city whose group is the user's level-2 group. Returns
	 * -1 when nobody is logged in or no city matches.
	 */
	public int getCityId()
	{
		User user = getLoginUser();
		if (user == null)
			return -1;
		Group group = GroupManager.getL2Group(user.getGroupID());
		if (group == null)
			return -1;
		return GDCityServerManager.getCityID((int) group.getId());
	}
}
