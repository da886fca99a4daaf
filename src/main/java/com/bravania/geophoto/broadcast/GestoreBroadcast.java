/*
 * Starts and stops a repeating alarm that broadcasts to ProximityReceiver. Both methods build the
 * same Intent with request code 0 and flags 0. The PendingIntent made in stop therefore matches
 * the one scheduled in start, so cancel removes that alarm.
 */
package com.bravania.geophoto.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class GestoreBroadcast 
{
	public static void startScheduler_ControlloProssimitaReceiver (Context context, long lTempoRefresh)
	{
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Intent myIntent = new Intent(context, ProximityReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);
       
        // The first run is at the current wall-clock time, then one every lTempoRefresh
        // milliseconds; RTC_WAKEUP wakes the device for each run.
        Calendar current = Calendar.getInstance();

        //schedule the next  update
        am.setRepeating(AlarmManager.RTC_WAKEUP, current.getTimeInMillis(), lTempoRefresh, pendingIntent);
	}
	
	public static void stopScheduler_ControlloProssimitaReceiver (Context context)
	{
		Intent myIntent = new Intent(context, ProximityReceiver.class);
	    
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);
	       
	    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	    alarmManager.cancel(pendingIntent);
	}
	
	
}
