/*
 * Drives AddEvents and AddProfile through their buttons and checks the rows they leave on the test
 * server. Each test fills fields with type or fill, clicks, then reads the server with concat_ws,
 * so one string compares all columns. The Gallery provider answers the image pick in AddProfile.
 */
package com.gardeza.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The admin's screens: AddEvents and AddProfile, against the server stand-in. */
public class AdminTest extends AppTest {

	/** The gallery's media provider: each picked image is the file the test wrote; with none, no cursor. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so the test can set it and the provider instance Robolectric creates can read it;
		 * null means the next query returns no cursor.
		 */
		static File picture;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (picture == null) {
				return null;
			}
			// The row holds one value, so the app's projection must ask for exactly one column or
			// addRow throws.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { picture.getPath() });
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	private static String text(Activity screen, int field) {
		return ((EditText) screen.findViewById(field)).getText().toString();
	}

	@Test
	public void addsAnEventOnTheServer() throws Exception {
		AddEvents add = Robolectric.buildActivity(AddEvents.class).setup().get();
		// An apostrophe and a backslash check that the title reaches the server unchanged.
		type(add, R.id.edtxtTitle, "Rotary's \\ Day");
		// Only the title is filled, so the save is refused with a toast.
		add.findViewById(R.id.btnAddevent).performClick();
		assertEquals("Some Data Might be Missing!! Please Fill the data.", ShadowToast.getTextOfLatestToast());
		type(add, R.id.edtxtVenue, "Hall");
		type(add, R.id.edtxtDate, "2026-12-5");
		type(add, R.id.edtxtTime, "5:7 PM");
		add.findViewById(R.id.btnAddevent).performClick();
		// The single-digit day comes back zero-padded, and city_id is 1.
		assertEquals("Rotary's \\ Day|Hall|2026-12-05|5:7 PM|1",
				server("select concat_ws('|',title,venue,date,time,city_id) from events"));
		assertEquals("", text(add, R.id.edtxtTitle));
	}

	@Test
	public void editsAnEventAndQueuesItForEveryMember() throws Exception {
		member(1, "Ravi", 0, "9876543210", "1990-03-05");
		member(2, "Meera", 1, "9123456780", "1985-01-02");
		sql("INSERT INTO events (id,title,venue,date,time,city_id) VALUES (5,'Picnic','Park','2026-12-20','9:0 AM',1)");
		// An id extra opens the screen in edit mode with that event's fields loaded.
		Intent edit = new Intent(app(), AddEvents.class).putExtra("id", "5");
		AddEvents add = Robolectric.buildActivity(AddEvents.class, edit).setup().get();
		assertEquals("Picnic|Park|2026-12-20|9:0 AM", text(add, R.id.edtxtTitle) + "|" + text(add, R.id.edtxtVenue)
				+ "|" + text(add, R.id.edtxtDate) + "|" + text(add, R.id.edtxtTime));
		type(add, R.id.edtxtVenue, "Beach");
		add.findViewById(R.id.btnAddevent).performClick();
		assertEquals("Beach", server("select venue from events where id=5"));
		// Saving an edit queues one unsent sync row, with status 0, for each member, whatever the
		// member's type.
		assertEquals("1,2", server("select group_concat(details_id order by details_id) from sync where r_details_id=5 and status=0"));
		// After an edit the screen closes itself.
		assertTrue(add.isFinishing());
	}

	/**
	 * Fills every field; type is the spinner index, which the tests expect to be stored as the
	 * member's type.
	 */
	private static AddProfile fill(String contact, int type) {
		AddProfile add = Robolectric.buildActivity(AddProfile.class).setup().get();
		type(add, R.id.edname, "Kiran");
		type(add, R.id.edposition, "Treasurer");
		type(add, R.id.eddob, "1990-3-5");
		type(add, R.id.edcontactno, contact);
		((Spinner) add.findViewById(R.id.spinnermemtype)).setSelection(type);
		return add;
	}

	@Test
	public void storesAMemberWithTypeAndPickedPhoto() throws Exception {
		Gallery.picture = null; // first a pick that the gallery can't answer
		// Registered under the media authority so the image pick resolves through Gallery.
		Robolectric.setupContentProvider(Gallery.class, "media");
		AddProfile add = fill("9000011111", 2);
		add.findViewById(R.id.btnUpload).performClick();
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		// The upload button asks for a result from the gallery's external images URI.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		Intent picked = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, picked);
		// With no cursor the pick is ignored and no image is encoded.
		assertEquals("", add.encodeimg);
		Gallery.picture = new File(app().getFilesDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The same result again, now with an 8 by 8 PNG on disk, shows the preview.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, picked);
		assertEquals(View.VISIBLE, add.findViewById(R.id.img_preview).getVisibility());
		add.findViewById(R.id.btnsave).performClick();
		assertEquals("Kiran|Treasurer|9000011111|1990-03-05|2",
				server("select concat_ws('|',name,position,contact_no,dob,type) from details"));
		// The encoded image is non-empty and is stored as the photo column as is.
		assertNotEquals("", add.encodeimg);
		assertEquals(add.encodeimg, server("select photo from details"));
		// Type 2 gets no users row, so it has no password.
		assertEquals("0", server("select count(*) from users"));
		assertEquals("", text(add, R.id.edname));
	}

	@Test
	public void adminGetsAPasswordAndMissingDataIsRefused() throws Exception {
		// A nine-digit contact number makes the form incomplete.
		AddProfile add = fill("900001111", 1);
		add.findViewById(R.id.btnsave).performClick();
		assertEquals("Please Fill required Data!!", ShadowToast.getTextOfLatestToast());
		type(add, R.id.edcontactno, "9000011111");
		add.findViewById(R.id.btnsave).performClick();
		assertEquals("1", server("select type from details where id=1"));
		// Spinner index 1 makes an admin, whose password is the MD5 of the contact number.
		assertEquals("1", server("select count(*) from users where details_id=1 and password=md5('9000011111')"));
	}
}
