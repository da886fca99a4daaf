/*
 * Keeps the app's GPS state. It requests GPS position updates and GNSS status events, and turns
 * each into a fix status (none, in progress or done) plus current coordinates, both stored in the
 * GestoreImpostazioni singleton. It also sends a matching view message to the notifier registered
 * under TAG_EVENT_NOTIFIER_MAIN whenever that notifier exists. GNSS callbacks are forwarded as
 * GpsStatus event codes to MyGPSListener, while MyLocationListener records each new position and
 * its arrival time. Those two shared fields decide whether satellite updates count as a live fix;
 * registration happens in onCreate and is undone in onDestroy.
 */
package com.bravania.geophoto.broadcast;

import static com.bravania.utility.Constant.GPS_FIX_DONE;
import static com.bravania.utility.Constant.GPS_FIX_IN_PROGRESS;
import static com.bravania.utility.Constant.GPS_FIX_NONE;
import static com.bravania.utility.Constant.MESSAGE_VIEW_GPS_DONE;
import static com.bravania.utility.Constant.MESSAGE_VIEW_GPS_IN_PROGRESS;
import static com.bravania.utility.Constant.MESSAGE_VIEW_GPS_NONE;
import static com.bravania.utility.Constant.TAG_EVENT_NOTIFIER_MAIN;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import com.bravania.callback.EventManager;
import com.bravania.callback.EventNotifier;
import com.bravania.utility.GestoreImpostazioni;

//Il servizio OnLocationChanged serve per aggiornare progressivamente la latitudine e longitudine
//mentre i sevizi OnProviderDisabled, OnProviderEnabled e OnGpsStatusChanged servono per dare
//aggiornamenti sullo stato dell'sgps ai fini della visualizzazione dell'icona nella statusbar in alto a destra

public class GPSHandlerService extends Service 
{
	/**
	 * Minimum time between location updates, in milliseconds. The 6000 ms freshness test in
	 * MyGPSListener is twice this value, which tolerates one missed update.
	 */
	protected static final long GPS_UPDATE_TIME_INTERVAL  = 3000;
	/**
	 * Zero metres, so updates are governed by time alone.
	 */
	protected static final float  GPS_UPDATE_DISTANCE_INTERVAL = 0;

	private LocationManager mlocManager = null;
	private MyGPSListener mGpsListener = null;
	private LocationListener mlocListener = null;
	/**
	 * The last position received and the elapsedRealtime at which it arrived; together they tell
	 * whether the fix is still fresh.
	 */
	private Location mLastLocation = null;
	private long mLastLocationMillis = 0;

	public GPSHandlerService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// The listeners are built before the registration below, because the GNSS callback
		// forwards straight into mGpsListener.
		if (mGpsListener == null)
			mGpsListener = new MyGPSListener();
		if (mlocListener == null)
			mlocListener = new MyLocationListener();
	    
	    // The null check limits registration to once per service instance; onDestroy unregisters
	    // and clears the manager.
	    if (mlocManager == null)
	    {
	    	/* Use the LocationManager class to obtain GPS locations.. */
	    	mlocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE); 
	    	
	    	// The status listener drives the status-bar icon, and the location listener below
	    	// supplies the coordinates; both are removed in onDestroy. GpsStatus listeners are
	    	// refused from API 31 on, so the GNSS callback hands each event on to the listener.
	    	mlocManager.registerGnssStatusCallback(mGnssCallback); 

	    	mlocManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 
	    										GPS_UPDATE_TIME_INTERVAL, 
			    								GPS_UPDATE_DISTANCE_INTERVAL, 
			    								mlocListener);
	    }
	}
	
	@Deprecated
	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) 
	{
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) 
	{
		// Returning null means clients cannot bind, so the service works only when started.
		return null;
	}

	
	@Override
	public void onRebind(Intent intent) 
	{
		super.onRebind(intent);
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
	    // mlocManager, set in onCreate, is used here to remove both registrations before the
	    // references are cleared below.
	    mlocManager.unregisterGnssStatusCallback(mGnssCallback); 
	    
	    mlocManager.removeUpdates(mlocListener);

	    mlocManager = null;
	    mGpsListener = null;
	    mlocListener = null;
	}
	
	// Hands each GNSS event on to MyGPSListener as the GpsStatus event that it handles
	private GnssStatus.Callback mGnssCallback = new GnssStatus.Callback() 
	{
		@Override
		public void onStarted() 
		{
			mGpsListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
		}

		@Override
		public void onStopped() 
		{
			mGpsListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
		}

		@Override
		public void onFirstFix(int ttffMillis) 
		{
			// The time-to-first-fix value is dropped; only the kind of event is forwarded.
			mGpsListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
		}

		@Override
		public void onSatelliteStatusChanged(GnssStatus status) 
		{
			// Satellite updates arrive repeatedly, so each one re-checks fix freshness in
			// MyGPSListener.
			mGpsListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		}
	};

	// Class for listening for events from the external GPS Receiver
	private class MyGPSListener implements GpsStatus.Listener 
	{
		@Override
		public void onGpsStatusChanged(int event) 
		{
			
			EventNotifier ev;
			
	        // Each case writes the status to GestoreImpostazioni before notifying, so a view
	        // reacting to the message reads the new status.
	        switch (event) 
	        {
	        case GpsStatus.GPS_EVENT_STARTED:
                GestoreImpostazioni.getInstance(getApplicationContext()).setGps_status (GPS_FIX_IN_PROGRESS);
	  	        ev = EventManager.getInstance().getEventNotifier(TAG_EVENT_NOTIFIER_MAIN);
	  	        if (ev != null) {
	  	        	ev.sendEvent(MESSAGE_VIEW_GPS_IN_PROGRESS);
	  	        }

	  	        // Coordinates are zeroed whenever the status leaves done, so stale values are not
	  	        // kept alongside a status that is not done.
	  	        resetLocation();

	            break;
            
	        case GpsStatus.GPS_EVENT_STOPPED:
                GestoreImpostazioni.getInstance(getApplicationContext()).setGps_status (GPS_FIX_NONE);
	  	        ev = EventManager.getInstance().getEventNotifier(TAG_EVENT_NOTIFIER_MAIN);
	  	        if (ev != null) {
	  	        	ev.sendEvent(MESSAGE_VIEW_GPS_NONE);
	  	        }
	  	        
	  	        resetLocation();  

	            break;
	            
	        // A first fix sets done without touching the coordinates; those are filled in by
	        // MyLocationListener.
	        case GpsStatus.GPS_EVENT_FIRST_FIX:
                GestoreImpostazioni.getInstance(getApplicationContext()).setGps_status (GPS_FIX_DONE);
	  	        ev = EventManager.getInstance().getEventNotifier(TAG_EVENT_NOTIFIER_MAIN);
	  	        if (ev != null) {
	  	        	ev.sendEvent(MESSAGE_VIEW_GPS_DONE);
	  	        }
				
	         	break;
	         	
	        case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
	        	
	    		// A fix is live only if a location has arrived and is under 6000 ms old. Example:
	    		// with the last update at elapsed 100000 ms, at 105000 the age is 5000 and the
	    		// status is done. At 107000 the age is 7000, so the status falls back to in
	    		// progress and the coordinates are zeroed. Using elapsedRealtime keeps wall-clock
	    		// changes out of the age.
	    		boolean isGPSFix = (mLastLocation != null && SystemClock.elapsedRealtime() - mLastLocationMillis < 6000);

	    		if (isGPSFix) 
	    		{ 
	                GestoreImpostazioni.getInstance(getApplicationContext()).setGps_status (GPS_FIX_DONE);
	    	        ev = EventManager.getInstance().getEventNotifier(TAG_EVENT_NOTIFIER_MAIN);
	    	        if (ev != null) {
	    	        	ev.sendEvent(MESSAGE_VIEW_GPS_DONE);
	    	        }

	         	}
	    		else
	    		{
	    			// GPS attivo ma ao prende fix ancora
	                GestoreImpostazioni.getInstance(getApplicationContext()).setGps_status (GPS_FIX_IN_PROGRESS);
	  	        	ev = EventManager.getInstance().getEventNotifier(TAG_EVENT_NOTIFIER_MAIN);
	  	        	if (ev != null) {
	  	        		ev.sendEvent(MESSAGE_VIEW_GPS_IN_PROGRESS);
	  	        	}
	  	        	
		  	        resetLocation();  
	    		}
	            break;
	            
	        default : break;
	        }
	    }
	}
	
	//Listener che recupera longitudine e latitudine correnti
	public class MyLocationListener implements LocationListener
	{
		@Override
		public void onLocationChanged(Location location) 
		{
			EventNotifier ev;
			
			// A null location is ignored, leaving the status, coordinates and timestamp untouched.
			if (location != null)
			{
				// reset GPS age
				mLastLocationMillis = SystemClock.elapsedRealtime();
				
                // The status and both coordinates are stored before the message is sent, so
                // receivers see the new position.
                GestoreImpostazioni.getInstance(getApplicationContext()).setGps_status (GPS_FIX_DONE);
                GestoreImpostazioni.getInstance(getApplicationContext()).setLongitudine (location.getLongitude());
                GestoreImpostazioni.getInstance(getApplicationContext()).setLatitudine (location.getLatitude());
                
                ev = EventManager.getInstance().getEventNotifier(TAG_EVENT_NOTIFIER_MAIN);
                if (ev != null) {
                	ev.sendEvent(MESSAGE_VIEW_GPS_DONE);
                }
                
                // Saved last, so the freshness check in MyGPSListener measures against this
                // location and the time just recorded.
                mLastLocation = location;
			}
		}

		@Override
		public void onProviderDisabled(String provider) 
		{
			EventNotifier ev;
			
            // A disabled provider means no fix, so the status drops to none and the coordinates
            // are zeroed.
            GestoreImpostazioni.getInstance(getApplicationContext()).setGps_status(GPS_FIX_NONE);
	        ev = EventManager.getInstance().getEventNotifier(TAG_EVENT_NOTIFIER_MAIN);
	        if (ev != null) {
	        	ev.sendEvent(MESSAGE_VIEW_GPS_NONE);
	        }

		    resetLocation();  
		}

		@Override
		public void onProviderEnabled(String provider) 
		{
	        EventNotifier ev;

            // Enabling the provider only starts the search; the status stays in progress until a
            // location or fix event arrives.
            GestoreImpostazioni.getInstance(getApplicationContext()).setGps_status(GPS_FIX_IN_PROGRESS);
	        ev = EventManager.getInstance().getEventNotifier(TAG_EVENT_NOTIFIER_MAIN);
	        if (ev != null) {
	        	ev.sendEvent(MESSAGE_VIEW_GPS_IN_PROGRESS);
	        }
	        
	        resetLocation();  
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) 
		{
				
	            // Ritorna lo stato di erogazione del servizio:
	            //
	            // OUT_OF_SERVICE                                                    0
	            // TEMPORARILY_UNAVAILABLE                                           1
	            // AVAILABLE                                                         2
	            
		}
	}

	/**
	 * Zero latitude and longitude stand for no known position. ProximityReceiver also skips items
	 * whose coordinates are zero, and it only runs when the status is done.
	 */
	public void resetLocation ()
	{
        GestoreImpostazioni.getInstance(getApplicationContext()).setLongitudine(0);
        GestoreImpostazioni.getInstance(getApplicationContext()).setLatitudine (0);
	}
	
}
