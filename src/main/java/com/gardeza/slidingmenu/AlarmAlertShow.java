/*
 * Runs a birthday check in the background. On each start it opens the local member database, and a
 * worker thread looks for members whose dob month and day match today. It launches AlarmCustomShow
 * with the comma-joined names only when there are matches, the local hour is past 8, and the alert
 * has not already been dismissed today. The service stops itself right after starting the thread,
 * and onDestroy books the next start one hour later, so the check repeats. The "lastdate"
 * preference, written by AlarmCustomShow, is the shared state that silences it for the rest of the
 * day.
 */
package com.gardeza.slidingmenu;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint({ "CommitPrefEdits", "SimpleDateFormat" })
public class AlarmAlertShow extends Service{
	SQLiteDatabase db;
	Cursor event;
	SharedPreferences settings;
		
		@SuppressLint("SdCardPath")
		@Override
		public void onCreate() {
			db = SQLiteDatabase.openDatabase("/data/data/com.gardeza.slidingmenu/databases/rotractclubdb.db", null, SQLiteDatabase.OPEN_READWRITE);
			settings = getSharedPreferences("Prefer", MODE_PRIVATE);
		}
		
		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			db.acquireReference(); // the thread's own, as it may outlive this service
			 new Thread(new Runnable() {
				 public void run() {
					
						Date now=new Date();
						CharSequence monthDay = android.text.format.DateFormat.format(
							    "MM-dd", now.getTime());
						String alert=settings.getString("lastdate", "");
						Log.i("lastdate", settings.getString("lastdate", ""));
						SimpleDateFormat df = new SimpleDateFormat("HH");
						String formattedtime = df.format(now.getTime());
						Log.i("time", formattedtime);
						// Goes on only when lastdate is empty or differs from today's yyyy-MM-dd,
						// so once the alert is closed it stays quiet until the date changes.
						if (alert.equals("") || !alert.equals(android.text.format.DateFormat.format("yyyy-MM-dd",now.getTime()).toString())) {
							// HH runs from 00 to 23, so "08" gives 8 and is skipped, while "09"
							// gives 9 and passes; nothing is shown before 9 o'clock.
							if (Integer.valueOf(formattedtime)>8)//hours
							{
								// monthDay has the form MM-dd, matching strftime('%m-%d', dob), so
								// only month and day are compared and the birth year is ignored.
								String query="SELECT name FROM details where strftime('%m-%d',dob)='"+monthDay+"'";
								Cursor alm=db.rawQuery(query, null);
								String names="";	
								if(alm.moveToFirst())
								{
									do
									{
										// Each name gets a leading comma, giving for example
										// ",A,B"; the substring(1) below drops the first character
										// to leave "A,B".
										names=names+","+alm.getString(0);
										
									}while(alm.moveToNext());
									names=names.substring(1);
									Intent alarmIntent = new Intent(getApplicationContext(),
											AlarmCustomShow.class);
									final Bundle bundle = new Bundle();
									bundle.putString("name", names);
									alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									alarmIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
									alarmIntent.putExtras(bundle);
									startActivity(alarmIntent);
								}
								alm.close();
								
							}
						}
						db.close();
				}
			}).start();
			// Stopping at once makes onDestroy run, which closes the service's own database
			// reference and schedules the next run, while the thread keeps the reference it
			// acquired.
			stopSelf();
			return START_NOT_STICKY;
		}
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
		
		@Override
		public void onDestroy() {
			db.close();
			AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
			// 60 * 60000 ms is 3,600,000 ms, one hour; RTC_WAKEUP fires on wall-clock time even
			// while the device sleeps.
			alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (60 * 60000), PendingIntent.getService(this, 0, new Intent(this, AlarmAlertShow.class), 0));
		}
	}
