/*
 * Opens MainActivity with a chosen admin flag over rows written straight into the local database.
 * It then clicks menu and list rows and checks what each list shows and which activity each click
 * starts. main() must set the preferences before the activity is built, since the menu size is
 * read in onCreate.
 */
package com.gardeza.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.gardeza.ajrotrac.MainActivity;
import com.gardeza.ajrotrac.SearchProfile;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** MainActivity's menu and the screens it shows, on the local tables. */
public class ScreensTest extends AppTest {

	private static MainActivity main(String isadmin) {
		prefs().edit().putString("id", "1").putString("isadmin", isadmin).commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Clicks a row of a list as a user would, and answers the activity that it started. */
	private static Intent click(MainActivity main, int list, int position) {
		ListView lv = (ListView) main.findViewById(list);
		// A row view is built from the adapter so the listener gets a real view, as a user's click
		// would give.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		// Runs the pending fragment commit, so the list of the newly chosen screen is in place.
		shadowOf(main.getMainLooper()).idle();
		// Null when the click started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void adminMenuShowsEventsAndOpensThemForEditing() {
		localTables();
		localSql("insert into events (id,title,venue,date,time,status) values (4,'Weekly Meeting','Hall','2026-12-20','5:7 PM',1)");
		// Armed before MainActivity is built, so the events screen's database use is checked too.
		List<SQLiteDatabase> opened = opened();
		MainActivity main = main("1");
		ListView menu = (ListView) main.findViewById(R.id.menu);
		assertEquals(6, menu.getCount());
		ListView events = (ListView) main.findViewById(R.id.events);
		assertEquals(1, events.getCount());
		android.view.View row = events.getAdapter().getView(0, null, events);
		assertEquals("Weekly Meeting", text(row, R.id.txtvwtitle));
		assertEquals("Venue: Hall", text(row, R.id.txtvwvenue));
		// For an admin, an event row opens AddEvents in edit mode with the event's id as a string
		// extra.
		Intent edit = click(main, R.id.events, 0);
		assertEquals(AddEvents.class.getName(), edit.getComponent().getClassName());
		assertEquals("4", edit.getStringExtra("id"));
		assertEquals(AddEvents.class.getName(), click(main, R.id.menu, 4).getComponent().getClassName());
		assertEquals(AddProfile.class.getName(), click(main, R.id.menu, 5).getComponent().getClassName());
		assertClosed(opened);
	}

	private static List<String> names(MainActivity main, int screen) {
		click(main, R.id.menu, screen);
		ListView members = (ListView) main.findViewById(R.id.events);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < members.getCount(); i++) {
			names.add(((SearchProfile) members.getItemAtPosition(i)).getProfilename());
		}
		return names;
	}

	@Test
	public void memberListsShowTheirTypesAndOpenDetails() {
		localTables();
		MainActivity main = main("0");
		// member_since and children_name feed the details screen checked at the end.
		String row = "insert into details (id,name,type,position,children_name,member_since,photo) values (?,?,?,'Member','Asha','2010-07-01','')";
		localSql(row, 1, "Zed", "2");
		localSql(row, 2, "amy", "0");
		localSql(row, 3, "Bob", "3");
		localSql(row, 4, "Cat", "1");
		// Armed after the first screen was shown, so only the member lists and the details screen
		// are checked.
		List<SQLiteDatabase> opened = opened();
		assertEquals(4, ((ListView) main.findViewById(R.id.menu)).getCount());
		// Screen 1 lists all members by name, ignoring case.
		assertEquals("[amy, Bob, Cat, Zed]", names(main, 1).toString());
		// Screen 2 lists types 2 and 1, type 2 first; screen 3 lists only type 3.
		assertEquals("[Zed, Cat]", names(main, 2).toString());
		assertEquals("[Bob]", names(main, 3).toString());
		// Row 0 of the last shown list, the type 3 member, opens RosterDetails with id "3".
		Intent details = click(main, R.id.events, 0);
		assertEquals("3", details.getStringExtra("id"));
		RosterDetails shown = Robolectric.buildActivity(RosterDetails.class, details).setup().get();
		assertEquals("Bob", ((TextView) shown.findViewById(R.id.txtproname)).getText().toString());
		assertEquals("Asha", ((TextView) shown.findViewById(R.id.txtchild)).getText().toString());
		assertEquals("2010-07-01", ((TextView) shown.findViewById(R.id.txtrotsince)).getText().toString());
		assertClosed(opened);
	}
}
