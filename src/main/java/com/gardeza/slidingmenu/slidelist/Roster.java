/*
 * Fragment that shows one member list and opens a member's details on click. onCreateView picks
 * the adapter from the "list" argument and registers itself as the click listener, so onItemClick
 * reads the id from whatever item that adapter returns.
 */
package com.gardeza.slidingmenu.slidelist;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.gardeza.ajrotrac.CustomCharitysociety;
import com.gardeza.ajrotrac.CustomOfficeBearer;
import com.gardeza.ajrotrac.CustomProfileListAdapter;
import com.gardeza.ajrotrac.SearchProfile;
import com.gardeza.slidingmenu.R;
import com.gardeza.slidingmenu.RosterDetails;

/**
 * Screen for a list of members; the argument "list" picks the adapter: 2 office bearers,
 * 3 charitable society, else all members
 */
public class Roster extends Fragment implements AdapterView.OnItemClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The same plain list as the events screen
		View rootView = inflater.inflate(R.layout.events, container, false);
		BaseAdapter adapter;
		// Requires arguments to have been set, as MainActivity does; without them getArguments is
		// null. A missing "list" key reads as 0 and falls to the default.
		switch (getArguments().getInt("list")) {
		case 2:
			adapter = new CustomOfficeBearer();
			break;
		case 3:
			adapter = new CustomCharitysociety();
			break;
		default:
			adapter = new CustomProfileListAdapter();
		}
		ListView lv = (ListView) rootView.findViewById(R.id.events);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		return rootView;
	}

	/**
	 * Opens the selected member in RosterDetails
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent = new Intent(getActivity(), RosterDetails.class);
		// Every adapter used here must return SearchProfile items, or this cast fails.
		intent.putExtra("id", ((SearchProfile) parent.getItemAtPosition(position)).getId());
		startActivity(intent);
	}
}
