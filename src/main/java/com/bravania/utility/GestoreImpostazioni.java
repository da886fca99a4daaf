/*
 * Keeps process-wide state in one lazily created instance: the Settings object, last known
 * latitude and longitude, GPS status, the list of places found nearby, the POI activity lock and
 * the camera parameters. The fields are plain getters and setters that save nothing themselves, so
 * their values last only as long as the process.
 */
package com.bravania.utility;

import android.content.Context;
import android.hardware.Camera;

import com.bravania.data.databean.ItemFoundProximity;
import com.bravania.data.databean.Settings;

import java.util.ArrayList;
import java.util.List;

public class GestoreImpostazioni{
	
	private static GestoreImpostazioni instance = null;
	private Settings preferences = null;
	private Context context = null;

	private double longitudine = 0;
	private double latitudine = 0;
	private int gps_status = 0;
	private boolean gps_enable = false;
	
	private boolean bPoiActivityLock = false;
	
	/**
	 * Starts as an empty list; getItemsFound hands out this list itself, not a copy.
	 */
	private List<ItemFoundProximity> itemsFound = new ArrayList<ItemFoundProximity>();

	private Camera.Parameters cameraParameters = null; 
	
	protected GestoreImpostazioni(){
	}

	/**
	 * The first call stores the given context and builds Settings from it; later calls return the
	 * same object and ignore their argument.
	 */
	public static GestoreImpostazioni getInstance(Context cont){
		if (instance == null){
			instance = new GestoreImpostazioni();
			instance.context = cont;
			instance.init();
		}
		return instance;		
	}
	
	/**
	 * Returns null until getInstance(Context) has been called once.
	 */
	public static GestoreImpostazioni getInstance(){
		return instance;		
	}

	public Context getContext(){
		return this.context;
	}

	public Settings getPreferencesPointer(){
		return this.preferences;
	}
	
	private void init(){
		preferences = new Settings(context);
	}

	public double getLongitudine() {
		return longitudine;
	}

	public void setLongitudine(double longitudine) {
		this.longitudine = longitudine;
	}

	public double getLatitudine() {
		return latitudine;
	}

	public void setLatitudine(double latitudine) {
		this.latitudine = latitudine;
	}

	public int getGps_status() {
		return gps_status;
	}

	public void setGps_status(int gps_status) {
		this.gps_status = gps_status;
	}

	public boolean isGps_enable() {
		return gps_enable;
	}

	public void setGps_enable(boolean gps_enable) {
		this.gps_enable = gps_enable;
	}
	
	public List<ItemFoundProximity> getItemsFound() {
		return itemsFound;
	}

	public void setItemsFound(List<ItemFoundProximity> itemsFound) {
		this.itemsFound = itemsFound;
	}

	public boolean isbPoiActivityLock() {
		return bPoiActivityLock;
	}

	public void setbPoiActivityLock(boolean bPoiActivityLock) {
		this.bPoiActivityLock = bPoiActivityLock;
	}

	public Camera.Parameters getCameraParameters() {
		return cameraParameters;
	}

	public void setCameraParameters(Camera.Parameters cameraParameters) {
		this.cameraParameters = cameraParameters;
	}
	
	
}
