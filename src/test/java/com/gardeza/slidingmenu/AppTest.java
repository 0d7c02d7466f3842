/*
 * Base for the tests: a fresh device and an empty server before every test, plus helpers to launch
 * screens, query both databases and run services. device() links the app's fixed data path into
 * Robolectric's data folder, opens the server once per JVM, then truncates its tables. link must
 * run before anything opens the local database, and serve must run before sql.
 */
package com.gardeza.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import backend.Backend;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part in the tests, and the club's server: the backend stand-in on the database
 * that stubs/backend/start-db.sh runs, emptied before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * The same fixed path the app's adapters open, reached through the link made in link().
	 */
	static final String DB = "/data/data/com.gardeza.slidingmenu/databases/rotractclubdb.db";
	/**
	 * Shared by every test in the JVM; serve() opens it once and nothing here closes it.
	 */
	static Connection server;

	@Before
	public void device() throws Exception {
		link();
		serve();
		for (String table : new String[] { "details", "events", "users", "sync", "outbox" }) {
			sql("TRUNCATE " + table);
		}
	}

	/** On a device this is the app's data folder; under Robolectric it is a temp folder. */
	static void link() throws Exception {
		Path link = Paths.get("/data/data/com.gardeza.slidingmenu");
		Files.createDirectories(link.getParent());
		// Removes the link left by an earlier test, since createSymbolicLink fails if the path
		// exists.
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, Paths.get(app().getApplicationInfo().dataDir));
	}

	/** Starts the server stand-in once, and points the app at it. */
	static void serve() throws Exception {
		if (server == null) {
			server = new org.mariadb.jdbc.Driver().connect(Backend.DATABASE, new Properties());
			// The JDBC connection and the HTTP backend share Backend.DATABASE; port 0 lets the
			// system pick a free port, which is read back for backend.url.
			int port = Backend.start(0, Backend.DATABASE).getAddress().getPort();
			System.setProperty("backend.url", "http://127.0.0.1:" + port + "/");
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences("Prefer", Context.MODE_PRIVATE);
	}

	/** LogIn as the launcher starts it. */
	static Activity launch() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
	}

	/** Types into a field of LogIn and presses its button. */
	static void signIn(Activity login, int field, String text) {
		((EditText) login.findViewById(field)).setText(text);
		login.findViewById(R.id.btnsign).performClick();
	}

	/** Runs a statement on the server with the values as parameters. */
	static void sql(String statement, Object... values) throws Exception {
		try (PreparedStatement st = server.prepareStatement(statement)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters are 1-based, so values[0] binds the first ?.
				st.setObject(i + 1, values[i]);
			}
			st.execute();
		}
	}

	/** The first column of the server's first row, or null. */
	static String server(String query) throws Exception {
		try (Statement st = server.createStatement(); ResultSet rs = st.executeQuery(query)) {
			// Only the first column of the first row is read; an empty result gives null, and so
			// does an SQL NULL.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** The first column of the local database's first row, or null. */
	static String local(String query) {
		// Opens a new connection on each call; try-with-resources closes the cursor, then the
		// database.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READWRITE); Cursor c = db.rawQuery(query, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/** Runs a statement on the local database. */
	static void localSql(String statement, Object... values) {
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READWRITE)) {
			db.execSQL(statement, values);
		}
	}

	/** From now on, each database that is opened, held here (SQLiteDatabase lists it in a weak map). */
	static List<SQLiteDatabase> opened() {
		List<SQLiteDatabase> opened = new ArrayList<SQLiteDatabase>();
		// SQLiteDatabase records each database it opens in this static map. The subclass copies
		// every key into a strong list, so the databases stay reachable for assertClosed even
		// after the weak map drops them.
		ReflectionHelpers.setStaticField(SQLiteDatabase.class, "sActiveDatabases", new WeakHashMap<SQLiteDatabase, Object>() {
			@Override
			public Object put(SQLiteDatabase db, Object value) {
				opened.add(db);
				return super.put(db, value);
			}
		});
		return opened;
	}

	static void assertClosed(List<SQLiteDatabase> opened) {
		// Requires at least one database to have been opened, so a check that captured nothing
		// fails.
		assertTrue(opened.size() > 0);
		for (SQLiteDatabase db : opened) {
			assertFalse("still open", db.isOpen());
		}
	}

	/** Makes the local tables, as LogIn does at sign-in. */
	static void localTables() {
		// Only create() runs, since createdbase is called directly.
		Robolectric.buildActivity(LogIn.class).create().get().createdbase();
	}

	static void member(int id, String name, int type, String contact, String dob) throws Exception {
		sql("INSERT INTO details (id,name,position,contact_no,dob,type,children_name,city_id) VALUES (?,?,'Member',?,?,?,'Asha',1)",
				id, name, contact, dob, type);
	}

	/** Starts a service as the system would and waits, for at most ten seconds, for its thread. */
	static <T extends Service> ServiceController<T> run(Class<T> service) throws Exception {
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		// startCommand(0, 1) passes flags 0 and start id 1, as a first start would.
		ServiceController<T> started = Robolectric.buildService(service, new Intent(app(), service)).create().startCommand(0, 1);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only new threads with the default Thread- name are waited for, each for up to ten
			// seconds; a service thread started under another name is not awaited.
			if (!before.contains(t) && t.getName().startsWith("Thread-")) {
				t.join(10000);
				assertTrue(service + " still runs", !t.isAlive());
			}
		}
		return started;
	}

	/** Asserts that the three background services were started, as LogIn and Autostart do. */
	static void assertServicesStarted() {
		// Each call consumes the next started service, so the three must have been started in
		// exactly this order, with nothing before them.
		for (Class<?> service : new Class<?>[] { autofetch_Service.class, Notfier.class, AlarmAlertShow.class }) {
			assertEquals(service.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		}
	}
}
