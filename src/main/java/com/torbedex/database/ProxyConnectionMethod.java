/*
 * Wraps a JDBC Connection and forwards every operation to a replaceable delegate, except closing.
 * close() does nothing, so callers' close() calls leave the underlying connection open until
 * transactionClose() closes it. isClosed() answers from a protected flag rather than from the
 * delegate. After setDelegate, all forwarded calls go to the new connection, while objects
 * obtained earlier stay tied to the old one.
 */
package com.torbedex.database;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

public class ProxyConnectionMethod implements Connection {

	/**
	 * The wrapped connection that receives every forwarded call; it is not final because
	 * setDelegate can replace it.
	 */
	private Connection _delegate;

	/**
	 * The value isClosed reports; protected so subclasses can set it, and kept apart from the
	 * delegate's own closed state.
	 */
	protected boolean _closed = false;

	/**
	 * No null check is made here, so a null delegate fails with NullPointerException on the first
	 * forwarded call.
	 */
	public ProxyConnectionMethod(Connection delegate) {
		_delegate = delegate;
	}

	/**
	 * Redirects all later forwarded calls; statements, savepoints and metadata obtained before the
	 * swap still belong to the previous delegate.
	 */
	public void setDelegate(Connection delegate) {
		_delegate = delegate;
	}

	/**
	 * Because nothing happens here, calling close on the proxy leaves both the delegate and the
	 * _closed flag unchanged.
	 */
	public void close() throws SQLException {
		// Intentionally a no-op; the underlying connection is closed by transactionClose().
	}

	/**
	 * Closes the real connection and prints a notice to standard output; _closed is not assigned
	 * here, so isClosed keeps returning its earlier value.
	 */
	public void transactionClose() throws SQLException {
		_delegate.close();
		System.out.println("connection had closed!!!");
	}

	/**
	 * Reads only _closed and never asks _delegate.isClosed(), so the answer reflects the proxy's
	 * flag, not the real connection.
	 */
	public boolean isClosed() throws SQLException {
		if (_closed == true)
			return true;
		else
			return false;
	}

	public int getHoldability() throws SQLException {
		return _delegate.getHoldability();
	}

	public int getTransactionIsolation() throws SQLException {
		return _delegate.getTransactionIsolation();
	}

	public void clearWarnings() throws SQLException {
		_delegate.clearWarnings();
	}

	/**
	 * Transaction control is forwarded unchanged, so commit and rollback act on the delegate's
	 * current transaction even after the proxy's close has been called.
	 */
	public void commit() throws SQLException {
		_delegate.commit();
	}

	public void rollback() throws SQLException {
		_delegate.rollback();
	}

	public boolean getAutoCommit() throws SQLException {
		return _delegate.getAutoCommit();
	}

	public boolean isReadOnly() throws SQLException {
		return _delegate.isReadOnly();
	}

	public void setHoldability(int holdability) throws SQLException {
		_delegate.setHoldability(holdability);
	}

	public void setTransactionIsolation(int level) throws SQLException {
		_delegate.setTransactionIsolation(level);
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException {
		_delegate.setAutoCommit(autoCommit);
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		_delegate.setReadOnly(readOnly);
	}

	public String getCatalog() throws SQLException {
		return _delegate.getCatalog();
	}

	public void setCatalog(String catalog) throws SQLException {
		_delegate.setCatalog(catalog);
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return _delegate.getMetaData();
	}

	public SQLWarning getWarnings() throws SQLException {
		return _delegate.getWarnings();
	}

	public Savepoint setSavepoint() throws SQLException {
		return _delegate.setSavepoint();
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		_delegate.releaseSavepoint(savepoint);
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		_delegate.rollback(savepoint);
	}

	public Map getTypeMap() throws SQLException {
		return _delegate.getTypeMap();
	}

	public void setTypeMap(Map map) throws SQLException {
		_delegate.setTypeMap(map);
	}

	public String nativeSQL(String sql) throws SQLException {
		return _delegate.nativeSQL(sql);
	}

	/**
	 * Statements are returned exactly as the delegate created them, so calling getConnection on
	 * one yields the delegate rather than this proxy.
	 */
	public CallableStatement prepareCall(String sql) throws SQLException {
		return _delegate.prepareCall(sql);
	}

	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		return _delegate.prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	public CallableStatement prepareCall(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return _delegate.prepareCall(sql, resultSetType, resultSetConcurrency,
				resultSetHoldability);
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		return _delegate.setSavepoint(name);
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames)
			throws SQLException {
		return _delegate.prepareStatement(sql, columnNames);
	}

	public Statement createStatement() throws SQLException {
		return _delegate.createStatement();
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws SQLException {
		return _delegate.createStatement(resultSetType, resultSetConcurrency);
	}

	public Statement createStatement(int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return _delegate.createStatement(resultSetType, resultSetConcurrency,
				resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return _delegate.prepareStatement(sql);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
			throws SQLException {
		return _delegate.prepareStatement(sql, autoGeneratedKeys);
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes)
			throws SQLException {
		return _delegate.prepareStatement(sql, columnIndexes);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency) throws SQLException {
		return _delegate.prepareStatement(sql, resultSetType,
				resultSetConcurrency);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType,
			int resultSetConcurrency, int resultSetHoldability)
			throws SQLException {
		return _delegate.prepareStatement(sql, resultSetType,
				resultSetConcurrency, resultSetHoldability);
	}

	public Array createArrayOf(String typeName, Object[] elements)
			throws SQLException {
		return _delegate.createArrayOf(typeName, elements);
	}

	public Blob createBlob() throws SQLException {
		return _delegate.createBlob();
	}

	public Clob createClob() throws SQLException {
		return _delegate.createClob();
	}

	public NClob createNClob() throws SQLException {
		return _delegate.createNClob();
	}

	public SQLXML createSQLXML() throws SQLException {
		return _delegate.createSQLXML();
	}

	public Struct createStruct(String typeName, Object[] attributes)
			throws SQLException {
		return _delegate.createStruct(typeName, attributes);
	}

	public Properties getClientInfo() throws SQLException {
		return _delegate.getClientInfo();
	}

	public String getClientInfo(String name) throws SQLException {
		return _delegate.getClientInfo(name);
	}

	public void setClientInfo(Properties properties)
			throws SQLClientInfoException {
		_delegate.setClientInfo(properties);
	}

	public void setClientInfo(String name, String value)
			throws SQLClientInfoException {
		_delegate.setClientInfo(name, value);
	}

	public boolean isValid(int timeout) throws SQLException {
		return _delegate.isValid(timeout);
	}

	/**
	 * unwrap and isWrapperFor consult only the delegate, so a request for this proxy's own class
	 * is answered by the driver's connection, not by this wrapper.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return _delegate.unwrap(iface);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return _delegate.isWrapperFor(iface);
	}

	public void setSchema(String schema) throws SQLException {
		_delegate.setSchema(schema);
	}

	public String getSchema() throws SQLException {
		return _delegate.getSchema();
	}

	/**
	 * Forwarded directly, so abort ends the real connection without passing through
	 * transactionClose.
	 */
	public void abort(Executor executor) throws SQLException {
		_delegate.abort(executor);
	}

	public void setNetworkTimeout(Executor executor, int milliseconds)
			throws SQLException {
		_delegate.setNetworkTimeout(executor, milliseconds);
	}

	public int getNetworkTimeout() throws SQLException {
		return _delegate.getNetworkTimeout();
	}
}
