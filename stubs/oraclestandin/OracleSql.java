package oraclestandin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the Oracle stand-in: rewrites Oracle SQL that H2 in Oracle mode cannot run into SQL with
 * the same meaning.
 * <p>
 * The text is split into tokens (string literals, quoted names and comments are single tokens, so
 * nothing inside them is ever rewritten). A statement that uses none of the constructs below is
 * returned unchanged. The rules:
 * <ul>
 * <li>{@code EMPTY_CLOB()} / {@code EMPTY_BLOB()} become an empty, non-null LOB (in Oracle mode
 * H2 turns {@code ''} into NULL, a zero-length binary cast is not).</li>
 * <li>A division of two integer literals, {@code 1/24}, is made decimal ({@code 1.0/24}): Oracle
 * numbers divide exactly, H2 integers truncate.</li>
 * <li>Nested aggregates, {@code count(count(*)) ... GROUP BY g}: the inner aggregates are computed
 * per group in a derived table and the outer ones over its rows.</li>
 * <li>{@code (+)} outer joins in WHERE become LEFT JOINs.</li>
 * <li>{@code CONNECT BY PRIOR ... START WITH ... ORDER SIBLINGS BY ...} becomes a recursive CTE
 * that is read in depth-first, sibling order, so ROWNUM and row order match Oracle's walk. This
 * rule needs the connection to learn the source's columns.</li>
 * </ul>
 * Rules that move text around (outer joins, hierarchies, nested aggregates) first number the
 * parameters ({@code ?1}, {@code ?2} ...) so the original bind positions still apply; if the result
 * keeps them in order they are turned back into plain {@code ?}.
 * <p>
 * A bind in date arithmetic ({@code ? + 1}) is typed by the bound value, which is only known at
 * execute time: {@link #hasParamArithmetic} and {@link #castDateParams} serve the driver for that.
 */
public class OracleSql {

	public static String translate(String sql) {
		return translate(sql, null);
	}

	/**
	 * @param con the H2 connection, used to look up the columns of a CONNECT BY source; without
	 *            it hierarchical queries are left as they are.
	 */
	static String translate(String sql, Connection con) {
		if (sql == null) {
			return null;
		}
		List<Tok> toks = lex(sql);
		boolean restructure = false;
		boolean local = false;
		for (int i = 0; i < toks.size(); i++) {
			Tok t = toks.get(i);
			if (t.type == OUTER || t.isWord("CONNECT") && wordAt(toks, next(toks, i), "BY")
					|| nestedAggregate(toks, i) >= 0) {
				restructure = true;
			} else if (t.isWord("EMPTY_CLOB") || t.isWord("EMPTY_BLOB") || t.isSym("/")) {
				local = true;
			}
		}
		if (!restructure && !local) {
			return sql;
		}
		String s = sql;
		if (local) {
			s = localRules(toks);
		}
		if (!restructure) {
			return s.equals(sql) ? sql : s;
		}
		s = numberParams(s);
		for (String r; (r = outerJoin(s)) != null;) {
			s = r;
		}
		for (String r; (r = nestedAggregates(s)) != null;) {
			s = r;
		}
		if (con != null) {
			for (String r; (r = connectBy(s, con)) != null;) {
				s = r;
			}
		}
		s = unnumberParams(s);
		return s.equals(sql) ? sql : s;
	}

	// ---------------------------------------------------------------- tokens

	private static final int WS = 0, STR = 1, QID = 2, NUM = 3, WORD = 4, PARAM = 5, OUTER = 6, SYM = 7;

	private static final class Tok {
		final int type;
		final String text;

		Tok(int type, String text) {
			this.type = type;
			this.text = text;
		}

		boolean isWord(String w) {
			return type == WORD && text.equalsIgnoreCase(w);
		}

		boolean isSym(String s) {
			return type == SYM && text.equals(s);
		}
	}

	private static List<Tok> lex(String s) {
		List<Tok> out = new ArrayList<Tok>();
		int n = s.length();
		int i = 0;
		while (i < n) {
			char c = s.charAt(i);
			int j = i + 1;
			int type;
			if (Character.isWhitespace(c)) {
				while (j < n && Character.isWhitespace(s.charAt(j))) {
					j++;
				}
				type = WS;
			} else if (c == '-' && j < n && s.charAt(j) == '-') {
				while (j < n && s.charAt(j) != '\n') {
					j++;
				}
				type = WS;
			} else if (c == '/' && j < n && s.charAt(j) == '*') {
				int e = s.indexOf("*/", j + 1);
				j = e < 0 ? n : e + 2;
				type = WS;
			} else if (c == '\'' || c == '"') {
				while (j < n) {
					if (s.charAt(j) == c) {
						if (j + 1 < n && s.charAt(j + 1) == c) {
							j += 2;
							continue;
						}
						j++;
						break;
					}
					j++;
				}
				type = c == '\'' ? STR : QID;
			} else if (Character.isDigit(c) || c == '.' && j < n && Character.isDigit(s.charAt(j))) {
				while (j < n && (Character.isDigit(s.charAt(j)) || s.charAt(j) == '.')) {
					j++;
				}
				if (j < n && (s.charAt(j) == 'e' || s.charAt(j) == 'E')) {
					int k = j + 1;
					if (k < n && (s.charAt(k) == '+' || s.charAt(k) == '-')) {
						k++;
					}
					if (k < n && Character.isDigit(s.charAt(k))) {
						j = k;
						while (j < n && Character.isDigit(s.charAt(j))) {
							j++;
						}
					}
				}
				type = NUM;
			} else if (Character.isLetter(c) || c == '_') {
				while (j < n && (Character.isLetterOrDigit(s.charAt(j)) || "_$#".indexOf(s.charAt(j)) >= 0)) {
					j++;
				}
				type = WORD;
			} else if (c == '?') {
				while (j < n && Character.isDigit(s.charAt(j))) {
					j++;
				}
				type = PARAM;
			} else if (c == '(' && outerEnd(s, j) > 0) {
				j = outerEnd(s, j);
				type = OUTER;
			} else {
				if (j < n && Arrays.asList("<=", ">=", "<>", "!=", "^=", "||").contains(s.substring(i, j + 1))) {
					j++;
				}
				type = SYM;
			}
			out.add(new Tok(type, s.substring(i, j)));
			i = j;
		}
		return out;
	}

	/** The end of "(+)" (with optional blanks) when s at i follows a "(", else -1. */
	private static int outerEnd(String s, int i) {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
		if (i >= s.length() || s.charAt(i) != '+') {
			return -1;
		}
		i++;
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
		return i < s.length() && s.charAt(i) == ')' ? i + 1 : -1;
	}

	private static String text(List<Tok> toks, int from, int to) {
		StringBuilder b = new StringBuilder();
		for (int i = Math.max(from, 0); i < to && i < toks.size(); i++) {
			b.append(toks.get(i).text);
		}
		return b.toString();
	}

	private static int next(List<Tok> toks, int i) {
		for (i++; i < toks.size() && toks.get(i).type == WS; i++) {
		}
		return i;
	}

	private static int prev(List<Tok> toks, int i) {
		for (i--; i >= 0 && toks.get(i).type == WS; i--) {
		}
		return i;
	}

	private static boolean wordAt(List<Tok> toks, int i, String w) {
		return i >= 0 && i < toks.size() && toks.get(i).isWord(w);
	}

	private static boolean symAt(List<Tok> toks, int i, String s) {
		return i >= 0 && i < toks.size() && toks.get(i).isSym(s);
	}

	/** The index of the ")" matching the "(" at i (or the end). */
	private static int close(List<Tok> toks, int i) {
		int depth = 0;
		for (; i < toks.size(); i++) {
			if (toks.get(i).isSym("(")) {
				depth++;
			} else if (toks.get(i).isSym(")") && --depth == 0) {
				return i;
			}
		}
		return toks.size();
	}

	private static int[] depths(List<Tok> toks) {
		int[] d = new int[toks.size()];
		int depth = 0;
		for (int i = 0; i < toks.size(); i++) {
			if (toks.get(i).isSym(")")) {
				depth--;
			}
			d[i] = depth;
			if (toks.get(i).isSym("(")) {
				depth++;
			}
		}
		return d;
	}

	// ---------------------------------------------------------------- token-local rules

	/** EMPTY_CLOB()/EMPTY_BLOB() and integer-literal divisions. */
	private static String localRules(List<Tok> toks) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < toks.size(); i++) {
			Tok t = toks.get(i);
			int open = next(toks, i);
			if ((t.isWord("EMPTY_CLOB") || t.isWord("EMPTY_BLOB")) && symAt(toks, open, "(")
					&& symAt(toks, next(toks, open), ")")) {
				b.append(t.isWord("EMPTY_CLOB") ? "CAST(X'' AS CLOB)" : "CAST(X'' AS BLOB)");
				i = next(toks, open);
				continue;
			}
			b.append(t.text);
			// Oracle: 1/24 is a twenty-fourth. H2 divides two integer literals as integers (0),
			// so the dividend is written as a decimal.
			if (isInteger(t) && symAt(toks, next(toks, i), "/") && isInteger(toks.get(next(toks, next(toks, i))))) {
				b.append(".0");
			}
		}
		return b.toString();
	}

	private static boolean isInteger(Tok t) {
		return t != null && t.type == NUM && t.text.matches("[0-9]+");
	}

	// ---------------------------------------------------------------- parameters

	private static String numberParams(String s) {
		StringBuilder b = new StringBuilder();
		int n = 0;
		for (Tok t : lex(s)) {
			b.append(t.type == PARAM && t.text.equals("?") ? "?" + ++n : t.text);
		}
		return b.toString();
	}

	/** Plain "?" again when the numbered parameters appear exactly once each, in order. */
	private static String unnumberParams(String s) {
		List<Tok> toks = lex(s);
		int n = 0;
		for (Tok t : toks) {
			if (t.type == PARAM && !t.text.equals("?" + ++n)) {
				return s;
			}
		}
		StringBuilder b = new StringBuilder();
		for (Tok t : toks) {
			b.append(t.type == PARAM ? "?" : t.text);
		}
		return b.toString();
	}

	/**
	 * Whether a parameter is an operand of + or - ({@code ? + 1}, {@code ? - 1/24},
	 * {@code 1 + ?}). Oracle types such a bind by its value: a date bind makes it date arithmetic
	 * (days added), a number bind number arithmetic. H2 types it at prepare time as a number and
	 * then fails on a date, so the driver prepares these statements at execute time, once the bound
	 * values are known, with {@link #castDateParams}.
	 */
	static boolean hasParamArithmetic(String sql) {
		List<Tok> toks = lex(sql);
		for (int i = 0; i < toks.size(); i++) {
			if (arithmeticParam(toks, i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes {@code CAST(? AS DATE)} for each parameter in + or - arithmetic whose parameter index
	 * (1-based, or the number of a "?n") is in dateParams. DATE in Oracle mode is Oracle's DATE (a
	 * timestamp in seconds), and DATE + n adds n days, as in Oracle, where a TIMESTAMP bind plus n
	 * is a DATE too.
	 */
	static String castDateParams(String sql, Set<Integer> dateParams) {
		if (dateParams.isEmpty()) {
			return sql;
		}
		List<Tok> toks = lex(sql);
		StringBuilder b = new StringBuilder();
		int ordinal = 0;
		for (int i = 0; i < toks.size(); i++) {
			Tok t = toks.get(i);
			if (t.type == PARAM) {
				ordinal++;
				int index = t.text.length() > 1 ? Integer.parseInt(t.text.substring(1)) : ordinal;
				if (dateParams.contains(index) && arithmeticParam(toks, i)) {
					b.append("CAST(").append(t.text).append(" AS DATE)");
					continue;
				}
			}
			b.append(t.text);
		}
		return b.toString();
	}

	private static boolean arithmeticParam(List<Tok> toks, int i) {
		if (toks.get(i).type != PARAM) {
			return false;
		}
		int after = next(toks, i);
		if (symAt(toks, after, "+") || symAt(toks, after, "-")) {
			return true;
		}
		int op = prev(toks, i);
		if (symAt(toks, op, "+") || symAt(toks, op, "-")) {
			int left = prev(toks, op);
			// A binary operator follows an operand; after "(", "=", "," etc. it is a sign.
			return left >= 0 && (toks.get(left).type != SYM || toks.get(left).isSym(")"))
					&& toks.get(left).type != OUTER;
		}
		return false;
	}

	// ---------------------------------------------------------------- blocks

	/** A SELECT block: the token range [start, end) at one paren depth, with its clause keywords. */
	private static final class Block {
		int start;
		int end;
		final Map<String, Integer> clauses = new LinkedHashMap<String, Integer>();
		final List<Integer> order = new ArrayList<Integer>();

		/** The end of the clause starting at the given token: the next clause or the block end. */
		int clauseEnd(int at) {
			int e = end;
			for (int c : order) {
				if (c > at && c < e) {
					e = c;
				}
			}
			return e;
		}
	}

	private static final List<String> CLAUSES = Arrays.asList("FROM", "WHERE", "CONNECT", "START", "GROUP",
			"HAVING", "ORDER", "FOR", "OFFSET", "FETCH", "LIMIT", "QUALIFY", "WINDOW", "MODEL");

	/** The innermost SELECT block that contains token i, or null. */
	private static Block block(List<Tok> toks, int i) {
		int[] d = depths(toks);
		int start = -1;
		for (int j = i; j >= 0; j--) {
			if (d[j] < d[i]) {
				break;
			}
			if (d[j] == d[i] && toks.get(j).isWord("SELECT")) {
				start = j;
				break;
			}
		}
		if (start < 0) {
			return null;
		}
		Block b = new Block();
		b.start = start;
		int depth = 0;
		int j = start;
		for (; j < toks.size(); j++) {
			Tok t = toks.get(j);
			if (t.isSym("(")) {
				depth++;
			} else if (t.isSym(")")) {
				if (--depth < 0) {
					break;
				}
			} else if (depth == 0 && (t.isSym(";") || t.isWord("UNION") || t.isWord("INTERSECT")
					|| t.isWord("MINUS") || t.isWord("EXCEPT"))) {
				break;
			} else if (depth == 0 && t.type == WORD && j > start) {
				String w = t.text.toUpperCase(Locale.ROOT);
				if (w.equals("ORDER") && wordAt(toks, next(toks, j), "SIBLINGS")) {
					w = "ORDER SIBLINGS";
				}
				if (CLAUSES.contains(w) || w.equals("ORDER SIBLINGS")) {
					if (!b.clauses.containsKey(w)) {
						b.clauses.put(w, j);
					}
					b.order.add(j);
				}
			}
		}
		b.end = j;
		return b;
	}

	/** Splits [from, to) at top-level occurrences of a separator (a symbol or a word). */
	private static List<int[]> split(List<Tok> toks, int from, int to, String sep) {
		List<int[]> parts = new ArrayList<int[]>();
		int depth = 0;
		int partStart = from;
		boolean between = false;
		for (int i = from; i < to; i++) {
			Tok t = toks.get(i);
			if (t.isSym("(")) {
				depth++;
			} else if (t.isSym(")")) {
				depth--;
			} else if (depth == 0 && t.isWord("BETWEEN")) {
				between = true;
			} else if (depth == 0 && (t.isSym(sep) || t.isWord(sep))) {
				if (t.isWord("AND") && between) {
					between = false;
					continue;
				}
				parts.add(new int[] { partStart, i });
				partStart = i + 1;
			}
		}
		parts.add(new int[] { partStart, to });
		return parts;
	}

	private static boolean containsWord(List<Tok> toks, int from, int to, String w) {
		for (int i = from; i < to; i++) {
			if (toks.get(i).isWord(w)) {
				return true;
			}
		}
		return false;
	}

	private static String replaceBlock(List<Tok> toks, Block b, String replacement) {
		return text(toks, 0, b.start) + replacement + text(toks, b.end, toks.size());
	}

	// ---------------------------------------------------------------- (+) outer joins

	/** A FROM item: its text and the name it is referred to by (alias, else table name). */
	private static final class Item {
		String text;
		String name;
		int group;
	}

	/**
	 * Rewrites the first block with "(+)" conditions in WHERE. Each table marked with (+) becomes
	 * "LEFT JOIN table ON (its (+) conditions, without the marks)"; it is joined after the tables
	 * its conditions refer to. The other conditions stay in WHERE. A table whose (+) column is not
	 * qualified is found only when the FROM list has two tables.
	 */
	private static String outerJoin(String s) {
		List<Tok> toks = lex(s);
		for (int i = 0; i < toks.size(); i++) {
			if (toks.get(i).type != OUTER) {
				continue;
			}
			Block b = block(toks, i);
			String r = b == null ? null : outerJoin(toks, b);
			if (r != null) {
				return r;
			}
		}
		return null;
	}

	private static String outerJoin(List<Tok> toks, Block b) {
		Integer from = b.clauses.get("FROM");
		Integer where = b.clauses.get("WHERE");
		if (from == null || where == null || where < from) {
			return null;
		}
		int fromEnd = b.clauseEnd(from);
		if (fromEnd != where || depthZeroWord(toks, from + 1, fromEnd, "JOIN")) {
			return null;
		}
		List<Item> items = new ArrayList<Item>();
		for (int[] p : split(toks, from + 1, fromEnd, ",")) {
			Item it = new Item();
			it.text = text(toks, p[0], p[1]).trim();
			int last = prev(toks, p[1]);
			if (last < p[0]) {
				return null;
			}
			Tok lt = toks.get(last);
			it.name = lt.type == QID ? lt.text : lt.text.toUpperCase(Locale.ROOT);
			it.group = items.size();
			items.add(it);
		}
		int whereEnd = b.clauseEnd(where);
		List<String> kept = new ArrayList<String>();
		Map<Item, List<String>> on = new LinkedHashMap<Item, List<String>>();
		Map<Item, Set<Item>> deps = new LinkedHashMap<Item, Set<Item>>();
		for (int[] p : split(toks, where + 1, whereEnd, "AND")) {
			boolean marked = false;
			for (int i = p[0]; i < p[1]; i++) {
				marked |= toks.get(i).type == OUTER;
			}
			if (!marked || containsWord(toks, p[0], p[1], "SELECT")) {
				kept.add(text(toks, p[0], p[1]).trim());
				continue;
			}
			Item optional = null;
			Set<Item> refs = new HashSet<Item>();
			StringBuilder cond = new StringBuilder();
			for (int i = p[0]; i < p[1]; i++) {
				Tok t = toks.get(i);
				if (t.type == OUTER) {
					int col = prev(toks, i);
					Item q = symAt(toks, prev(toks, col), ".") ? find(items, toks.get(prev(toks, prev(toks, col)))) : null;
					if (q == null && !symAt(toks, prev(toks, col), ".")) {
						q = unqualifiedOptional(items, toks, p);
					}
					if (q == null || optional != null && q != optional) {
						return null;
					}
					optional = q;
					continue;
				}
				if ((t.type == WORD || t.type == QID) && symAt(toks, next(toks, i), ".") && !symAt(toks, prev(toks, i), ".")) {
					Item q = find(items, t);
					if (q != null) {
						refs.add(q);
					}
				}
				cond.append(t.text);
			}
			refs.remove(optional);
			if (!on.containsKey(optional)) {
				on.put(optional, new ArrayList<String>());
				deps.put(optional, new HashSet<Item>());
			}
			on.get(optional).add(cond.toString().trim());
			deps.get(optional).addAll(refs);
		}
		if (on.isEmpty()) {
			return null;
		}
		// Groups of joined items; an optional table joins the group(s) holding its references.
		List<StringBuilder> groups = new ArrayList<StringBuilder>();
		for (Item it : items) {
			groups.add(on.containsKey(it) ? null : new StringBuilder(it.text));
		}
		Set<Item> pending = new HashSet<Item>(on.keySet());
		while (!pending.isEmpty()) {
			Item ready = null;
			for (Item o : on.keySet()) {
				if (pending.contains(o) && java.util.Collections.disjoint(deps.get(o), pending)) {
					ready = o;
					break;
				}
			}
			if (ready == null) {
				return null;
			}
			pending.remove(ready);
			Set<Integer> gs = new java.util.TreeSet<Integer>();
			for (Item d : deps.get(ready)) {
				gs.add(d.group);
			}
			if (gs.isEmpty()) {
				// A (+) condition that names no other table is a filter of an outer join to
				// nothing; Oracle then treats the table as an inner one.
				groups.set(ready.group, new StringBuilder(ready.text));
				kept.addAll(on.get(ready));
				continue;
			}
			int target = gs.iterator().next();
			StringBuilder g = groups.get(target);
			for (int other : gs) {
				if (other != target) {
					g.append(" CROSS JOIN ").append(groups.get(other));
					groups.set(other, null);
					for (Item it : items) {
						if (it.group == other) {
							it.group = target;
						}
					}
				}
			}
			g.append(" LEFT JOIN ").append(ready.text).append(" ON ").append(join(on.get(ready), " AND "));
			ready.group = target;
		}
		List<String> fromList = new ArrayList<String>();
		for (StringBuilder g : groups) {
			if (g != null) {
				fromList.add(g.toString());
			}
		}
		StringBuilder r = new StringBuilder(text(toks, b.start, from));
		r.append("FROM ").append(join(fromList, ", "));
		if (!kept.isEmpty()) {
			r.append(" WHERE ").append(join(kept, " AND "));
		}
		String whereText = text(toks, where, whereEnd);
		String blank = whereText.substring(whereText.replaceAll("\\s+$", "").length());
		r.append(blank.isEmpty() && whereEnd < b.end ? " " : blank);
		return replaceBlock(toks, b, r + text(toks, whereEnd, b.end));
	}

	private static boolean depthZeroWord(List<Tok> toks, int from, int to, String w) {
		int depth = 0;
		for (int i = from; i < to; i++) {
			if (toks.get(i).isSym("(")) {
				depth++;
			} else if (toks.get(i).isSym(")")) {
				depth--;
			} else if (depth == 0 && toks.get(i).isWord(w)) {
				return true;
			}
		}
		return false;
	}

	private static Item find(List<Item> items, Tok t) {
		String n = t.type == QID ? t.text : t.text.toUpperCase(Locale.ROOT);
		for (Item it : items) {
			if (it.name.equals(n)) {
				return it;
			}
		}
		return null;
	}

	/** With two FROM items, an unqualified (+) column belongs to the one the condition does not name. */
	private static Item unqualifiedOptional(List<Item> items, List<Tok> toks, int[] p) {
		if (items.size() != 2) {
			return null;
		}
		Set<Item> named = new HashSet<Item>();
		for (int i = p[0]; i < p[1]; i++) {
			Tok t = toks.get(i);
			if ((t.type == WORD || t.type == QID) && symAt(toks, next(toks, i), ".")) {
				Item q = find(items, t);
				if (q != null) {
					named.add(q);
				}
			}
		}
		if (named.size() != 1) {
			return null;
		}
		return named.contains(items.get(0)) ? items.get(1) : items.get(0);
	}

	private static String join(List<String> parts, String sep) {
		StringBuilder b = new StringBuilder();
		for (String p : parts) {
			if (b.length() > 0) {
				b.append(sep);
			}
			b.append(p);
		}
		return b.toString();
	}

	// ---------------------------------------------------------------- nested aggregates

	private static final Set<String> AGGREGATES = new HashSet<String>(Arrays.asList("COUNT", "SUM", "AVG",
			"MIN", "MAX", "STDDEV", "VARIANCE", "MEDIAN"));

	/** If token i starts AGG(AGG(...)) (optionally AGG(DISTINCT AGG(...))), the inner AGG's index. */
	private static int nestedAggregate(List<Tok> toks, int i) {
		Tok t = toks.get(i);
		if (t.type != WORD || !AGGREGATES.contains(t.text.toUpperCase(Locale.ROOT))) {
			return -1;
		}
		int open = next(toks, i);
		if (!symAt(toks, open, "(")) {
			return -1;
		}
		int inner = next(toks, open);
		if (wordAt(toks, inner, "DISTINCT") || wordAt(toks, inner, "ALL")) {
			inner = next(toks, inner);
		}
		if (inner >= toks.size() || toks.get(inner).type != WORD
				|| !AGGREGATES.contains(toks.get(inner).text.toUpperCase(Locale.ROOT))
				|| !symAt(toks, next(toks, inner), "(")) {
			return -1;
		}
		int innerClose = close(toks, next(toks, inner));
		return next(toks, innerClose) == close(toks, open) ? inner : -1;
	}

	/**
	 * Oracle's nested aggregate, SELECT count(count(*)) FROM t GROUP BY g: the inner aggregates are
	 * taken per group, the outer ones over the groups. Rewritten as SELECT count(ORA$A1) FROM
	 * (SELECT count(*) ORA$A1 FROM t GROUP BY g) ORA$G.
	 */
	private static String nestedAggregates(String s) {
		List<Tok> toks = lex(s);
		for (int i = 0; i < toks.size(); i++) {
			if (nestedAggregate(toks, i) < 0) {
				continue;
			}
			Block b = block(toks, i);
			Integer from = b == null ? null : b.clauses.get("FROM");
			if (from == null || i > from) {
				continue;
			}
			StringBuilder list = new StringBuilder();
			List<String> inner = new ArrayList<String>();
			for (int j = b.start; j < from; j++) {
				int k = nestedAggregate(toks, j);
				if (k >= 0) {
					int innerEnd = close(toks, next(toks, k)) + 1;
					inner.add(text(toks, k, innerEnd) + " ORA$A" + (inner.size() + 1));
					list.append(text(toks, j, k)).append("ORA$A").append(inner.size());
					j = innerEnd - 1;
				} else {
					list.append(toks.get(j).text);
				}
			}
			String tail = text(toks, from, b.end);
			String body = tail.replaceAll("\\s+$", "");
			String r = list + "FROM (SELECT " + join(inner, ", ") + " " + body + ") ORA$G" + tail.substring(body.length());
			return replaceBlock(toks, b, r);
		}
		return null;
	}

	// ---------------------------------------------------------------- CONNECT BY

	private static final Set<String> NOT_COLUMNS = new HashSet<String>(Arrays.asList("AND", "OR", "NOT", "NULL", "IS",
			"IN", "LIKE", "BETWEEN", "ESCAPE", "CASE", "WHEN", "THEN", "ELSE", "END", "TRUE", "FALSE", "EXISTS",
			"PRIOR", "LEVEL", "ROWNUM", "SYSDATE", "SYSTIMESTAMP", "USER", "DATE", "TIMESTAMP", "INTERVAL"));

	/**
	 * Rewrites the innermost hierarchical query
	 * <pre>
	 * SELECT list FROM src a [WHERE filter] CONNECT BY [NOCYCLE] cond [START WITH start]
	 *     [ORDER SIBLINGS BY keys] [rest]
	 * </pre>
	 * (CONNECT BY and START WITH in either order) into
	 * <pre>
	 * WITH RECURSIVE ORA$H1(cols..., ORA$RN, ORA$LEVEL, ORA$PATH) AS (
	 *   SELECT a.*, 1, '/'||rn FROM ranked a WHERE start
	 *   UNION ALL
	 *   SELECT a.*, p.ORA$LEVEL + 1, p.ORA$PATH||'/'||rn FROM ranked a JOIN ORA$H1 ORA$P ON cond'
	 *   WHERE rn is not on p's path)
	 * SELECT list FROM (SELECT cols FROM ORA$H1 ORDER BY ORA$PATH) a [WHERE filter] [rest]
	 * </pre>
	 * where ranked numbers the source rows by the ORDER SIBLINGS BY keys (then by all columns, so
	 * every evaluation numbers alike), rn is that number zero-padded, and cond' has PRIOR x as
	 * ORA$P.x. Sorting by the path of sibling numbers gives Oracle's depth-first, sibling-ordered
	 * walk, so ROWNUM in the list numbers rows in walk order. LEVEL is ORA$LEVEL. A row already on
	 * its path is not visited again (Oracle's NOCYCLE; without NOCYCLE Oracle raises an error).
	 * The source must be one table or derived table.
	 */
	private static String connectBy(String s, Connection con) {
		List<Tok> toks = lex(s);
		int[] d = depths(toks);
		int best = -1;
		for (int i = 0; i < toks.size(); i++) {
			if (toks.get(i).isWord("CONNECT") && wordAt(toks, next(toks, i), "BY") && (best < 0 || d[i] > d[best])) {
				best = i;
			}
		}
		if (best < 0) {
			return null;
		}
		Block b = block(toks, best);
		Integer from = b == null ? null : b.clauses.get("FROM");
		Integer connect = b == null ? null : b.clauses.get("CONNECT");
		if (from == null || connect == null || connect != best) {
			return null;
		}
		Integer where = b.clauses.get("WHERE");
		Integer start = b.clauses.get("START");
		int siblings = b.clauses.containsKey("ORDER SIBLINGS") ? b.clauses.get("ORDER SIBLINGS") : -1;
		// The source: one table or derived table with an optional alias.
		int fromEnd = b.clauseEnd(from);
		if (split(toks, from + 1, fromEnd, ",").size() > 1 || depthZeroWord(toks, from + 1, fromEnd, "JOIN")) {
			return null;
		}
		int first = next(toks, from);
		int srcEnd;
		if (symAt(toks, first, "(")) {
			srcEnd = close(toks, first) + 1;
		} else {
			srcEnd = first + 1;
			while (symAt(toks, srcEnd, ".")) {
				srcEnd += 2;
			}
		}
		String src = text(toks, first, srcEnd);
		int aliasTok = next(toks, srcEnd - 1);
		if (wordAt(toks, aliasTok, "AS")) {
			aliasTok = next(toks, aliasTok);
		}
		String alias;
		if (aliasTok < fromEnd) {
			alias = toks.get(aliasTok).text;
			if (next(toks, aliasTok) < fromEnd) {
				return null;
			}
		} else {
			alias = symAt(toks, first, "(") ? "ORA$S" : toks.get(srcEnd - 1).text;
		}
		// The source's columns.
		List<String> cols = new ArrayList<String>();
		List<String> orderable = new ArrayList<String>();
		try {
			PreparedStatement ps = con.prepareStatement("SELECT * FROM " + src + " " + alias + " WHERE 1=0");
			try {
				ResultSetMetaData md = ps.getMetaData();
				for (int c = 1; c <= md.getColumnCount(); c++) {
					String q = "\"" + md.getColumnLabel(c).replace("\"", "\"\"") + "\"";
					cols.add(q);
					int type = md.getColumnType(c);
					if (type != Types.CLOB && type != Types.NCLOB && type != Types.BLOB && type != Types.ARRAY
							&& type != Types.JAVA_OBJECT && type != Types.OTHER && type != Types.SQLXML) {
						orderable.add(alias + "." + q);
					}
				}
			} finally {
				ps.close();
			}
		} catch (SQLException e) {
			return null;
		}
		if (new HashSet<String>(cols).size() != cols.size()) {
			return null;
		}
		// Clause texts.
		String cond = null;
		String startCond = null;
		String keys = null;
		int hierEnd = connect;
		for (int c : new int[] { connect, start == null ? -1 : start, siblings }) {
			if (c < 0) {
				continue;
			}
			int body = next(toks, next(toks, c));
			if (c == connect && wordAt(toks, body, "NOCYCLE")) {
				body = next(toks, body);
			}
			if (c == siblings) {
				body = next(toks, body);
			}
			int e = b.clauseEnd(c);
			if (c == connect) {
				cond = connectCondition(toks, body, e, alias);
			} else if (c == siblings) {
				keys = text(toks, body, e).trim();
			} else {
				startCond = text(toks, body, e).trim();
			}
			hierEnd = Math.max(hierEnd, e);
		}
		if (cond == null || where != null && where > connect) {
			return null;
		}
		Set<String> words = new HashSet<String>();
		for (Tok t : toks) {
			words.add(t.text.toUpperCase(Locale.ROOT));
		}
		String name = "ORA$H1";
		for (int n = 2; words.contains(name); n++) {
			name = "ORA$H" + n;
		}
		StringBuilder order = new StringBuilder();
		if (keys != null) {
			order.append(keys);
		}
		for (String o : orderable) {
			order.append(order.length() > 0 ? ", " : "").append(o);
		}
		String ranked = "(SELECT " + alias + ".*, ROW_NUMBER() OVER (" + (order.length() > 0 ? "ORDER BY " + order : "")
				+ ") ORA$RN FROM " + src + " " + alias + ") " + alias;
		String rn = "'/' || LPAD(" + alias + ".ORA$RN, 10, '0')";
		StringBuilder w = new StringBuilder();
		w.append("WITH RECURSIVE ").append(name).append('(').append(join(cols, ", "))
				.append(", ORA$RN, ORA$LEVEL, ORA$PATH) AS (SELECT ").append(alias).append(".*, 1, CAST(").append(rn)
				.append(" AS VARCHAR) FROM ").append(ranked);
		if (startCond != null) {
			w.append(" WHERE ").append(startCond);
		}
		w.append(" UNION ALL SELECT ").append(alias).append(".*, ORA$P.ORA$LEVEL + 1, ORA$P.ORA$PATH || ").append(rn)
				.append(" FROM ").append(ranked).append(" JOIN ").append(name).append(" ORA$P ON ").append(cond)
				.append(" WHERE POSITION(").append(rn).append(", ORA$P.ORA$PATH) = 0) ");
		// The query proper, over the walk in order.
		String list = levels(toks, next(toks, b.start), from);
		String filter = where == null ? "" : levels(toks, where, b.clauseEnd(where));
		String rest = levels(toks, hierEnd, b.end);
		boolean level = (list + filter + rest).contains("ORA$LEVEL");
		w.append("SELECT ").append(list).append("FROM (SELECT ").append(join(cols, ", "))
				.append(level ? ", ORA$LEVEL" : "").append(" FROM ").append(name).append(" ORDER BY ORA$PATH) ")
				.append(alias).append(' ').append(filter).append(rest);
		String r = w.toString();
		int before = prev(toks, b.start);
		if (before >= 0 && !symAt(toks, before, "(")) {
			r = "SELECT * FROM (" + r + ") " + name + "Q";
		}
		return replaceBlock(toks, b, r);
	}

	/** The CONNECT BY condition with PRIOR x as ORA$P.x, LEVEL as the child's level, bare columns qualified. */
	private static String connectCondition(List<Tok> toks, int from, int to, String alias) {
		boolean subquery = containsWord(toks, from, to, "SELECT");
		StringBuilder b = new StringBuilder();
		for (int i = from; i < to; i++) {
			Tok t = toks.get(i);
			if (t.isWord("PRIOR")) {
				int c = next(toks, i);
				while (symAt(toks, next(toks, c), ".")) {
					c = next(toks, next(toks, c));
				}
				if (c >= to || toks.get(c).type != WORD && toks.get(c).type != QID) {
					return null;
				}
				b.append("ORA$P.").append(toks.get(c).text);
				i = c;
			} else if (t.isWord("LEVEL") && !symAt(toks, prev(toks, i), ".")) {
				b.append("(ORA$P.ORA$LEVEL + 1)");
			} else if (!subquery && (t.type == WORD || t.type == QID) && !symAt(toks, prev(toks, i), ".")
					&& !symAt(toks, next(toks, i), ".") && !symAt(toks, next(toks, i), "(")
					&& !NOT_COLUMNS.contains(t.text.toUpperCase(Locale.ROOT))) {
				b.append(alias).append('.').append(t.text);
			} else {
				b.append(t.text);
			}
		}
		return b.toString().trim();
	}

	/** The text of [from, to) with the LEVEL pseudocolumn as ORA$LEVEL. */
	private static String levels(List<Tok> toks, int from, int to) {
		StringBuilder b = new StringBuilder();
		for (int i = from; i < to; i++) {
			Tok t = toks.get(i);
			boolean level = t.isWord("LEVEL") && !symAt(toks, prev(toks, i), ".") && !symAt(toks, next(toks, i), "(");
			b.append(level ? "ORA$LEVEL" : t.text);
		}
		return b.toString();
	}

	// ---------------------------------------------------------------- locked rows

	/**
	 * For SELECT ... FROM one_table [alias] ... FOR UPDATE, the same query with the row id added
	 * as a last column ORA$ROWID, else null. The driver uses it to make the LOBs of locked rows
	 * writable, as Oracle's LOB locators are.
	 */
	static String withRowid(String sql) {
		List<Tok> toks = lex(sql);
		int first = next(toks, -1);
		if (!wordAt(toks, first, "SELECT")) {
			return null;
		}
		Block b = block(toks, first);
		Integer from = b.clauses.get("FROM");
		Integer forUpdate = b.clauses.get("FOR");
		if (from == null || forUpdate == null || !wordAt(toks, next(toks, forUpdate), "UPDATE") || b.end != toks.size()
				&& !symAt(toks, b.end, ";") || b.clauses.containsKey("GROUP") || wordAt(toks, next(toks, first), "DISTINCT")) {
			return null;
		}
		int fromEnd = b.clauseEnd(from);
		int item = next(toks, from);
		if (item >= fromEnd || symAt(toks, item, "(") || split(toks, from + 1, fromEnd, ",").size() > 1
				|| depthZeroWord(toks, from + 1, fromEnd, "JOIN")) {
			return null;
		}
		String name = toks.get(prev(toks, fromEnd)).text;
		return text(toks, 0, prev(toks, from) + 1) + ", " + name + "._ROWID_ ORA$ROWID" + text(toks, prev(toks, from) + 1, toks.size());
	}
}
