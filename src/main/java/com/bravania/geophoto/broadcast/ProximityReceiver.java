/*
 * On each alarm broadcast, compares the current position in GestoreImpostazioni with every photo
 * position in the database. It collects the photos lying more than 500 metres away and no farther
 * than a distance set in preferences. Any matches are stored back into GestoreImpostazioni, and a
 * proximity message goes to the main notifier. onReceive must set the context before
 * controllaProssimita runs, since the preferences, settings and database all use it.
 */
package com.bravania.geophoto.broadcast;

import static com.bravania.utility.Constant.GPS_FIX_DONE;
import static com.bravania.utility.Constant.MESSAGE_VIEW_PROXIMITY_POI;
import static com.bravania.utility.Constant.TAG_EVENT_NOTIFIER_MAIN;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.preference.PreferenceManager;

import com.bravania.callback.EventManager;
import com.bravania.callback.EventNotifier;
import com.bravania.data.database.GestoreDatabase;
import com.bravania.data.databean.Item;
import com.bravania.data.databean.ItemFoundProximity;
import com.bravania.utility.GestoreImpostazioni;

import java.util.ArrayList;
import java.util.List;

public class ProximityReceiver extends BroadcastReceiver 
{
	/**
	 * Set by onReceive on each broadcast; controllaProssimita and loadData depend on it.
	 */
	Context mContext = null;

	/**
	 * Reused across runs, so both lists are cleared at the start of each check before loadData
	 * refills this one.
	 */
	private List<Item>  items = new ArrayList<Item> ();
	private List<ItemFoundProximity>  itemsFound = new ArrayList<ItemFoundProximity> ();
	
	public void controllaProssimita ()
	{   
		// Used only when the stored preference is an empty string; a missing preference yields the
		// "1000" default instead.
		int metri = 500;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        String sMetri = preferences.getString("view_distance", "1000"); //1km default
        
        if (sMetri != null && !sMetri.isEmpty())
        {
        	metri = Integer.parseInt (sMetri);
		}
	   
		int metriMinimi = 500;
		float[] results = new float[1];
        
    	double latitudeAttuale = GestoreImpostazioni.getInstance(mContext).getLatitudine();
        double longitudeAttuale = GestoreImpostazioni.getInstance(mContext).getLongitudine();
        
        // Procede solo se la geolocalizzazione e' attiva
        //-----------------------------------------------------------------------------------------
        int gps_status = GestoreImpostazioni.getInstance(mContext).getGps_status();
    	
        // Runs only with a current fix; otherwise the coordinates may be zero.
        if (gps_status == GPS_FIX_DONE)
        {
            // Clear Liste
            //----------------------------------------------------------
            items.clear();
            itemsFound.clear();
            
            // Carica lista di Item
            //----------------------------------------------------------
            loadData (mContext);
        	
            int iCountItems = items.size();
            int iCnt;
        	
            for (iCnt=0; iCnt < iCountItems; iCnt++)
            {
            	Item item = items.get(iCnt);
        	
        		// Photos with a zero latitude or longitude are treated as having no position and
        		// are skipped.
        		if (item.latitudine != 0 && item.longitudine != 0)
        		{
        			Location.distanceBetween(item.latitudine, item.longitudine, 
    											latitudeAttuale, longitudeAttuale, results);
	      		
        			// The kept range is above 500 and at most metri. With the 1000 default, a
        			// photo 750 m away is kept, while photos 400 m or 1200 m away are not. A
        			// preference of 500 or less matches nothing.
        			if (results[0] <= metri && results[0] > metriMinimi)
        			{
        				ItemFoundProximity itemProx = new ItemFoundProximity (item.id, 
        																	  item.name, 
			      																 item.longitudine, 
			      																 item.latitudine, 
			      																 results[0]);
        				itemsFound.add (itemProx);	
        			}
        		}
            }

            // The found list is published and the proximity message is sent only when at least
            // one item matched; an empty result leaves the previous list in place.
            if (itemsFound.size() > 0)
            {
	        	GestoreImpostazioni.getInstance(mContext).setItemsFound (itemsFound);

	        	EventNotifier ev = EventManager.getInstance().getEventNotifier(TAG_EVENT_NOTIFIER_MAIN);
	        	if (ev != null) {
	        		ev.sendEvent(MESSAGE_VIEW_PROXIMITY_POI);
	        	}
            }
        
	    }
	}
	
	//Carica i dati nella lista
	//-----------------------------------------------------------------------------------------
	private void loadData (Context context)
	{
		GestoreDatabase gdb = new GestoreDatabase (context);
		Cursor cursor = gdb.getAllPhoto();
		
		// Columns 0 to 3 are read as id, name, longitude and latitude; the two empty strings and
		// false fill the remaining constructor arguments.
		if (cursor.moveToFirst())
		{
			do
			{
				//recupera dati dal Db
				int id = cursor.getInt (0);
				String sPhotoName = cursor.getString (1);
				double longitudine = cursor.getDouble(2);
				double latitudine = cursor.getDouble(3);
		
				Item item = new Item (id, sPhotoName, "", "", longitudine, latitudine, false); 
				items.add (item);
		
			} while (cursor.moveToNext());
		}
	
		// The cursor and the database are closed once every row has been read.
		cursor.close();
		gdb.close();
	}
	
	 @Override
	 public void onReceive(Context context, Intent intent) 
	 {
		 mContext = context;
		 // The whole check, including the database read, runs synchronously inside onReceive.
		 controllaProssimita ();
	}
}
