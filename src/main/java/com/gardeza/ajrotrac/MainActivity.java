/*
 * Shows a side menu of screen names and swaps the chosen screen into the content frame. The
 * isadmin preference sets how many names the menu holds, and a click either starts an Add activity
 * or replaces the content fragment and title, both keyed by the same array index.
 */
package com.gardeza.ajrotrac;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gardeza.slidingmenu.AddEvents;
import com.gardeza.slidingmenu.AddProfile;
import com.gardeza.slidingmenu.R;
import com.gardeza.slidingmenu.slidelist.Events;
import com.gardeza.slidingmenu.slidelist.Roster;

import java.util.Arrays;

/**
 * The sliding menu: a list of the app's screens beside the frame that shows the chosen one.
 * Admins also get the two Add screens.
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Order is the contract: indexes 0 to 3 are content screens, 4 and 5 are the Add activities,
	 * and non-admins see only the first four.
	 */
	private static final String[] screens = { "Events", "Members", "Office Bearers",
			"Charitable Society", "Add Event", "Add Member" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Only the exact string "1" makes an admin; a missing preference reads as "" and gives the
		// four-item menu.
		boolean admin = getSharedPreferences("Prefer", MODE_PRIVATE).getString("isadmin", "").equals("1");
		ListView menu = (ListView) findViewById(R.id.menu);
		menu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				Arrays.copyOf(screens, admin ? screens.length : 4)));
		menu.setOnItemClickListener(this);
		// After recreation the fragment manager restores the shown fragment, so the first screen
		// is pushed only on a fresh start; the null view is fine because onItemClick never reads
		// it.
		if (savedInstanceState == null) {
			onItemClick(menu, null, 0, 0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Positions 4 and 5 leave the content frame and title unchanged.
		if (position == 4) {
			startActivity(new Intent(this, AddEvents.class));
		} else if (position == 5) {
			startActivity(new Intent(this, AddProfile.class));
		} else {
			Fragment screen = new Events();
			if (position > 0) {
				// Roster picks its adapter from the menu position: 1 all, 2 office bearers, 3 society.
				screen = new Roster();
				Bundle args = new Bundle();
				args.putInt("list", position);
				screen.setArguments(args);
			}
			getFragmentManager().beginTransaction().replace(R.id.content, screen).commit();
			setTitle(screens[position]);
		}
	}
}
