/*
 * Keeps the local events and details tables in step with what dbase.selectData returns, then
 * schedules itself to run again. Each start spawns a worker thread that reads the highest local id
 * of both tables. It then asks either for the whole city_id=1 set, when the table is empty, stored
 * with status 1, or only for newer ids, stored with status 0, and inserts each JSON entry.
 * Afterwards it refreshes the events listed in sync for this user and deletes those sync rows.
 * onStartCommand stops the service at once, and onDestroy arms an alarm that starts it again.
 */
package com.gardeza.slidingmenu;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.os.StrictMode;

import com.gardeza.databse.dbase;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SdCardPath")
public class autofetch_Service extends Service {
	/**
	 * User id read from the "Prefer" preferences in onCreate; it is the empty string when none is
	 * stored, and it is spliced as-is into the sync queries.
	 */
	private String myid;
	JSONObject json = null;
	SharedPreferences settings;
	dbase database;
	String rtokenid;
	
	@Override
		public void onCreate() {
		database= new dbase();

		// permitAll lifts every StrictMode check for the thread running onCreate, the main thread;
		// the fetching itself happens on the worker thread started in onStartCommand.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
		settings = getSharedPreferences("Prefer", MODE_PRIVATE);
		myid = settings.getString("id", "");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		new  Thread(new Runnable() {
			String eventdata; String profiledata;
			@Override
			public void run() {
			
				// The database file is opened by absolute path instead of through dbase, so every
				// local read and write below goes through this one handle, closed at the end of
				// run.
				SQLiteDatabase mdb = SQLiteDatabase.openDatabase("/data/data/com.gardeza.slidingmenu/databases/rotractclubdb.db",null,SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				// ifnull turns an empty table's NULL maximum into 0, so maxe is 0 for an empty
				// table and that value selects the full load over the incremental one.
				String queryString="SELECT ifnull(max(id),0) from events";
				Cursor c=mdb.rawQuery(queryString, null);			
				c.moveToFirst();
				int maxe=c.getInt(0);
				c.close();
				queryString="SELECT ifnull(max(id),0) from details";
				c=mdb.rawQuery(queryString, null);
				c.moveToFirst();
				int maxp=c.getInt(0);
				c.close();
			
				// First load: the reply must be a JSON object whose keys are row ids and whose
				// values hold the columns, e.g. {"7":{"title":...}} inserts event 7 with status 1.
				// A JSONException ends the loop silently and keeps the rows already inserted.
				if(maxe==0){				
					eventdata = database.selectData("select * from events where city_id=1","genSelectmultiple.php");
					try {	
						JSONObject jObject = new JSONObject(eventdata);	
						Iterator<String> keys = jObject.keys();
						while( keys.hasNext()){
							String key = keys.next(); 
							JSONObject innerJObject = jObject.getJSONObject(key);
							ContentValues icv= new ContentValues();
							icv.put("id", key);icv.put("title", innerJObject.getString("title"));icv.put("venue", innerJObject.getString("venue"));icv.put("date", innerJObject.getString("date"));icv.put("time", innerJObject.getString("time"));icv.put("status", 1);
							mdb.insert("events", null, icv);
						}
					} catch (JSONException e) {				} 
				}else{
					// Incremental load asks only for ids above the local maximum, e.g. maxe 12
					// gives id >12. The "[]" reply is skipped because it is a JSON array, which
					// new JSONObject would reject.
					eventdata=database.selectData("select * from events where id >"+maxe,"genSelectmultiple.php");
					if(!eventdata.equals("[]")){
						try {	
							JSONObject jObject = new JSONObject(eventdata);
							Iterator<String> keys = jObject.keys();
							while( keys.hasNext()){
								String key = keys.next(); 
								JSONObject innerJObject = jObject.getJSONObject(key);
								ContentValues icv= new ContentValues();
								icv.put("id", key);icv.put("title", innerJObject.getString("title"));icv.put("venue", innerJObject.getString("venue"));icv.put("date", innerJObject.getString("date"));icv.put("time", innerJObject.getString("time"));icv.put("status", 0);
								mdb.insert("events", null, icv);
							}
						} catch (JSONException e) {		 }
					}
				}
				// Same choice for details, keyed on maxp; the first load copies every profile
				// column with status 1.
				if(maxp==0){
					profiledata = database.selectData("select * from details where city_id=1","genSelectmultiple.php");
	
				try {	
					JSONObject jObject = new JSONObject(profiledata);
					Iterator<String> keys = jObject.keys();
					while( keys.hasNext()){
						String key = keys.next(); 
						JSONObject innerJObject = jObject.getJSONObject(key);
						ContentValues icv= new ContentValues();
						icv.put("id", key);icv.put("name", innerJObject.getString("name"));icv.put("designation", innerJObject.getString("designation"));icv.put("position", innerJObject.getString("position"));icv.put("post_held", innerJObject.getString("post_held"));
						icv.put("office_addr", innerJObject.getString("office_addr"));icv.put("residental_addr", innerJObject.getString("residental_addr"));icv.put("residental_phone", innerJObject.getString("residental_phone"));
						icv.put("contact_no", innerJObject.getString("contact_no"));icv.put("email_id", innerJObject.getString("email_id"));icv.put("spouse_name", innerJObject.getString("spouse_name"));
						icv.put("children_name", innerJObject.getString("children_name"));icv.put("dob", innerJObject.getString("dob"));icv.put("wedding_anniversary", innerJObject.getString("wedding_anniversary"));
						icv.put("member_since", innerJObject.getString("member_since"));icv.put("type", innerJObject.getString("type"));icv.put("photo", innerJObject.getString("photo"));icv.put("status", 1);
						mdb.insert("details", null, icv);
					}
				} catch (JSONException e) {} 
				}
				else{
					// Newer details rows are marked status 0, as in the events branch.
					profiledata= database.selectData("select * from details where id >"+maxp,"genSelectmultiple.php");
					if(!profiledata.equals("[]")){	
						try {	
							JSONObject jObject = new JSONObject(profiledata);
							Iterator<String> keys = jObject.keys();
							while( keys.hasNext()){
								String key = keys.next(); 
								JSONObject innerJObject = jObject.getJSONObject(key);
								ContentValues icv= new ContentValues();
								icv.put("id", key);icv.put("name", innerJObject.getString("name"));icv.put("designation", innerJObject.getString("designation"));icv.put("position", innerJObject.getString("position"));icv.put("post_held", innerJObject.getString("post_held"));
								icv.put("office_addr", innerJObject.getString("office_addr"));icv.put("residental_addr", innerJObject.getString("residental_addr"));icv.put("residental_phone", innerJObject.getString("residental_phone"));
								icv.put("contact_no", innerJObject.getString("contact_no"));icv.put("email_id", innerJObject.getString("email_id"));icv.put("spouse_name", innerJObject.getString("spouse_name"));
								icv.put("children_name", innerJObject.getString("children_name"));icv.put("dob", innerJObject.getString("dob"));icv.put("wedding_anniversary", innerJObject.getString("wedding_anniversary"));
								icv.put("member_since", innerJObject.getString("member_since"));icv.put("type", innerJObject.getString("type"));icv.put("photo", innerJObject.getString("photo"));icv.put("status", 0);
								mdb.insert("details", null, icv);
							}
						} catch (JSONException e) {}
					}
				}
				// Each key of this reply is an event id to refresh: the event is fetched again and
				// its local row overwritten with status 1. Only then is the sync row deleted, so a
				// failure before the delete leaves it pending for the next run.
				String updateids=database.selectData("select r_details_id from sync where details_id="+myid+" and status=0","genSelectmultiple.php");
				try {
					JSONObject jObject = new JSONObject(updateids);
					Iterator<String> keys = jObject.keys();
					while( keys.hasNext()){
						String key = keys.next();
					String updata = database.selectData("select * from events where id="+key,"genSelectmultiple.php");
					if(updata.trim().equals("[]")) continue; // the event is no longer on the server
					JSONObject jObjectdata = new JSONObject(updata);
					Iterator<String> datakeys = jObjectdata.keys();
					// Only the first entry of the reply is used, and the local update targets
					// dkey, the id the reply carries, not key.
					String dkey = datakeys.next();
					
					JSONObject innerJObject = jObjectdata.getJSONObject(dkey);
					
						ContentValues icv= new ContentValues();
						icv.put("title", innerJObject.getString("title"));icv.put("venue", innerJObject.getString("venue"));icv.put("date", innerJObject.getString("date"));icv.put("time", innerJObject.getString("time"));icv.put("status", 1);
						mdb.update("events", icv, "id=?", new String[]{dkey});
						String Query="delete from sync where details_id="+myid+" and r_details_id="+key;
						database.selectData(Query, "genUpdate.php");
					
					}	
				} catch (JSONException e) { }
				mdb.close();
			}
		}).start();
		 // Stopping here does not wait for the worker thread; it triggers onDestroy, which
		 // schedules the next start about a minute later whether or not this fetch has finished.
		 this.stopSelf();
		// With START_NOT_STICKY the system does not recreate the service after its process is
		// killed; the alarm set in onDestroy is what brings it back.
		return Service.START_NOT_STICKY;
	}
    
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}
    
    // Restart this service one minute after it stops
    @Override
    public void onDestroy() {
           // The PendingIntent always uses request code 0 and the same Intent, so AlarmManager
           // replaces any earlier pending alarm instead of adding another; RTC_WAKEUP fires even
           // while the device sleeps.
           AlarmManager alarm = (AlarmManager)getSystemService(ALARM_SERVICE);
           alarm.set( 
                   AlarmManager.RTC_WAKEUP,
                   System.currentTimeMillis() + (1000 * 60), 
                   PendingIntent.getService(this, 0, new Intent(this, autofetch_Service.class), 0)
           );
        }
}
