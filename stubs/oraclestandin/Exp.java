package oraclestandin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Oracle's exp (export) tool, run as "exp" by stubs/bin/exp. Takes the arguments
 * OracleBkp passes: {@code user/password@service file=<dump> owner=<user> log=<log> compress=Y}.
 * The service selects the stand-in database jdbc:oraclestandin:file:./target/db/&lt;service&gt;.
 * Writes a plain-text dump of the owner's tables (H2 SCRIPT output: CREATE TABLE and one INSERT
 * per row, after a header line naming the owner) to the dump file, and the tables exported with
 * their row counts to the log file. The owner's tables are those of the schema named like the
 * user, or of PUBLIC, where the stand-in keeps all of the application's tables.
 */
public class Exp {

	static final String HEADER = "-- EXPORT (oraclestandin) owner=";

	public static void main(String[] args) throws Exception {
		Map<String, String> opts = Imp.options(args);
		String userid = opts.get("userid");
		String file = opts.getOrDefault("file", "expdat.dmp");
		List<String> log = new ArrayList<String>();
		log.add("Export: stand-in for Oracle exp (oraclestandin.Exp) on " + new Date());
		boolean ok = false;
		try {
			if (userid == null || userid.indexOf('/') < 0 || userid.indexOf('@') < 0) {
				throw new IllegalArgumentException("EXP-00004: invalid username or password (expected user/password@service)");
			}
			int at = userid.lastIndexOf('@');
			String user = userid.substring(0, userid.indexOf('/'));
			String password = userid.substring(userid.indexOf('/') + 1, at);
			String service = userid.substring(at + 1);
			if (!new File("target/db/" + service + ".mv.db").isFile()) {
				throw new IllegalArgumentException("ORA-12154: TNS:could not resolve the connect identifier specified ("
						+ new File("target/db/" + service).getAbsolutePath() + ".mv.db does not exist)");
			}
			String owner = opts.getOrDefault("owner", user).toUpperCase();
			Class.forName("oraclestandin.Driver");
			Connection con = DriverManager.getConnection("jdbc:oraclestandin:file:./target/db/" + service, user, password);
			try {
				log.add("Connected to: oraclestandin (H2 " + con.getMetaData().getDatabaseProductVersion() + ", Oracle mode), service " + service);
				log.add("Export done in UTF8 character set");
				log.add("");
				log.add("About to export specified users ...");
				String schema = "PUBLIC";
				ResultSet rs = con.getMetaData().getSchemas(null, owner);
				if (rs.next()) {
					schema = owner;
				}
				rs.close();
				Map<String, Integer> rows = new LinkedHashMap<String, Integer>();
				rs = con.getMetaData().getTables(null, schema, "%", null);
				while (rs.next()) {
					if (rs.getString("TABLE_TYPE").endsWith("TABLE")) {
						rows.put(rs.getString("TABLE_NAME"), 0);
					}
				}
				rs.close();
				log.add(". about to export " + owner + "'s tables via Conventional Path ...");
				List<String> dump = new ArrayList<String>();
				dump.add(HEADER + owner + " schema=" + schema + " service=" + service + " date=" + new Date());
				if (!rows.isEmpty()) {
					StringBuilder sql = new StringBuilder("SCRIPT SIMPLE NOPASSWORDS NOSETTINGS TABLE ");
					for (String table : rows.keySet()) {
						sql.append(sql.charAt(sql.length() - 1) == ' ' ? "" : ", ").append(quote(schema)).append('.').append(quote(table));
					}
					Statement stmt = con.createStatement();
					rs = stmt.executeQuery(sql.toString());
					String prefix = "INSERT INTO " + quote(schema) + ".";
					while (rs.next()) {
						String line = rs.getString(1);
						dump.add(line);
						if (line.startsWith(prefix)) {
							String table = Imp.tableOf(line.substring(prefix.length()));
							rows.put(table, rows.get(table) + 1);
						}
					}
					rs.close();
					stmt.close();
				}
				Files.write(new File(file).toPath(), dump, StandardCharsets.UTF_8);
				for (Map.Entry<String, Integer> e : rows.entrySet()) {
					log.add(String.format(". . exporting table %30s %10d rows exported", e.getKey(), e.getValue()));
				}
				log.add("Export file " + new File(file).getAbsolutePath());
				ok = true;
			} finally {
				con.close();
			}
		} catch (Exception e) {
			log.add(e.toString());
		}
		log.add(ok ? "Export terminated successfully without warnings." : "Export terminated unsuccessfully");
		for (String line : log) {
			System.out.println(line);
		}
		if (opts.containsKey("log")) {
			Files.write(new File(opts.get("log")).toPath(), log, StandardCharsets.UTF_8);
		}
		System.exit(ok ? 0 : 1);
	}

	static String quote(String name) {
		return '"' + name.replace("\"", "\"\"") + '"';
	}
}
