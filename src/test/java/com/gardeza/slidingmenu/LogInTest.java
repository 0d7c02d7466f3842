/*
 * Signs in through LogIn as the launcher starts it, and checks the preferences, local tables and
 * next screen it leaves. Members sign in by number alone, admins (type 1) get a password step, and
 * a remembered id skips the form.
 */
package com.gardeza.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardeza.ajrotrac.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LogInTest extends AppTest {

	/**
	 * A successful sign-in starts MainActivity and the three services, then finishes LogIn.
	 */
	private static void assertMainStarted(Activity login) {
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertServicesStarted();
		assertTrue(login.isFinishing());
	}

	@Test
	public void memberSignsIn() throws Exception {
		member(7, "Ravi", 0, "9876543210", "1990-03-05");
		Activity login = launch();
		signIn(login, R.id.edtxtnum, "9876543210");
		assertEquals("7", prefs().getString("id", ""));
		assertEquals("0", prefs().getString("isadmin", ""));
		// Sign-in also creates the local events and details tables.
		assertEquals("2", local("select count(*) from sqlite_master where name in ('events','details')"));
		assertMainStarted(login);
	}

	@Test
	public void refusesBadAndUnknownNumbers() throws Exception {
		Activity login = launch();
		signIn(login, R.id.edtxtnum, "987654321");
		// Nine digits fail the format check; ten unknown digits fail the lookup.
		assertEquals("Please Enter a Valid Mobile Number (Without +91)", ShadowToast.getTextOfLatestToast());
		signIn(login, R.id.edtxtnum, "9000000000");
		assertEquals("You are not registered with the system!!", ShadowToast.getTextOfLatestToast());
		// Neither failure leaves LogIn.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void adminSignsInWithPassword() throws Exception {
		member(3, "Meera", 1, "9123456780", "1985-01-02");
		sql("INSERT INTO users (password,details_id) VALUES (MD5('secret'),3)");
		Activity login = launch();
		signIn(login, R.id.edtxtnum, "9123456780");
		assertEquals("Welcome Back, Meera", ((TextView) login.findViewById(R.id.welcome)).getText().toString());
		// A type 1 number shows the password field and relabels the button instead of signing in.
		assertEquals(View.VISIBLE, login.findViewById(R.id.edtxtpass).getVisibility());
		assertEquals("Admin Login", ((Button) login.findViewById(R.id.btnsign)).getText().toString());
		signIn(login, R.id.edtxtpass, "wrong");
		assertEquals("Invalid Admin Credentials", ShadowToast.getTextOfLatestToast());
		// A wrong password stores no id.
		assertEquals("", prefs().getString("id", ""));
		signIn(login, R.id.edtxtpass, "secret");
		assertEquals("3", prefs().getString("id", ""));
		assertEquals("1", prefs().getString("isadmin", ""));
		assertMainStarted(login);
	}

	@Test
	public void rememberedMemberGoesStraightOn() throws Exception {
		localTables();
		// An id in the preferences plus existing local tables are enough to go straight on without
		// typing.
		prefs().edit().putString("id", "7").putString("isadmin", "0").commit();
		assertMainStarted(launch());
	}
}
