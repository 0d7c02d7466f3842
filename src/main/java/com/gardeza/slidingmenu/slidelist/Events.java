/*
 * Shows events in a list backed by MyCustomListAdapter and, when the stored isadmin flag is "1",
 * opens the tapped event in AddEvents, passing its id.
 */
package com.gardeza.slidingmenu.slidelist;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardeza.ajrotrac.MyCustomListAdapter;
import com.gardeza.slidingmenu.AddEvents;
import com.gardeza.slidingmenu.R;

/**
 * Screen for events, shown in a list
 */
@SuppressLint("NewApi")
public class Events extends Fragment implements AdapterView.OnItemClickListener {
	private ListView lv;
	SharedPreferences settings;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.events, container, false);

		lv = (ListView) rootView.findViewById(R.id.events);
		// The adapter is built with no arguments, so this fragment hands it no data.
		MyCustomListAdapter customAdapter = new MyCustomListAdapter();
		lv.setAdapter(customAdapter);
		lv.setOnItemClickListener(this);
		return rootView;
	}

	/**
	 * Handles the on item click event; for admins, opens the selected event
	 * in AddEvents
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, final View v,
			final int position, final long id) {
		// Preferences are read on each click, so a change to isadmin applies without recreating
		// the fragment.
		settings = this.getActivity().getSharedPreferences("Prefer",
				Context.MODE_PRIVATE);
		// A missing key yields "", so the click then does nothing.
		if (settings.getString("isadmin", "").equals("1")) {
			// The id comes from the row's txtvwid text rather than from position or id, so every
			// row layout must contain that view.
			String selected = ((TextView) v.findViewById(R.id.txtvwid))
					.getText().toString();
			Intent intent = new Intent(getActivity(), AddEvents.class);
			intent.putExtra("id", selected);
			this.startActivity(intent);
		}
	}

}
