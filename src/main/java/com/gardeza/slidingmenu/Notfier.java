/*
 * Polls the local events table for rows with status 0, marks each one 1 and posts a notification
 * showing its title, so each new event is announced once. Like AlarmAlertShow, the service stops
 * itself right after starting the worker thread, and onDestroy books the next start 20 seconds
 * later, which makes the poll repeat. The status column is the shared flag, and any row inserted
 * with status 0 is picked up on the next pass.
 */
package com.gardeza.slidingmenu;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

public class Notfier extends Service{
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
					Cursor event;
					// Columns come from select *, so index 0 is id and index 1 is title, following
					// the order created in LogIn.createdbase.
					event=db.rawQuery("select * from events where status=0",null);
					if(event.moveToFirst())
					{
						do
						{ 
							 ContentValues ucv=new ContentValues();
							 String idwhere = String.valueOf(event.getInt(0));
							 Log.i("id",idwhere);
							 ucv.put("status",1);
							 // Setting status to 1 is what keeps the next poll, 20 seconds later,
							 // from announcing the same event again.
							 db.update("events", ucv, "id=?",new String[] { idwhere });
							 NotificationManager notif=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
							 Notification notify=new Notification(R.drawable.noti,"Event Added",System.currentTimeMillis());
							 PendingIntent pending=PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), 0);
							 notify.setLatestEventInfo(getApplicationContext(), "Event", event.getString(1), pending);
							 // The event id doubles as the notification id, so a later
							 // notification with the same id replaces the earlier one.
							 notif.notify(event.getInt(0), notify);
							 
						}while(event.moveToNext());
					}
					event.close();
					db.close();
				}
			}).start();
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
			// 20000 ms gives 20 seconds between polls.
			alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (20000), PendingIntent.getService(this, 0, new Intent(this, Notfier.class), 0));
		}
	}
