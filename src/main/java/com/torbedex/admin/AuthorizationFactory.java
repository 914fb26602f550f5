package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.Globals;
import com.torbedex.MultiUsersException;
import com.torbedex.util.Blowfish;
import com.torbedex.util.SkinUtils;
import com.torbedex.util.StringUtils;

import java.sql.SQLException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Abstract factory class used for retrieving authorization information.
 * Different implementations can be created to store user information in
 * different ways.
 */
public abstract class AuthorizationFactory {
    static Logger logger = Logger.getLogger(AuthorizationFactory.class);

    /**
     * Key that stores authorization in session scope.
     */
    public static final String SESSION_AUTHORIZATION = "bpms.authorization";
       
    
    /**
     * Key that stores autologin information in a Cookie.
     */
    public static final String COOKIE_AUTOLOGIN = "bpms.authorization.autologin";

    private static String className = "com.torbedex.admin.DbAuthorizationFactory";
    private static volatile AuthorizationFactory factory = null;

    private static Blowfish cipher = null;
    static  {
        String keyString = Globals.getProperty("cookieKey");
        if (keyString == null) {
            // First time this property has been used, so create one now.
            keyString = StringUtils.randomString(15);
            Globals.setProperty("cookieKey", keyString);
        }
        cipher = new Blowfish(keyString);
    }

    /**
     * Returns an <code>Authorization</code> object using a username and
     * password. This is the same method that a servlet would use to check a
     * login name and password against a repository.
     *
     * @param username the username as entered by the user.
     * @param password the password used to authenticate.
     * @param ip the IP used in the login.
     * @throws UnauthorizedException if the username and password were invalid.
     */
    public static Authorization getAuthorization(String username, String password, String ip)
            throws UnauthorizedException {
    	long begin=System.currentTimeMillis();
        loadAuthorizationFactory();
        Authorization auth=factory.createAuthorization(username, password, ip);
        long end = System.currentTimeMillis();
        if((end-begin)>4000)
        	System.out.println("Authorization delay:" + (end-begin) + "ms.............................");
        return auth;
    }

    /**
     * Returns an <code>Authorization</code> using either a session or a
     * cookie. If no authorization information can be found, an
     * UnauthorizedException will be thrown.
     *
     * @param request the servlet request.
     * @param response the servlet response.
     * @throws UnauthorizedException if the user has no valid
     *      authorization info in the session or as a cookie.
     * @throws ApplicationException if there was an error in looking up the
     *      user's autologin info.
     */
    public static Authorization getAuthorization(HttpServletRequest request, HttpServletResponse response)
            throws UnauthorizedException, ApplicationException {
        loadAuthorizationFactory();
        return factory.createAuthorization(request, response);
    }

    public static Authorization getAuthorization(HttpServletRequest request, HttpServletResponse response,int userID)
    throws UnauthorizedException, ApplicationException ,MultiUsersException{
    	loadAuthorizationFactory();
    	return factory.createAuthorization(request, response,userID);    	
    }
    
    /**
     * Returns an anonymous Authorization object (false authorization that has
     * no real username or password). This object is useful if you want to allow
     * logins as anonymous users.
     *
     * @return an anonymous Authorization instance.
     */
    public static Authorization getAnonymousAuthorization() {
        loadAuthorizationFactory();
        return factory.createAnonymousAuthorization();
    }

    /**
     * Returns an encrypted String combining the given username and password,
     * suitable for storage in an HTML cookie. Use the separate
     * <code>decryptAuthInfo</code> method to recover the authorization info.
     *
     * @param username the username.
     * @param password the password.
     * @return the encrypted authorization information.
     * @throws NullPointerException if the username or password are null.
     */
    public static String encryptAuthInfo(String username, String password) {
        if (username == null || password == null)
            throw new NullPointerException("Username or password was null.");
        return cipher.encryptString(username + (char)2 + password);
    }

    /**
     * Returns a username and password combination based on a previous call to
     * the encrypting method <code>encryptAuthInfo</code>.
     *
     * @param value the encrypted authorization information.
     * @return the decrypted username and password, or null if the value is
     *      empty or could not be decrypted.
     */
    public static String[] decryptAuthInfo(String value) {
        if (value == null || value.length() <= 0)
            return null;
        value = cipher.decryptString(value);
        if (value == null) {
            return null;
        }
        int pos = value.indexOf((char)2);
        String username = pos < 0 ? "" : value.substring(0, pos);
        String password = pos < 0 ? "" : value.substring(pos + 1);
        return new String[] { username, password };
    }

    protected abstract Authorization createAuthorization(String username, String password, String ip)
            throws UnauthorizedException;

    protected Authorization createAuthorization(HttpServletRequest request, HttpServletResponse response)
            throws UnauthorizedException, ApplicationException {
        HttpSession session = request.getSession();
        Authorization authToken = (Authorization)session.getAttribute(SESSION_AUTHORIZATION);
        if (authToken != null) {
            return authToken;
        }
       
        Cookie cookie = SkinUtils.getCookie(request, COOKIE_AUTOLOGIN);
        if (cookie != null) {
        	
        	try {
	                String[] authInfo = AuthorizationFactory.decryptAuthInfo(cookie.getValue());
	                if(authInfo!=null){
		                String username = authInfo[0];
		                String password = authInfo[1];
		                authToken = AuthorizationFactory.getAuthorization(username, password, request.getRemoteAddr());
		                UserSessionManager.add(new UserSession(authToken.getUserID(),request.getRemoteAddr(), session, ""));
		                logger.info(UserManager.getInstance().getUser(authToken.getUserID()).getUserName()+" from "+request.getRemoteAddr()+" logon,session id:"+session.getId());
		                session.setAttribute(SESSION_AUTHORIZATION, authToken);
		                return authToken;
	                }else{
	                	SkinUtils.deleteCookie(response, cookie);
	                }
	        }
	        catch (UnauthorizedException ue) {
	            // not logged-in properly so remove the cookie for next time
	            SkinUtils.deleteCookie(response, cookie);
	            throw ue;
	        }
	        catch (SQLException e) {
	            logger.warn(e);
	            if (authToken != null) {
	                session.setAttribute(SESSION_AUTHORIZATION, authToken);
	                return authToken;
	            }
	        }
        }
        throw new UnauthorizedException();
    }

    protected Authorization createAuthorization(
			HttpServletRequest request, HttpServletResponse response,int userID) throws UnauthorizedException, ApplicationException, MultiUsersException    		
    {
		return null;
	}

	protected abstract Authorization createAnonymousAuthorization();

    private static void loadAuthorizationFactory() {
        if (factory == null) {
            synchronized (AuthorizationFactory.class) {
                if (factory == null) {
                    // check property
                    String classNameProp = Globals.getProperty("AuthorizationFactory.className");
                    if (classNameProp != null) {
                        className = classNameProp;
                    }
                    try {
                        // Load the factory class
                        Class c = Class.forName(className);
                        // Create an instance of the factory
                        factory = (AuthorizationFactory)c.newInstance();
                    }
                    catch (Exception e) {
                        System.err.println("Exception loading class: " + e);
                        logger.warn(e);
                    }
                }
            }
        }
    }
}
