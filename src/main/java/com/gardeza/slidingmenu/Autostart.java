/*
 * Starts the three background services, autofetch_Service, Notfier and AlarmAlertShow, whenever
 * this receiver gets a broadcast, restarting their self-rescheduling chains. The same three starts
 * appear in LogIn.startmain, so both lists need to change together.
 */
package com.gardeza.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Autostart extends BroadcastReceiver {         

	@Override
	    public void onReceive(Context context, Intent intent) {

	    	//intent to start the service as background running process.
	        Intent serviceIntent = new Intent(context, autofetch_Service.class);
	        context.startService(serviceIntent);
	        
	      //intent to start the service as background running process.
	        Intent servicenotif = new Intent(context, Notfier.class);
	        context.startService(servicenotif);
	        
	        //intent to start the service as background running process.
	        Intent servicebirthday = new Intent(context, AlarmAlertShow.class);
	        context.startService(servicebirthday);
	    }
	}
