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
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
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
					stmt.execute(OracleSql.translate(s.substring(0, s.length() - 1)));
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
	 */
	static Object wrap(final Object target) {
		Class<?>[] types = target instanceof Connection ? new Class<?>[] { Connection.class }
				: target instanceof java.sql.CallableStatement ? new Class<?>[] { java.sql.CallableStatement.class }
				: target instanceof java.sql.PreparedStatement ? new Class<?>[] { java.sql.PreparedStatement.class }
				: new Class<?>[] { Statement.class };
		return Proxy.newProxyInstance(Driver.class.getClassLoader(), types, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (args != null && args.length > 0 && args[0] instanceof String
						&& (method.getName().startsWith("prepare") || method.getName().startsWith("execute")
								|| method.getName().equals("addBatch"))) {
					args[0] = OracleSql.translate((String) args[0]);
				}
				try {
					Object result = method.invoke(target, args);
					if (result instanceof Statement) {
						return wrap(result);
					}
					return result;
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
			}
		});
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
