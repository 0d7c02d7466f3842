/*
 * Runs the app end to end for a person at the terminal. It starts the database, signs in with the
 * number from the phone property, and runs the services it started until they finish. It then
 * prints the menu and every row of the four list screens. When no MainActivity was started it
 * returns early, leaving only LogIn's messages.
 */
package com.gardeza.slidingmenu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardeza.ajrotrac.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host here, Robolectric, against the server stand-in, as a phone's
 * launcher does: mvn -q test -Dtest=Start -Dphone=NNNNNNNNNN [-Dpassword=...]. Not a test: it
 * asserts nothing, types the number (and the password at the admin step) and prints what each
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// The database must be up before link and serve, since serve connects to it at once.
		new ProcessBuilder("sh", "stubs/backend/start-db.sh").inheritIO().start().waitFor();
		AppTest.link();
		AppTest.serve();
		Activity login = AppTest.launch();
		AppTest.signIn(login, R.id.edtxtnum, System.getProperty("phone", ""));
		// A visible password field means the number belonged to an admin.
		if (login.findViewById(R.id.edtxtpass).getVisibility() == View.VISIBLE) {
			System.out.println("LogIn: " + ((TextView) login.findViewById(R.id.welcome)).getText());
			AppTest.signIn(login, R.id.edtxtpass, System.getProperty("password", ""));
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("LogIn: " + ShadowToast.getTextOfLatestToast());
		}
		Intent main = shadowOf(login).getNextStartedActivity();
		if (main == null) {
			// Sign-in failed, so there is nothing more to show.
			return;
		}
		// The services the app started, run for real; the sync is done when run returns.
		for (Intent service; (service = shadowOf(AppTest.app()).getNextStartedService()) != null;) {
			// Each service's thread is joined before the next service starts, so the local tables
			// are filled before MainActivity reads them.
			AppTest.run(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class));
		}
		MainActivity shown = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		ListView menu = (ListView) shown.findViewById(R.id.menu);
		StringBuilder items = new StringBuilder("Menu:");
		for (int i = 0; i < menu.getCount(); i++) {
			items.append(i == 0 ? " " : ", ").append(menu.getItemAtPosition(i));
		}
		System.out.println(items);
		// Only positions 0 to 3 show lists; 4 and 5 start other activities.
		for (int screen = 0; screen < 4; screen++) {
			// A null view is enough, since MainActivity's click handler does not read it.
			menu.performItemClick(null, screen, screen);
			shadowOf(shown.getMainLooper()).idle();
			System.out.println(shown.getTitle() + ":");
			ListView list = (ListView) shown.findViewById(R.id.events);
			for (int i = 0; i < list.getCount(); i++) {
				List<String> texts = new ArrayList<String>();
				texts(list.getAdapter().getView(i, null, list), texts);
				System.out.println("  " + String.join(" | ", texts));
			}
		}
	}

	/** Adds the texts of the shown TextViews in a row. */
	private static void texts(View view, List<String> texts) {
		// Hidden views and all their children are skipped, so rows print only what is on screen.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
