/*
 * Seeds the app's Settings with defaults for version_code, the two init flags and rotate, writing
 * each one only when isExist reports the key missing, so values already stored survive repeated
 * calls.
 */
package com.bravania.utility;

import android.content.Context;

import com.bravania.data.databean.Settings;

public class InitPreferences {
	
	public static void init(final Context context)
	{
		Settings preferences =  new Settings(context);
		
		if (!preferences.isExist("version_code"))
			preferences.put("version_code", "");
		if (!preferences.isExist("init_migrazione"))
			preferences.put("init_migrazione", false);
		if (!preferences.isExist("init_calibrazione"))
			preferences.put("init_calibrazione", false);
		if (!preferences.isExist("rotate"))
			preferences.put("rotate", 0);
		
	}
	
}
