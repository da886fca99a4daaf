package com.bravania.geophoto;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Impostazioni: tips_checkbox, item_found_checkbox, notification_proximity and view_distance, kept in
 * the default SharedPreferences where MainActivity, MyTips and ProximityReceiver read them.
 */
public class SettingsActivity extends PreferenceActivity {

	/**
	 * addPreferencesFromResource is deprecated on PreferenceActivity; the annotation silences only
	 * that warning.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
