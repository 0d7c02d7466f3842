/*
 * Runs the services and the boot receiver as the system would, and checks what they leave in the
 * local database, on the server, in notifications and in alarms. Each service test starts its
 * service through run(), then assertRestarts destroys it and checks that an alarm will start the
 * same service after a fixed delay. opened() is armed just before the run whose databases must all
 * end up closed.
 */
package com.gardeza.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.gardeza.databse.dbase;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The services, the boot receiver and dbase's calls that no screen makes. */
public class BackgroundTest extends AppTest {
	/**
	 * JUnit builds a new instance for each test, so this holds the zone from before the test, and
	 * restoreZone puts it back after.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Stops the service and checks that an alarm starts it again after the delay. */
	private static void assertRestarts(ServiceController<? extends Service> service, long delay) {
		// Taken before destroy, so the expected trigger is now plus the delay, within a one-second
		// tolerance.
		long now = System.currentTimeMillis();
		service.destroy();
		ScheduledAlarm alarm = shadowOf(app().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(delay, alarm.getTriggerAtMs() - now, 1000);
		// The alarm's pending intent must target the same service class.
		assertEquals(service.get().getClass().getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void syncCopiesServerRowsThenNewOnesAndAppliesUpdates() throws Exception {
		localTables();
		prefs().edit().putString("id", "1").commit();
		member(1, "Ravi", 0, "9876543210", "1990-03-05");
		sql("INSERT INTO events (id,title,venue,date,time,city_id) VALUES (1,'Picnic','Park','2026-12-20','9:0 AM',1)");
		run(autofetch_Service.class);
		assertEquals("1|Picnic|Park|2026-12-20|9:0 AM|1", local("select id||'|'||title||'|'||venue||'|'||date||'|'||time||'|'||status from events"));
		assertEquals("1|Ravi|9876543210|1990-03-05|Asha|1", local("select id||'|'||name||'|'||contact_no||'|'||dob||'|'||children_name||'|'||status from details"));

		sql("INSERT INTO events (id,title,venue,date,time,city_id) VALUES (2,'Drive','Hall','2026-12-24','6:30 PM',1)");
		// Event 9 has no events row; the run must leave this sync row on the server.
		sql("INSERT INTO sync (details_id,r_details_id) VALUES (1,9)"); // an event since gone from the server
		sql("UPDATE events SET title='Beach Picnic' WHERE id=1");
		List<SQLiteDatabase> opened = opened();
		assertRestarts(run(autofetch_Service.class), 60000);
		assertClosed(opened);
		// A row first seen after the first copy arrives with status 0, so the notifier will
		// announce it.
		assertEquals("1|0", local("select count(*)||'|'||min(status) from events where id=2"));
		// The server's update replaces the title but keeps the local status 1.
		assertEquals("Beach Picnic|1", local("select title||'|'||status from events where id=1"));
		assertEquals("9", server("select group_concat(r_details_id) from sync where details_id=1"));
	}

	@Test
	public void notifierAnnouncesNewEventsOnce() throws Exception {
		localTables();
		localSql("insert into events (id,title,status) values (1,'Old',1), (2,'Blood Drive',0)");
		List<SQLiteDatabase> opened = opened();
		// Notfier restarts after 20 seconds, autofetch after 60, and the birthday alert after an
		// hour.
		assertRestarts(run(Notfier.class), 20000);
		assertClosed(opened);
		Notification shown = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Event Added", shown.tickerText.toString());
		assertEquals("Blood Drive", shadowOf(shown).getContentText().toString());
		// After notifying, every event is marked 1, so the next run announces nothing.
		assertEquals("1", local("select min(status) from events"));
	}

	@Test
	public void birthdayAlertUntilClosedToday() throws Exception {
		// A time zone where it is now noon, so that the alert's hour has come whatever the clock says
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d",
				12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
		// today uses the zone set above; for example, at 15:00 UTC that zone is GMT-3, where it is
		// noon.
		String today = DateFormat.format("MM-dd", new Date()).toString();
		localTables();
		// Two birthdays today and one tomorrow, 86400000 ms later; only today's names appear in
		// the alert.
		localSql("insert into details (id,name,dob) values (1,'Ravi',?), (2,'Meera',?), (3,'Kiran',?)", "1990-" + today,
				"1985-" + today, DateFormat.format("1990-MM-dd", System.currentTimeMillis() + 86400000).toString());
		// Without this media info the shadow player cannot prepare the bday resource; the media
		// lasts 1000 ms and prepares with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.gardeza.slidingmenu/" + R.drawable.bday),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		assertRestarts(run(AlarmAlertShow.class), 3600000);
		Intent alert = shadowOf(app()).getNextStartedActivity();

		AlarmCustomShow shown = Robolectric.buildActivity(AlarmCustomShow.class, alert).setup().get();
		assertEquals("Wish Birthday to : Ravi,Meera", ((TextView) shown.findViewById(R.id.birthdaymessage)).getText().toString());
		assertTrue(shown.mMediaPlayer.isLooping() && shown.mMediaPlayer.isPlaying());
		// Remind me stops the sound but leaves lastdate empty, so the alert may show again.
		shown.findViewById(R.id.remindme).performClick();
		assertFalse(shown.mMediaPlayer.isPlaying());
		assertEquals("", prefs().getString("lastdate", ""));

		ActivityController<AlarmCustomShow> back = Robolectric.buildActivity(AlarmCustomShow.class, alert).setup();
		back.get().onBackPressed();
		// Leaving with back and then destroying the screen releases the player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(back.destroy().get().mMediaPlayer).getState());

		shown = Robolectric.buildActivity(AlarmCustomShow.class, alert).setup().get();
		shown.findViewById(R.id.closebutton).performClick();
		// Close stores today's date, after which the service starts no alert today.
		assertEquals(DateFormat.format("yyyy-MM-dd", new Date()).toString(),
				prefs().getString("lastdate", ""));
		run(AlarmAlertShow.class);
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void bootStartsTheServices() {
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered only when the main looper runs.
		shadowOf(app().getMainLooper()).idle();
		assertServicesStarted();
	}

	@Test
	public void dbaseInsertsMailsAndChecksAddresses() throws Exception {
		dbase d = new dbase();
		// Two field names and two values, count 2, go into events through insert.php; the
		// non-ASCII venue checks encoding end to end.
		d.insert("insert.php", new String[] { "title", "venue" }, new String[] { "Quiz", "Café" }, 2, "events");
		assertEquals("Quiz", server("select title from events where venue='Café'"));
		d.SendMail("Welcome to the club", "ravi@example.org", "Welcome", "sendmail.php");
		// SendMail's arguments are the message, the address, the title and the script, as the
		// outbox columns show.
		assertEquals("ravi@example.org|Welcome|Welcome to the club", server("select concat_ws('|',email,title,msg) from outbox"));
		assertTrue(d.validateEmail("ravi@example.org"));
		assertFalse(d.validateEmail("ravi@"));
		assertFalse(d.validateEmail(" "));
	}
}
