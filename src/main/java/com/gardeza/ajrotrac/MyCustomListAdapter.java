/*
 * Renders the event rows of the local database as list rows of five text fields. The constructor
 * fills listArray from one query and closes both handles. getCount, getItem and getView then only
 * index that list, so position i is always the i-th row by id.
 */
package com.gardeza.ajrotrac;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardeza.slidingmenu.R;

import java.util.ArrayList;

/**
 * Lists every row of events, ordered by id. All rows are read once in the constructor, so later
 * changes appear only in a newly built adapter.
 */
public class MyCustomListAdapter extends BaseAdapter {

	ArrayList<SearchResult> listArray = new ArrayList<SearchResult>();

	@SuppressLint("SdCardPath")
	public MyCustomListAdapter(){
		SQLiteDatabase mdb = SQLiteDatabase.openDatabase("/data/data/com.gardeza.slidingmenu/databases/rotractclubdb.db", null, SQLiteDatabase.OPEN_READWRITE);
		Cursor c = mdb.rawQuery("select id,title,venue,date,time from events order by id", null);
		// On an empty table moveToFirst is false and the list stays empty, giving zero rows.
		if (c.moveToFirst()) {
			do {
				listArray.add(new SearchResult(c.getString(0),c.getString(1),c.getString(2),c.getString(3),c.getString(4)));
			} while (c.moveToNext());
		}
		// Both handles are closed here, so nothing stays open once the adapter exists.
		c.close();
		mdb.close();
	}

	@Override
	public int getCount() {
		return listArray.size();
	}

	@Override
	public Object getItem(int position) {
		return listArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, not the event id; the event id is only on the row's txtvwid
		// text.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; every field is overwritten below, so no text from its
		// earlier item remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_event_view, parent, false);
		}
		// Events.onItemClick reads the event id back from txtvwid.
		SearchResult dataModel = listArray.get(position);
		((TextView)convertView.findViewById(R.id.txtvwid)).setText(dataModel.getId());
		((TextView)convertView.findViewById(R.id.txtvwtitle)).setText(dataModel.getTitle());
		((TextView)convertView.findViewById(R.id.txtvwvenue)).setText(dataModel.getVenue());
		((TextView)convertView.findViewById(R.id.txtvwdate)).setText(dataModel.getDate());
		((TextView)convertView.findViewById(R.id.txtvwtime)).setText(dataModel.getTime());
		return convertView;
	}

}
