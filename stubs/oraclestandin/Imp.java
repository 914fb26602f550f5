package oraclestandin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Oracle's imp (import) tool, run as "imp" by stubs/bin/imp. Takes the arguments
 * OracleImpCheck passes: {@code user/password@service file=<dump> fromuser=.. touser=..
 * tables=(..) constraints=n indexes=n full=n ignore=y log=<log>}. Reads a dump written by
 * {@link Exp} and writes to the log file, for each table named in tables=(..) (all tables when
 * none are named), the rows it would import. It imports nothing into a database.
 */
public class Imp {

	public static void main(String[] args) throws Exception {
		Map<String, String> opts = options(args);
		String file = opts.getOrDefault("file", "expdat.dmp");
		List<String> log = new ArrayList<String>();
		log.add("Import: stand-in for Oracle imp (oraclestandin.Imp) on " + new Date());
		log.add("The stand-in reads the dump and lists what it would import; nothing is written to a database.");
		boolean ok = false;
		int warnings = 0;
		try {
			List<String> dump = Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8);
			if (dump.isEmpty() || !dump.get(0).startsWith(Exp.HEADER)) {
				throw new IllegalArgumentException("IMP-00010: not a valid export file, header failed verification: " + file);
			}
			log.add("Export file created by " + dump.get(0).substring(3));
			// Table name in upper case -> rows in the dump; a table's CREATE comes before its INSERTs.
			Map<String, Integer> rows = new LinkedHashMap<String, Integer>();
			for (String line : dump) {
				int create = line.startsWith("CREATE ") ? line.indexOf(" TABLE \"") : -1;
				if (create >= 0) {
					rows.put(tableOf(afterSchema(line.substring(create + 7))), 0);
				} else if (line.startsWith("INSERT INTO \"")) {
					String table = tableOf(afterSchema(line.substring(12)));
					rows.put(table, rows.getOrDefault(table, 0) + 1);
				}
			}
			List<String> wanted = new ArrayList<String>();
			String tables = opts.getOrDefault("tables", "").replace("(", "").replace(")", "").trim();
			if (tables.isEmpty()) {
				wanted.addAll(rows.keySet());
			} else {
				for (String t : tables.split(",")) {
					wanted.add(t.trim().toUpperCase());
				}
			}
			log.add(". importing " + opts.getOrDefault("fromuser", "?").toUpperCase() + "'s objects into "
					+ opts.getOrDefault("touser", "?").toUpperCase());
			for (String table : wanted) {
				if (rows.containsKey(table)) {
					log.add(String.format(". . would import table %30s %10d rows", '"' + table + '"', rows.get(table)));
				} else {
					log.add("IMP-00033: Warning: Table \"" + table + "\" not found in export file");
					warnings++;
				}
			}
			ok = true;
		} catch (Exception e) {
			log.add(e.toString());
		}
		log.add(!ok ? "Import terminated unsuccessfully"
				: warnings == 0 ? "Import terminated successfully without warnings."
				: "Import terminated successfully with warnings.");
		for (String line : log) {
			System.out.println(line);
		}
		if (opts.containsKey("log")) {
			Files.write(new File(opts.get("log")).toPath(), log, StandardCharsets.UTF_8);
		}
		System.exit(ok ? 0 : 1);
	}

	/** The command line as key=value pairs, keys in lower case; a bare first argument is the userid. */
	static Map<String, String> options(String[] args) {
		Map<String, String> opts = new LinkedHashMap<String, String>();
		for (int i = 0; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			if (eq > 0) {
				opts.put(args[i].substring(0, eq).toLowerCase(), args[i].substring(eq + 1));
			} else if (i == 0) {
				opts.put("userid", args[i]);
			}
		}
		return opts;
	}

	/** Skips a leading quoted schema name and its dot: {@code "PUBLIC"."T"...} gives {@code "T"...}. */
	static String afterSchema(String s) {
		int end = endOfQuoted(s);
		return end < s.length() && s.charAt(end) == '.' ? s.substring(end + 1) : s;
	}

	/** The quoted name at the start of s, unquoted: {@code "GDCITY" VALUES(..)} gives GDCITY. */
	static String tableOf(String s) {
		return s.substring(1, endOfQuoted(s) - 1).replace("\"\"", "\"");
	}

	private static int endOfQuoted(String s) {
		int i = 1;
		while (i < s.length()) {
			if (s.charAt(i) == '"') {
				if (i + 1 < s.length() && s.charAt(i + 1) == '"') {
					i += 2;
					continue;
				}
				return i + 1;
			}
			i++;
		}
		return s.length();
	}
}
