package oraclestandin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * Stand-in for the Oracle database server: a JDBC driver for URLs "jdbc:oraclestandin:&lt;H2 url&gt;"
 * that opens an H2 database in Oracle mode. A new database gets the project's Oracle DDL and seed
 * data (/sql/schema.sql and /sql/seed.sql on the classpath). Statements go through
 * {@link OracleSql}, which rewrites the Oracle constructs H2 cannot run.
 */
public class Driver implements java.sql.Driver {

	private static final String PREFIX = "jdbc:oraclestandin:";

	private static final Set<String> prepared = new HashSet<String>();

	static {
		try {
			DriverManager.registerDriver(new Driver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String h2 = "jdbc:h2:" + url.substring(PREFIX.length())
				+ ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;DB_CLOSE_DELAY=-1";
		if (url.startsWith(PREFIX + "file:")) {
			// Lets a second process (stubs/bin/exp beside the running web app) open the same file.
			h2 += ";AUTO_SERVER=TRUE";
		}
		Connection con = DriverManager.getConnection(h2, info);
		synchronized (prepared) {
			if (prepared.add(url)) {
				prepare(con);
			}
		}
		return wrap(con);
	}

	/**
	 * Runs the schema and the seed data on a database that does not have them yet.
	 */
	private static void prepare(Connection con) throws SQLException {
		ResultSet rs = con.getMetaData().getTables(null, null, "GDTEL_USER", null);
		boolean exists = rs.next();
		rs.close();
		if (!exists) {
			runScript(con, "/sql/schema.sql");
			runScript(con, "/sql/seed.sql");
		}
	}

	static void runScript(Connection con, String resource) throws SQLException {
		InputStream in = Driver.class.getResourceAsStream(resource);
		if (in == null) {
			throw new SQLException("missing " + resource);
		}
		StringBuilder sql = new StringBuilder();
		Statement stmt = con.createStatement();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				if (line.trim().startsWith("--")) {
					continue;
				}
				sql.append(line).append('\n');
				if (line.trim().endsWith(";")) {
					String s = sql.toString().trim();
					stmt.execute(OracleSql.translate(s.substring(0, s.length() - 1), con));
					sql.setLength(0);
				}
			}
			reader.close();
		} catch (java.io.IOException e) {
			throw new SQLException(e);
		} finally {
			stmt.close();
		}
	}

	/**
	 * Wraps a connection, and the statements it makes, so that every SQL text is translated first.
	 * A prepared statement with a bind in + or - arithmetic is prepared when it runs (see
	 * {@link LateStatement}). A SELECT ... FOR UPDATE of one table also returns each row's id, so
	 * that its CLOBs can be written as Oracle LOB locators are (see {@link LockedClob}).
	 */
	static Object wrap(final Object target) {
		return wrap(target, false);
	}

	private static Object wrap(final Object target, final boolean lockedRows) {
		Class<?>[] types = target instanceof Connection ? new Class<?>[] { Connection.class }
				: target instanceof java.sql.CallableStatement ? new Class<?>[] { java.sql.CallableStatement.class }
				: target instanceof java.sql.PreparedStatement ? new Class<?>[] { java.sql.PreparedStatement.class }
				: new Class<?>[] { Statement.class };
		return Proxy.newProxyInstance(Driver.class.getClassLoader(), types, new InvocationHandler() {
			/** Whether the last query run here returns the hidden row id. */
			boolean locked = lockedRows;

			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				String name = method.getName();
				boolean withRowid = false;
				if (args != null && args.length > 0 && args[0] instanceof String
						&& (name.startsWith("prepare") || name.startsWith("execute") || name.equals("addBatch"))) {
					Connection con = target instanceof Connection ? (Connection) target
							: ((Statement) target).getConnection();
					String sql = OracleSql.translate((String) args[0], con);
					if (name.equals("prepareStatement") && OracleSql.hasParamArithmetic(sql)) {
						args[0] = sql;
						return Proxy.newProxyInstance(Driver.class.getClassLoader(),
								new Class<?>[] { java.sql.PreparedStatement.class }, new LateStatement(con, method, args));
					}
					String rowid = name.equals("prepareStatement") || name.startsWith("execute")
							? OracleSql.withRowid(sql) : null;
					args[0] = rowid != null ? rowid : sql;
					withRowid = rowid != null;
					if (name.startsWith("execute")) {
						locked = withRowid;
					}
				}
				try {
					Object result = method.invoke(target, args);
					if (result instanceof Statement) {
						return wrap(result, withRowid);
					}
					if (result instanceof ResultSet && locked) {
						return lockedRows((ResultSet) result);
					}
					return result;
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
			}
		});
	}

	/**
	 * A prepared statement whose SQL has a bind in + or - arithmetic, {@code ? + 1}. Oracle types
	 * such a bind by the value bound: a date makes {@code ? + 1} the next day. H2 types it when
	 * preparing, as a number. So this statement records the binds and prepares the SQL when it
	 * runs, with {@code CAST(? AS DATE)} for each such bind that holds a date (see
	 * {@link OracleSql#castDateParams}); it prepares again only when that changes.
	 */
	private static final class LateStatement implements InvocationHandler {
		private final Connection con;
		private final Method prepare;
		private final Object[] prepareArgs;
		private final String sql;
		private final Map<Integer, Object[]> binds = new TreeMap<Integer, Object[]>();
		private final List<Object[]> settings = new ArrayList<Object[]>();
		private java.sql.PreparedStatement real;
		private String realSql;
		private boolean locked;
		private boolean closed;

		LateStatement(Connection con, Method prepare, Object[] prepareArgs) {
			this.con = con;
			this.prepare = prepare;
			this.prepareArgs = prepareArgs.clone();
			this.sql = (String) prepareArgs[0];
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			if (method.getDeclaringClass() == Object.class) {
				// The statement's identity, without preparing it: a pool puts each new statement
				// in a hash set before any value is bound.
				return name.equals("equals") ? proxy == args[0]
						: name.equals("hashCode") ? System.identityHashCode(proxy) : "LateStatement[" + sql + "]";
			}
			try {
				if (name.equals("close")) {
					closed = true;
					return real == null ? null : method.invoke(real, args);
				}
				if (name.equals("isClosed")) {
					return closed;
				}
				if (name.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer
						&& method.getDeclaringClass() != Statement.class) {
					binds.put((Integer) args[0], new Object[] { method, args });
					return real == null ? null : method.invoke(real, args);
				}
				if (name.equals("clearParameters")) {
					binds.clear();
					return real == null ? null : method.invoke(real, args);
				}
				if (name.startsWith("set") && method.getDeclaringClass() == Statement.class) {
					settings.add(new Object[] { method, args });
					return real == null ? null : method.invoke(real, args);
				}
				if (name.equals("getConnection")) {
					return con;
				}
				prepare();
				Object result = method.invoke(real, args);
				return result instanceof ResultSet && locked ? lockedRows((ResultSet) result) : result;
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
		}

		private void prepare() throws Exception {
			Set<Integer> dates = new HashSet<Integer>();
			for (Map.Entry<Integer, Object[]> e : binds.entrySet()) {
				String setter = ((Method) e.getValue()[0]).getName();
				Object[] args = (Object[]) e.getValue()[1];
				if (setter.equals("setDate") || setter.equals("setTimestamp")
						|| setter.equals("setObject") && args[1] instanceof java.util.Date
						|| setter.equals("setNull") && (((Integer) args[1]) == java.sql.Types.DATE
								|| ((Integer) args[1]) == java.sql.Types.TIMESTAMP)) {
					dates.add(e.getKey());
				}
			}
			String wanted = OracleSql.castDateParams(sql, dates);
			if (real != null && wanted.equals(realSql)) {
				return;
			}
			if (real != null) {
				real.close();
			}
			String rowid = OracleSql.withRowid(wanted);
			Object[] args = prepareArgs.clone();
			args[0] = rowid != null ? rowid : wanted;
			real = (java.sql.PreparedStatement) prepare.invoke(con, args);
			realSql = wanted;
			locked = rowid != null;
			for (Object[] s : settings) {
				((Method) s[0]).invoke(real, (Object[]) s[1]);
			}
			for (Object[] b : binds.values()) {
				((Method) b[0]).invoke(real, (Object[]) b[1]);
			}
		}
	}

	/**
	 * The rows of a SELECT ... FOR UPDATE to which {@link OracleSql#withRowid} added the row id as
	 * the last column: that column is hidden, and getClob returns a {@link LockedClob}.
	 */
	private static ResultSet lockedRows(final ResultSet rs) {
		return (ResultSet) Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class<?>[] { ResultSet.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						try {
							String name = method.getName();
							if (name.equals("getClob")) {
								java.sql.Clob clob = (java.sql.Clob) method.invoke(rs, args);
								java.sql.ResultSetMetaData md = rs.getMetaData();
								int column = args[0] instanceof String ? rs.findColumn((String) args[0]) : (Integer) args[0];
								String table = md.getTableName(column);
								if (clob == null || table == null || table.isEmpty()) {
									return clob;
								}
								String update = "UPDATE " + quote(md.getSchemaName(column)) + "." + quote(table) + " SET "
										+ quote(md.getColumnName(column)) + " = ? WHERE _ROWID_ = ?";
								long length = clob.length();
								String value = length == 0 ? "" : clob.getSubString(1, (int) length);
								return new LockedClob(rs.getStatement().getConnection(), update,
										rs.getLong(md.getColumnCount()), value);
							}
							if (name.equals("getMetaData")) {
								final java.sql.ResultSetMetaData md = rs.getMetaData();
								return Proxy.newProxyInstance(Driver.class.getClassLoader(),
										new Class<?>[] { java.sql.ResultSetMetaData.class }, new InvocationHandler() {
											public Object invoke(Object p, Method m, Object[] a) throws Throwable {
												try {
													Object r = m.invoke(md, a);
													return m.getName().equals("getColumnCount") ? (Integer) r - 1 : r;
												} catch (InvocationTargetException e) {
													throw e.getTargetException();
												}
											}
										});
							}
							return method.invoke(rs, args);
						} catch (InvocationTargetException e) {
							throw e.getTargetException();
						}
					}
				});
	}

	private static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * A CLOB read from a row locked by SELECT ... FOR UPDATE. As with an Oracle LOB locator,
	 * writing to it (setString, setCharacterStream, setAsciiStream, truncate) changes the value in
	 * the row: each write, or each flush or close of a stream, updates the row in the connection's
	 * current transaction. Writing past the end pads with blanks, as Oracle does for CLOBs.
	 */
	private static final class LockedClob implements java.sql.Clob {
		private final Connection con;
		private final String update;
		private final long rowid;
		private final StringBuilder value;

		LockedClob(Connection con, String update, long rowid, String value) {
			this.con = con;
			this.update = update;
			this.rowid = rowid;
			this.value = new StringBuilder(value);
		}

		private void write(long pos, CharSequence s) throws SQLException {
			int start = (int) pos - 1;
			while (value.length() < start) {
				value.append(' ');
			}
			value.replace(start, Math.min(start + s.length(), value.length()), s.toString());
			store();
		}

		private void store() throws SQLException {
			java.sql.PreparedStatement ps = con.prepareStatement(update);
			try {
				// A reader, not a string: in Oracle mode H2 would turn an empty string into NULL.
				ps.setCharacterStream(1, new java.io.StringReader(value.toString()), value.length());
				ps.setLong(2, rowid);
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		}

		public long length() {
			return value.length();
		}

		public String getSubString(long pos, int length) {
			int start = (int) Math.min(pos - 1, value.length());
			return value.substring(start, Math.min(start + length, value.length()));
		}

		public java.io.Reader getCharacterStream() {
			return new java.io.StringReader(value.toString());
		}

		public java.io.Reader getCharacterStream(long pos, long length) {
			return new java.io.StringReader(getSubString(pos, (int) length));
		}

		public InputStream getAsciiStream() {
			return new java.io.ByteArrayInputStream(value.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
		}

		public long position(String searchstr, long start) {
			int i = value.indexOf(searchstr, (int) start - 1);
			return i < 0 ? -1 : i + 1;
		}

		public long position(java.sql.Clob searchstr, long start) throws SQLException {
			return position(searchstr.getSubString(1, (int) searchstr.length()), start);
		}

		public int setString(long pos, String str) throws SQLException {
			write(pos, str);
			return str.length();
		}

		public int setString(long pos, String str, int offset, int len) throws SQLException {
			return setString(pos, str.substring(offset, offset + len));
		}

		public java.io.OutputStream setAsciiStream(final long pos) {
			final java.io.Writer w = setCharacterStream(pos);
			return new java.io.OutputStream() {
				public void write(int b) throws java.io.IOException {
					w.write(b & 0xff);
				}

				public void flush() throws java.io.IOException {
					w.flush();
				}

				public void close() throws java.io.IOException {
					w.close();
				}
			};
		}

		public java.io.Writer setCharacterStream(final long pos) {
			return new java.io.Writer() {
				private long at = pos;
				private final StringBuilder pending = new StringBuilder();

				public void write(char[] cbuf, int off, int len) {
					pending.append(cbuf, off, len);
				}

				public void flush() throws java.io.IOException {
					if (pending.length() == 0) {
						return;
					}
					try {
						LockedClob.this.write(at, pending);
					} catch (SQLException e) {
						throw new java.io.IOException(e);
					}
					at += pending.length();
					pending.setLength(0);
				}

				public void close() throws java.io.IOException {
					flush();
				}
			};
		}

		public void truncate(long len) throws SQLException {
			if (len < value.length()) {
				value.setLength((int) len);
				store();
			}
		}

		public void free() {
		}
	}

	private static Connection wrap(Connection con) {
		return (Connection) wrap((Object) con);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
