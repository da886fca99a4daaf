/*
 * Wraps one app-private SharedPreferences file named by PREFS_NAME and offers typed get and put
 * overloads for strings, ints, booleans, longs and doubles. Each put and remove commits through
 * commit(), which writes synchronously before returning, and the double overloads reuse the long
 * ones.
 */
package com.bravania.data.databean;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
	
	 /**
	  * Set once by the constructor; every method reads through it.
	  */
	 private SharedPreferences settings = null;
	 
	 // Application prefs
	 final public static String PREFS_NAME 		= "com.adf.DataSwitch_pref"; 
	 
	 public boolean isExist( String sPref ) {
		 return settings.contains(sPref);
	 }
	 
	 public Settings(Context ctx) {
		 settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	 }
	 
	 public void remove( String key ) {
		 SharedPreferences.Editor editor = settings.edit();
		 editor.remove(key);
		 editor.commit();
	 }
	 
	 public String get( String key, String defaultValue ) {
		 return settings.getString(key, defaultValue);
	 }
	 
	 /**
	  * The second argument is the value written, not a fallback.
	  */
	 public void put( String key, String defaultValue ) {
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putString( key, defaultValue );
		 editor.commit();
	 }
	 
	 public int get( String key, int defaultValue ) {
		 return settings.getInt(key, defaultValue);
	 }
	 
	 public void put( String key, int defaultValue ) {
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putInt( key, defaultValue );
		 editor.commit();
	 }
	 
	 public boolean get( String key, boolean defaultValue ) {
		 return settings.getBoolean(key, defaultValue);
	 }
	 
	 public void put( String key, boolean defaultValue ) {
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putBoolean( key, defaultValue );
		 editor.commit();
	 }
	 
	 public long get( String key, long defaultValue ) {
		 return settings.getLong(key, defaultValue);
	 }
	 
	 public void put( String key, long defaultValue ) {
		 SharedPreferences.Editor editor = settings.edit();
		 editor.putLong( key, defaultValue );
		 editor.commit();
	 }
	 
	 // Doubles are stored as their raw long bits
	 public double get( String key, double defaultValue ) {
		 
		 // With a default of 1.5 and no stored key, the bits of 1.5 go in as the long default and
		 // convert back to 1.5; a key written by put(String, long) is instead read back as
		 // whatever double those bits form.
		 return Double.longBitsToDouble( get( key, Double.doubleToRawLongBits( defaultValue) ) );

	 }
	 
	 public void put( String key, double defaultValue) {
		 
		 put( key, Double.doubleToRawLongBits( defaultValue) );
	 }
	 
	 
}
