package com.torbedex.admin;

import com.torbedex.ApplicationException;

import java.io.Serializable;
import java.sql.SQLException;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Logger;

/**
 * Represents the access permissions for a user. Use the
 * <code>AuthorizationFactory</code> class to retreive a secure
 * Authorization instance.
 */
public final class Authorization implements Serializable, HttpSessionBindingListener {
    static Logger logger = Logger.getLogger(Authorization.class);
    private static final long serialVersionUID = 1L;

    private long userID;

    /**
     * Protected constructor to enforce use of the
     * <code>AuthorizationFactory</code>.
     */
    protected Authorization(int userID) {
        this.userID = userID;
    }

    /**
     * Returns the Users's ID for which these credentials apply.
     *
     * @return the user ID.
     */
    public long getUserID() {
        return userID;
    }

    /**
     * Returns true if the user that these credentials apply to is anonymous.
     *
     * @return true if the user is an anonymous user.
     */
    public boolean isAnonymous() {
        return (userID == -1);
    }
    

	/**
	 * 用户登录时记录日志操作
	 */
    public void valueBound(HttpSessionBindingEvent event) {
    	try {
			logger.info(UserManager.getUser(userID).getFullName() +" logon.");
		} catch (SQLException e) {
			logger.warn(e);
		} catch (ApplicationException e) {
			logger.warn(e);
		}
	}

	/**
	 * 用户注销时从会话管理中移除该会话，并记录日志操作
	 */
    public void valueUnbound(HttpSessionBindingEvent event) {
    	try {
    		UserSessionManager.remove(event.getSession());
			logger.info(UserManager.getUser(userID).getFullName() + " logout.");
		} catch (SQLException e) {
			logger.warn(e);
		} catch (ApplicationException e) {
			logger.warn(e);
		} catch (Exception e) {
			logger.warn(e);
		}
	}
    
}
