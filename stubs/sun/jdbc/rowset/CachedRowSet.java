/*
 * Stand-in for sun.jdbc.rowset.CachedRowSet, the row set class of Sun's old "JDBC RowSet
 * Implementations" early-access package, which no current JDK or Maven repository provides.
 * It keeps the same class name so the application's imports compile unchanged, and delegates to
 * the JDK's own cached row set from javax.sql.rowset.RowSetProvider.
 */
package sun.jdbc.rowset;

import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLType;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import javax.sql.rowset.RowSetProvider;

/**
 * Disconnected, serializable copy of a query result. Fill it with populate(ResultSet) and read it
 * as a ResultSet after the connection is closed; it can be sent over RMI. Every ResultSet method
 * is handed to a javax.sql.rowset.CachedRowSet, so values (for example getString on a TIMESTAMP
 * column) read exactly as they do from the JDK row set.
 */
@SuppressWarnings("deprecation")
public class CachedRowSet implements ResultSet, Serializable {

	/**
	 * The serialized form holds the JDK row set in the field rowSet, not the fields of the old Sun
	 * class. A row set sent over RMI can therefore be read back only where this same stub is on
	 * the class path, not by the real class.
	 */
	private static final long serialVersionUID = 1L;

	/** The JDK row set holding the rows; its implementation class is Serializable. */
	private final javax.sql.rowset.CachedRowSet rowSet;

	/**
	 * Creates an empty row set.
	 * 
	 * @throws IllegalStateException if the JDK provides no cached row set implementation.
	 */
	public CachedRowSet() {
		try {
			// The old Sun class was itself a javax.sql.RowSet. This stub implements only ResultSet
			// plus populate, so setCommand, execute and acceptChanges are not available on it.
			// Every method below behaves as the JDK's cached row set implementation does, not as
			// the early-access code did.
			rowSet = RowSetProvider.newFactory().createCachedRowSet();
		} catch (SQLException e) {
			throw new IllegalStateException("cannot create a cached row set: " + e.getMessage(), e);
		}
	}

	/**
	 * Copies all rows of <code>rs</code> into this row set, reading <code>rs</code> to its end.
	 * The cursor is left before the first row.
	 */
	public void populate(ResultSet rs) throws SQLException {
		rowSet.populate(rs);
	}

	public boolean absolute(int rows) throws SQLException {
		return rowSet.absolute(rows);
	}

	public void afterLast() throws SQLException {
		rowSet.afterLast();
	}

	public void beforeFirst() throws SQLException {
		rowSet.beforeFirst();
	}

	public void cancelRowUpdates() throws SQLException {
		rowSet.cancelRowUpdates();
	}

	public void clearWarnings() throws SQLException {
		rowSet.clearWarnings();
	}

	public void close() throws SQLException {
		rowSet.close();
	}

	/**
	 * deleteRow, insertRow and updateRow change only the copy held in memory. The old class could
	 * write such changes back with acceptChanges, but this stub has no such method, so nothing
	 * here sends them to a database.
	 */
	public void deleteRow() throws SQLException {
		rowSet.deleteRow();
	}

	public int findColumn(String columnLabel) throws SQLException {
		return rowSet.findColumn(columnLabel);
	}

	public boolean first() throws SQLException {
		return rowSet.first();
	}

	public Array getArray(String columnLabel) throws SQLException {
		return rowSet.getArray(columnLabel);
	}

	public Array getArray(int columnIndex) throws SQLException {
		return rowSet.getArray(columnIndex);
	}

	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return rowSet.getAsciiStream(columnLabel);
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		return rowSet.getAsciiStream(columnIndex);
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return rowSet.getBigDecimal(columnLabel);
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return rowSet.getBigDecimal(columnIndex);
	}

	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		return rowSet.getBigDecimal(columnLabel, scale);
	}

	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		return rowSet.getBigDecimal(columnIndex, scale);
	}

	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return rowSet.getBinaryStream(columnLabel);
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		return rowSet.getBinaryStream(columnIndex);
	}

	public Blob getBlob(String columnLabel) throws SQLException {
		return rowSet.getBlob(columnLabel);
	}

	public Blob getBlob(int columnIndex) throws SQLException {
		return rowSet.getBlob(columnIndex);
	}

	public boolean getBoolean(String columnLabel) throws SQLException {
		return rowSet.getBoolean(columnLabel);
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		return rowSet.getBoolean(columnIndex);
	}

	public byte getByte(String columnLabel) throws SQLException {
		return rowSet.getByte(columnLabel);
	}

	public byte getByte(int columnIndex) throws SQLException {
		return rowSet.getByte(columnIndex);
	}

	public byte[] getBytes(String columnLabel) throws SQLException {
		return rowSet.getBytes(columnLabel);
	}

	public byte[] getBytes(int columnIndex) throws SQLException {
		return rowSet.getBytes(columnIndex);
	}

	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return rowSet.getCharacterStream(columnLabel);
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException {
		return rowSet.getCharacterStream(columnIndex);
	}

	public Clob getClob(String columnLabel) throws SQLException {
		return rowSet.getClob(columnLabel);
	}

	public Clob getClob(int columnIndex) throws SQLException {
		return rowSet.getClob(columnIndex);
	}

	public int getConcurrency() throws SQLException {
		return rowSet.getConcurrency();
	}

	public String getCursorName() throws SQLException {
		return rowSet.getCursorName();
	}

	public Date getDate(String columnLabel) throws SQLException {
		return rowSet.getDate(columnLabel);
	}

	public Date getDate(int columnIndex) throws SQLException {
		return rowSet.getDate(columnIndex);
	}

	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return rowSet.getDate(columnLabel, cal);
	}

	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		return rowSet.getDate(columnIndex, cal);
	}

	public double getDouble(String columnLabel) throws SQLException {
		return rowSet.getDouble(columnLabel);
	}

	public double getDouble(int columnIndex) throws SQLException {
		return rowSet.getDouble(columnIndex);
	}

	public int getFetchDirection() throws SQLException {
		return rowSet.getFetchDirection();
	}

	public int getFetchSize() throws SQLException {
		return rowSet.getFetchSize();
	}

	public float getFloat(String columnLabel) throws SQLException {
		return rowSet.getFloat(columnLabel);
	}

	public float getFloat(int columnIndex) throws SQLException {
		return rowSet.getFloat(columnIndex);
	}

	public int getHoldability() throws SQLException {
		return rowSet.getHoldability();
	}

	public int getInt(String columnLabel) throws SQLException {
		return rowSet.getInt(columnLabel);
	}

	public int getInt(int columnIndex) throws SQLException {
		return rowSet.getInt(columnIndex);
	}

	public long getLong(String columnLabel) throws SQLException {
		return rowSet.getLong(columnLabel);
	}

	public long getLong(int columnIndex) throws SQLException {
		return rowSet.getLong(columnIndex);
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		return rowSet.getMetaData();
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return rowSet.getNCharacterStream(columnLabel);
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		return rowSet.getNCharacterStream(columnIndex);
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		return rowSet.getNClob(columnLabel);
	}

	public NClob getNClob(int columnIndex) throws SQLException {
		return rowSet.getNClob(columnIndex);
	}

	public String getNString(String columnLabel) throws SQLException {
		return rowSet.getNString(columnLabel);
	}

	public String getNString(int columnIndex) throws SQLException {
		return rowSet.getNString(columnIndex);
	}

	public Object getObject(String columnLabel) throws SQLException {
		return rowSet.getObject(columnLabel);
	}

	public Object getObject(int columnIndex) throws SQLException {
		return rowSet.getObject(columnIndex);
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return rowSet.getObject(columnLabel, type);
	}

	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		return rowSet.getObject(columnLabel, map);
	}

	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		return rowSet.getObject(columnIndex, type);
	}

	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		return rowSet.getObject(columnIndex, map);
	}

	public Ref getRef(String columnLabel) throws SQLException {
		return rowSet.getRef(columnLabel);
	}

	public Ref getRef(int columnIndex) throws SQLException {
		return rowSet.getRef(columnIndex);
	}

	public int getRow() throws SQLException {
		return rowSet.getRow();
	}

	public RowId getRowId(String columnLabel) throws SQLException {
		return rowSet.getRowId(columnLabel);
	}

	public RowId getRowId(int columnIndex) throws SQLException {
		return rowSet.getRowId(columnIndex);
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return rowSet.getSQLXML(columnLabel);
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		return rowSet.getSQLXML(columnIndex);
	}

	public short getShort(String columnLabel) throws SQLException {
		return rowSet.getShort(columnLabel);
	}

	public short getShort(int columnIndex) throws SQLException {
		return rowSet.getShort(columnIndex);
	}

	public Statement getStatement() throws SQLException {
		return rowSet.getStatement();
	}

	public String getString(String columnLabel) throws SQLException {
		return rowSet.getString(columnLabel);
	}

	public String getString(int columnIndex) throws SQLException {
		return rowSet.getString(columnIndex);
	}

	public Time getTime(String columnLabel) throws SQLException {
		return rowSet.getTime(columnLabel);
	}

	public Time getTime(int columnIndex) throws SQLException {
		return rowSet.getTime(columnIndex);
	}

	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return rowSet.getTime(columnLabel, cal);
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		return rowSet.getTime(columnIndex, cal);
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return rowSet.getTimestamp(columnLabel);
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		return rowSet.getTimestamp(columnIndex);
	}

	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		return rowSet.getTimestamp(columnLabel, cal);
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		return rowSet.getTimestamp(columnIndex, cal);
	}

	public int getType() throws SQLException {
		return rowSet.getType();
	}

	public URL getURL(String columnLabel) throws SQLException {
		return rowSet.getURL(columnLabel);
	}

	public URL getURL(int columnIndex) throws SQLException {
		return rowSet.getURL(columnIndex);
	}

	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return rowSet.getUnicodeStream(columnLabel);
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		return rowSet.getUnicodeStream(columnIndex);
	}

	public SQLWarning getWarnings() throws SQLException {
		return rowSet.getWarnings();
	}

	public void insertRow() throws SQLException {
		rowSet.insertRow();
	}

	public boolean isAfterLast() throws SQLException {
		return rowSet.isAfterLast();
	}

	public boolean isBeforeFirst() throws SQLException {
		return rowSet.isBeforeFirst();
	}

	public boolean isClosed() throws SQLException {
		return rowSet.isClosed();
	}

	public boolean isFirst() throws SQLException {
		return rowSet.isFirst();
	}

	public boolean isLast() throws SQLException {
		return rowSet.isLast();
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return rowSet.isWrapperFor(iface);
	}

	public boolean last() throws SQLException {
		return rowSet.last();
	}

	public void moveToCurrentRow() throws SQLException {
		rowSet.moveToCurrentRow();
	}

	public void moveToInsertRow() throws SQLException {
		rowSet.moveToInsertRow();
	}

	public boolean next() throws SQLException {
		return rowSet.next();
	}

	public boolean previous() throws SQLException {
		return rowSet.previous();
	}

	public void refreshRow() throws SQLException {
		rowSet.refreshRow();
	}

	public boolean relative(int rows) throws SQLException {
		return rowSet.relative(rows);
	}

	public boolean rowDeleted() throws SQLException {
		return rowSet.rowDeleted();
	}

	public boolean rowInserted() throws SQLException {
		return rowSet.rowInserted();
	}

	public boolean rowUpdated() throws SQLException {
		return rowSet.rowUpdated();
	}

	public void setFetchDirection(int direction) throws SQLException {
		rowSet.setFetchDirection(direction);
	}

	public void setFetchSize(int rows) throws SQLException {
		rowSet.setFetchSize(rows);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		return rowSet.unwrap(iface);
	}

	public void updateArray(String columnLabel, Array x) throws SQLException {
		rowSet.updateArray(columnLabel, x);
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
		rowSet.updateArray(columnIndex, x);
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		rowSet.updateAsciiStream(columnLabel, x);
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		rowSet.updateAsciiStream(columnIndex, x);
	}

	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		rowSet.updateAsciiStream(columnLabel, x, length);
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		rowSet.updateAsciiStream(columnLabel, x, length);
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		rowSet.updateAsciiStream(columnIndex, x, length);
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		rowSet.updateAsciiStream(columnIndex, x, length);
	}

	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		rowSet.updateBigDecimal(columnLabel, x);
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		rowSet.updateBigDecimal(columnIndex, x);
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		rowSet.updateBinaryStream(columnLabel, x);
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		rowSet.updateBinaryStream(columnIndex, x);
	}

	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		rowSet.updateBinaryStream(columnLabel, x, length);
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		rowSet.updateBinaryStream(columnLabel, x, length);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		rowSet.updateBinaryStream(columnIndex, x, length);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		rowSet.updateBinaryStream(columnIndex, x, length);
	}

	public void updateBlob(String columnLabel, InputStream x) throws SQLException {
		rowSet.updateBlob(columnLabel, x);
	}

	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		rowSet.updateBlob(columnLabel, x);
	}

	public void updateBlob(int columnIndex, InputStream x) throws SQLException {
		rowSet.updateBlob(columnIndex, x);
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		rowSet.updateBlob(columnIndex, x);
	}

	public void updateBlob(String columnLabel, InputStream x, long length) throws SQLException {
		rowSet.updateBlob(columnLabel, x, length);
	}

	public void updateBlob(int columnIndex, InputStream x, long length) throws SQLException {
		rowSet.updateBlob(columnIndex, x, length);
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		rowSet.updateBoolean(columnLabel, x);
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		rowSet.updateBoolean(columnIndex, x);
	}

	public void updateByte(String columnLabel, byte x) throws SQLException {
		rowSet.updateByte(columnLabel, x);
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		rowSet.updateByte(columnIndex, x);
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		rowSet.updateBytes(columnLabel, x);
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		rowSet.updateBytes(columnIndex, x);
	}

	public void updateCharacterStream(String columnLabel, Reader x) throws SQLException {
		rowSet.updateCharacterStream(columnLabel, x);
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		rowSet.updateCharacterStream(columnIndex, x);
	}

	public void updateCharacterStream(String columnLabel, Reader x, int length) throws SQLException {
		rowSet.updateCharacterStream(columnLabel, x, length);
	}

	public void updateCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
		rowSet.updateCharacterStream(columnLabel, x, length);
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		rowSet.updateCharacterStream(columnIndex, x, length);
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		rowSet.updateCharacterStream(columnIndex, x, length);
	}

	public void updateClob(String columnLabel, Reader x) throws SQLException {
		rowSet.updateClob(columnLabel, x);
	}

	public void updateClob(String columnLabel, Clob x) throws SQLException {
		rowSet.updateClob(columnLabel, x);
	}

	public void updateClob(int columnIndex, Reader x) throws SQLException {
		rowSet.updateClob(columnIndex, x);
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException {
		rowSet.updateClob(columnIndex, x);
	}

	public void updateClob(String columnLabel, Reader x, long length) throws SQLException {
		rowSet.updateClob(columnLabel, x, length);
	}

	public void updateClob(int columnIndex, Reader x, long length) throws SQLException {
		rowSet.updateClob(columnIndex, x, length);
	}

	public void updateDate(String columnLabel, Date x) throws SQLException {
		rowSet.updateDate(columnLabel, x);
	}

	public void updateDate(int columnIndex, Date x) throws SQLException {
		rowSet.updateDate(columnIndex, x);
	}

	public void updateDouble(String columnLabel, double x) throws SQLException {
		rowSet.updateDouble(columnLabel, x);
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		rowSet.updateDouble(columnIndex, x);
	}

	public void updateFloat(String columnLabel, float x) throws SQLException {
		rowSet.updateFloat(columnLabel, x);
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		rowSet.updateFloat(columnIndex, x);
	}

	public void updateInt(String columnLabel, int x) throws SQLException {
		rowSet.updateInt(columnLabel, x);
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		rowSet.updateInt(columnIndex, x);
	}

	public void updateLong(String columnLabel, long x) throws SQLException {
		rowSet.updateLong(columnLabel, x);
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		rowSet.updateLong(columnIndex, x);
	}

	public void updateNCharacterStream(String columnLabel, Reader x) throws SQLException {
		rowSet.updateNCharacterStream(columnLabel, x);
	}

	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		rowSet.updateNCharacterStream(columnIndex, x);
	}

	public void updateNCharacterStream(String columnLabel, Reader x, long length) throws SQLException {
		rowSet.updateNCharacterStream(columnLabel, x, length);
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		rowSet.updateNCharacterStream(columnIndex, x, length);
	}

	public void updateNClob(String columnLabel, Reader x) throws SQLException {
		rowSet.updateNClob(columnLabel, x);
	}

	public void updateNClob(String columnLabel, NClob x) throws SQLException {
		rowSet.updateNClob(columnLabel, x);
	}

	public void updateNClob(int columnIndex, Reader x) throws SQLException {
		rowSet.updateNClob(columnIndex, x);
	}

	public void updateNClob(int columnIndex, NClob x) throws SQLException {
		rowSet.updateNClob(columnIndex, x);
	}

	public void updateNClob(String columnLabel, Reader x, long length) throws SQLException {
		rowSet.updateNClob(columnLabel, x, length);
	}

	public void updateNClob(int columnIndex, Reader x, long length) throws SQLException {
		rowSet.updateNClob(columnIndex, x, length);
	}

	public void updateNString(String columnLabel, String x) throws SQLException {
		rowSet.updateNString(columnLabel, x);
	}

	public void updateNString(int columnIndex, String x) throws SQLException {
		rowSet.updateNString(columnIndex, x);
	}

	public void updateNull(String columnLabel) throws SQLException {
		rowSet.updateNull(columnLabel);
	}

	public void updateNull(int columnIndex) throws SQLException {
		rowSet.updateNull(columnIndex);
	}

	public void updateObject(String columnLabel, Object x) throws SQLException {
		rowSet.updateObject(columnLabel, x);
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		rowSet.updateObject(columnIndex, x);
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		rowSet.updateObject(columnLabel, x, scaleOrLength);
	}

	public void updateObject(String columnLabel, Object x, SQLType targetSqlType) throws SQLException {
		rowSet.updateObject(columnLabel, x, targetSqlType);
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		rowSet.updateObject(columnIndex, x, scaleOrLength);
	}

	public void updateObject(int columnIndex, Object x, SQLType targetSqlType) throws SQLException {
		rowSet.updateObject(columnIndex, x, targetSqlType);
	}

	public void updateObject(String columnLabel, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException {
		rowSet.updateObject(columnLabel, x, targetSqlType, scaleOrLength);
	}

	public void updateObject(int columnIndex, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException {
		rowSet.updateObject(columnIndex, x, targetSqlType, scaleOrLength);
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException {
		rowSet.updateRef(columnLabel, x);
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
		rowSet.updateRef(columnIndex, x);
	}

	public void updateRow() throws SQLException {
		rowSet.updateRow();
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		rowSet.updateRowId(columnLabel, x);
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		rowSet.updateRowId(columnIndex, x);
	}

	public void updateSQLXML(String columnLabel, SQLXML x) throws SQLException {
		rowSet.updateSQLXML(columnLabel, x);
	}

	public void updateSQLXML(int columnIndex, SQLXML x) throws SQLException {
		rowSet.updateSQLXML(columnIndex, x);
	}

	public void updateShort(String columnLabel, short x) throws SQLException {
		rowSet.updateShort(columnLabel, x);
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		rowSet.updateShort(columnIndex, x);
	}

	public void updateString(String columnLabel, String x) throws SQLException {
		rowSet.updateString(columnLabel, x);
	}

	public void updateString(int columnIndex, String x) throws SQLException {
		rowSet.updateString(columnIndex, x);
	}

	public void updateTime(String columnLabel, Time x) throws SQLException {
		rowSet.updateTime(columnLabel, x);
	}

	public void updateTime(int columnIndex, Time x) throws SQLException {
		rowSet.updateTime(columnIndex, x);
	}

	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		rowSet.updateTimestamp(columnLabel, x);
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		rowSet.updateTimestamp(columnIndex, x);
	}

	public boolean wasNull() throws SQLException {
		return rowSet.wasNull();
	}
}
