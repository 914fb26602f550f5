package com.torbedex.database;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;

import org.apache.log4j.Logger;
import org.logicalcobwebs.proxool.ProxoolFacade;
import org.logicalcobwebs.proxool.configuration.JAXPConfigurator;

import com.torbedex.Globals;

/**
 * Hands out connections of the proxool pool "bpms". The pool (driver, URL, user, sizes) is set up
 * from proxool.xml in the config folder (Globals.getHomeDir()) the first time a connection is asked
 * for; callers give a connection back with close().
 */
public class ConnectionManager {

	static Logger logger = Logger.getLogger(ConnectionManager.class);

	private static final String ALIAS = "bpms";

	private static synchronized void configure() throws SQLException {
		if (Arrays.asList(ProxoolFacade.getAliases()).contains(ALIAS)) {
			return;
		}
		String file = new File(Globals.getHomeDir(), "proxool.xml").getPath();
		try {
			JAXPConfigurator.configure(file, false);
		} catch (Exception e) {
			throw new SQLException("can not configure the connection pool from " + file + ": " + e);
		}
	}

	/**
	 * Returns a pooled connection with auto-commit on.
	 */
	public static Connection getConnection() throws SQLException {
		configure();
		return DriverManager.getConnection("proxool." + ALIAS);
	}

	/**
	 * Returns a pooled connection with auto-commit off, to be handed back through
	 * closeTransactionConnection.
	 */
	public static Connection getTransactionConnection() throws SQLException {
		Connection con = getConnection();
		con.setAutoCommit(false);
		return con;
	}

	/**
	 * Rolls the transaction back if abortTransaction is true, else commits it; then restores
	 * auto-commit and closes the connection. A null connection is ignored.
	 */
	public static void closeTransactionConnection(Connection con, boolean abortTransaction) {
		if (con == null) {
			return;
		}
		try {
			if (abortTransaction) {
				con.rollback();
			} else {
				con.commit();
			}
			con.setAutoCommit(true);
		} catch (SQLException e) {
			logger.error(e);
		}
		closeObject(logger, con, null, null);
	}

	public static void closeObject(Connection con, PreparedStatement pstmt) {
		closeObject(logger, con, pstmt, null);
	}

	/**
	 * Closes whatever of the result set, statement and connection is not null, logging failures.
	 */
	public static void closeObject(Logger log, Connection con, PreparedStatement pstmt, ResultSet rs) {
		try {
			if (rs != null) rs.close();
		} catch (SQLException e) {
			log.error(e);
		}
		try {
			if (pstmt != null) pstmt.close();
		} catch (SQLException e) {
			log.error(e);
		}
		try {
			if (con != null) con.close();
		} catch (SQLException e) {
			log.error(e);
		}
	}
}
