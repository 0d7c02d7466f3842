/*
 * Stand-in for the club's server, which can't be had here: the PHP files that dbase posts its
 * forms to, as a small HTTP server on the JDK's com.sun.net.httpserver over the MariaDB that
 * start-db.sh starts with schema.sql. It answers as the app's callers read the replies: JSON as
 * PHP's json_encode writes it. sendmail.php stands in for a mail server: it only keeps the message
 * in the outbox table.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Each request's path picks a handler named for a PHP file, and its urlencoded body, decoded as
 * ISO-8859-1, becomes the form. For genselect, genSelectmultiple, genUpdate and store, the form's
 * query field runs as SQL. insert.php builds a parameterized INSERT from tabname and the other
 * fields. Replies are one row object or false, rows keyed by their first column or [], or
 * {"result":…} holding 1 or the new key (0 if none). Unknown paths get 404, and SQL errors give
 * false, [] or result 0. All requests share one connection, opened at start with sql_mode cleared.
 */
public class Backend {
	public static final String DATABASE = "jdbc:mariadb://127.0.0.1:3307/club?user=root";

	/** Serves on 127.0.0.1 at the given port (0: a free one) until stopped. */
	public static HttpServer start(int port, String database) throws Exception {
		// The driver is made here rather than found through DriverManager, which refuses a driver
		// from another class loader (Robolectric's, in the tests).
		Connection db = new org.mariadb.jdbc.Driver().connect(database, new Properties());
		try (Statement st = db.createStatement()) {
			st.execute("SET sql_mode=''");
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> answer(db, exchange));
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : DATABASE);
		System.out.println("backend on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	private static void answer(Connection db, HttpExchange exchange) throws IOException {
		Map<String, String> form = new LinkedHashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], StandardCharsets.ISO_8859_1),
						URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.ISO_8859_1));
			}
		}
		String reply = reply(db, exchange.getRequestURI().getPath().substring(1), form);
		byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.US_ASCII);
		exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private static String reply(Connection db, String file, Map<String, String> form) {
		String query = form.get("query");
		try (Statement st = db.createStatement()) {
			switch (file) {
			case "genselect.php":
				try (ResultSet rs = st.executeQuery(query)) {
					return rs.next() ? row(rs) : "false";
				}
			case "genSelectmultiple.php":
				// An object keyed by each row's first column
				try (ResultSet rs = st.executeQuery(query)) {
					StringBuilder rows = new StringBuilder();
					while (rs.next()) {
						rows.append(rows.length() == 0 ? "{" : ",").append(text(rs.getString(1))).append(':').append(row(rs));
					}
					return rows.length() == 0 ? "[]" : rows.append('}').toString();
				}
			case "genUpdate.php":
				st.execute(query);
				return "{\"result\":1}";
			case "store.php":
				st.executeUpdate(query, Statement.RETURN_GENERATED_KEYS);
				return newId(st);
			case "insert.php":
				// dbase.insert: tabname and the columns' values, taken as parameters
				String table = form.remove("tabname");
				if (!table.matches("\\w+") || !String.join("", form.keySet()).matches("\\w*")) {
					return "{\"result\":0}";
				}
				String sql = "INSERT INTO " + table + " (" + String.join(",", form.keySet()) + ") VALUES ("
						+ ",?".repeat(form.size()).substring(1) + ")";
				return insert(db, sql, form.values().toArray(new String[0]));
			case "sendmail.php":
				return insert(db, "INSERT INTO outbox (email,title,msg) VALUES (?,?,?)",
						form.get("email"), form.get("title"), form.get("msg"));
			default:
				return null;
			}
		} catch (SQLException e) {
			return file.equals("genselect.php") ? "false" : file.equals("genSelectmultiple.php") ? "[]" : "{\"result\":0}";
		}
	}

	private static String insert(Connection db, String sql, String... values) throws SQLException {
		try (PreparedStatement st = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < values.length; i++) {
				st.setString(i + 1, values[i]);
			}
			st.executeUpdate();
			return newId(st);
		}
	}

	private static String newId(Statement st) throws SQLException {
		try (ResultSet keys = st.getGeneratedKeys()) {
			return "{\"result\":" + (keys.next() ? keys.getLong(1) : 0) + "}";
		}
	}

	/** A row as an object of column to value, every value a string or null. */
	private static String row(ResultSet rs) throws SQLException {
		StringBuilder json = new StringBuilder("{");
		for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
			String value = rs.getString(i);
			json.append(i > 1 ? "," : "").append(text(rs.getMetaData().getColumnLabel(i))).append(':')
					.append(value == null ? "null" : text(value));
		}
		return json.append('}').toString();
	}

	/** A JSON string as json_encode writes it: slashes escaped, all past ASCII as \\uXXXX. */
	private static String text(String value) {
		StringBuilder json = new StringBuilder("\"");
		for (char c : value.toCharArray()) {
			switch (c) {
			case '"': json.append("\\\""); break;
			case '\\': json.append("\\\\"); break;
			case '/': json.append("\\/"); break;
			case '\n': json.append("\\n"); break;
			case '\r': json.append("\\r"); break;
			case '\t': json.append("\\t"); break;
			default:
				json.append(c < 0x20 || c > 0x7f ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			}
		}
		return json.append('"').toString();
	}
}
