/*
 * Checks MainActivity's menu under Robolectric: the photo button against each GPS status and its
 * dialogs, the gallery, calendar, settings, help and info buttons, and the GPS-disabled dialog at
 * start. It also covers the tips dialog until it is turned off, the settings keys and defaults,
 * localized help pages with their swipe, button changes sent through the EVENT_MAIN notifier, the
 * clear callback, and the database dump. setUp resets shared state and starts the menu with tips
 * off; next() reads the intents the menu starts, one per call.
 */
package com.bravania.geophoto;

import static com.bravania.geophoto.TestSupport.cell;
import static com.bravania.geophoto.TestSupport.drawable;
import static com.bravania.geophoto.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravania.callback.EventManager;
import com.bravania.callback.EventNotifier;
import com.bravania.callback.SBSEvent;
import com.bravania.data.database.GestoreDatabase;
import com.bravania.data.databean.ButtonCheckState;
import com.bravania.geophoto.calendar.GeophotoCalendar;
import com.bravania.geophoto.gallery.ImageGallery;
import com.bravania.utility.GestoreImpostazioni;
import com.bravania.utility.MyTips;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The main menu as the launcher brings it up: its buttons, dialogs, tips, help, settings and the
 * callbacks that EventManager routes to it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity main;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// The tips are seen in their own test.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("tips_checkbox", false).commit();
		main = TestSupport.startMain();
		grid = (GridView) main.findViewById(R.id.gridview);
	}

	private Intent next() {
		return shadowOf(main).getNextStartedActivity();
	}

	private void gpsStatus(int status) {
		// Writes the status straight into the settings singleton that the photo button reads.
		GestoreImpostazioni.getInstance(main).setGps_status(status);
	}

	@Test
	public void photoButtonFollowsTheGpsStatus() {
		gpsStatus(1);
		// Status 1 opens the camera at once.
		tap(grid, 100);
		assertEquals(CameraActivity.class.getName(), next().getComponent().getClassName());

		gpsStatus(3);
		tap(grid, 100);
		// Status 3 shows a dialog and starts nothing until its OK button opens the camera and
		// closes it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.s_no_gps_for_photo), ((TextView) dialog.findViewById(R.id.TextInfo)).getText().toString());
		assertNull(next());
		dialog.findViewById(R.id.id_btOk).performClick();
		assertEquals(CameraActivity.class.getName(), next().getComponent().getClassName());
		assertFalse(dialog.isShowing());

		gpsStatus(2);
		tap(grid, 100);
		dialog = ShadowDialog.getLatestDialog();
		// Status 2 shows the activate-GPS text; Cancel closes it and starts nothing.
		assertEquals(main.getString(R.string.s_no_gps_for_photo_activate_gps), ((TextView) dialog.findViewById(R.id.TextInfo)).getText().toString());
		dialog.findViewById(R.id.id_btCancel).performClick();
		assertFalse(dialog.isShowing());
		assertNull(next());

		// Both dialogs exist now: the first one, shown again, closes on its own button.
		gpsStatus(3);
		tap(grid, 100);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.id_btCancel).performClick();
		assertFalse(dialog.isShowing());

		gpsStatus(0);
		tap(grid, 100);
		// Status 0 starts nothing.
		assertNull(next());
	}

	@Test
	public void menuButtonsOpenTheirScreens() {
		Calendar today = Calendar.getInstance();
		tap(grid, 101);
		Intent gallery = next();
		assertEquals(ImageGallery.class.getName(), gallery.getComponent().getClassName());
		// Tag 101 opens the gallery on today, with the zero-based Calendar.MONTH value.
		assertEquals(today.get(Calendar.DAY_OF_MONTH), gallery.getIntExtra("data_calendar_day", -1));
		assertEquals(today.get(Calendar.MONTH), gallery.getIntExtra("data_calendar_month", -1));
		assertEquals(today.get(Calendar.YEAR), gallery.getIntExtra("data_calendar_year", -1));

		tap(grid, 102);
		Intent calendar = next();
		assertEquals(GeophotoCalendar.class.getName(), calendar.getComponent().getClassName());
		Intent chosen = new Intent().putExtra("data_calendar_day", 9).putExtra("data_calendar_month", 1).putExtra("data_calendar_year", 2020);
		// A calendar result starts the gallery with the chosen day, month and year passed on
		// unchanged.
		shadowOf(main).receiveResult(calendar, Activity.RESULT_OK, chosen);
		gallery = next();
		assertEquals(ImageGallery.class.getName(), gallery.getComponent().getClassName());
		assertEquals(Arrays.asList(9, 1, 2020), Arrays.asList(gallery.getIntExtra("data_calendar_day", -1),
				gallery.getIntExtra("data_calendar_month", -1), gallery.getIntExtra("data_calendar_year", -1)));
		// A cancelled result with no data starts nothing.
		shadowOf(main).receiveResult(calendar, Activity.RESULT_CANCELED, null);
		assertNull(next());

		tap(grid, 103);
		assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());
		// Tag 103 opens the settings and tag 111 the help pages.
		tap(grid, 111);
		assertEquals(AiutoFlow.class.getName(), next().getComponent().getClassName());

		tap(grid, 104);
		// Tag 104 opens an info dialog with the launcher icon and text starting "GeoPhoto".
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		assertEquals("ic_launcher", drawable((ImageView) info.findViewById(R.id.ImageInfo)));
		String text = ((TextView) info.findViewById(R.id.TextInfo)).getText().toString();
		assertTrue(text, text.startsWith("GeoPhoto\n"));
	}

	@Test
	public void disabledGpsAtStartLeadsToTheLocationSettings() throws Exception {
		// Clears the menu that setUp started, so the new start sees the disabled provider.
		TestSupport.reset();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		main = TestSupport.startMain();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.id_btOk).performClick();
		// OK in the start dialog opens the system location settings and closes the dialog.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next().getAction());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void tipsShowEveryTipUntilTheyAreTurnedOff() throws Exception {
		TestSupport.reset();
		// Clearing the preferences removes tips_checkbox, so the next start shows the tips dialog.
		PreferenceManager.getDefaultSharedPreferences(main).edit().clear().commit();
		main = TestSupport.startMain();
		MyTips tips = (MyTips) ShadowDialog.getLatestDialog();
		assertTrue(tips.isShowing());
		Set<String> shown = new HashSet<String>();
		// Three hundred presses on next; the set compare ignores order and repeats, so it checks
		// only that every tip in the array was shown and nothing else.
		for (int i = 0; i < 300; i++) {
			tips.findViewById(R.id.btn_prossimo).performClick();
			shown.add(tips.txTips.getText().toString());
		}
		assertEquals(new HashSet<String>(Arrays.asList(main.getResources().getStringArray(R.array.tips))), shown);
		tips.findViewById(R.id.btn_chiudi).performClick();
		assertFalse(tips.isShowing());

		tips.show();
		// "Don't show again" closes the dialog and stores tips_checkbox as false, so a fresh start
		// shows no dialog.
		tips.findViewById(R.id.btn_non_mostrare_piu).performClick();
		assertFalse(tips.isShowing());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("tips_checkbox", true));
		TestSupport.reset();
		// Clears the remembered dialog so the null below means no dialog was made by the new
		// start.
		ShadowDialog.reset();
		main = TestSupport.startMain();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void settingsHoldTheKeysThatTheAppReads() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// These are the keys the other tests set or read.
		for (String key : new String[] { "tips_checkbox", "item_found_checkbox", "notification_proximity", "view_distance" })
			assertTrue(key, settings.findPreference(key) != null);
		android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(settings);
		// With readAgain true the XML defaults are written, giving item_found_checkbox true and
		// view_distance "1000".
		PreferenceManager.setDefaultValues(settings, R.xml.preferences, true);
		assertTrue(preferences.getBoolean("item_found_checkbox", false));
		assertEquals("1000", preferences.getString("view_distance", null));
	}

	private void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		// A leftward drag from x 400 to 100 over 40 ms.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	private String page(Activity help) {
		// Names the drawable of the flow's first child, which is the page on screen.
		return drawable((ImageView) ((android.view.ViewGroup) help.findViewById(R.id.viewflow)).getChildAt(0));
	}

	@Test
	@Config(qualifiers = "it")
	public void helpPagesInTheDeviceLanguageMoveOnASwipe() {
		tap(grid, 111);
		Activity help = Robolectric.buildActivity(AiutoFlow.class, next()).setup().get();
		// With the Italian locale the pages are the "_it" ones, and a left swipe moves from g1 to
		// g2.
		assertEquals("g1_it", page(help));
		swipeLeft(help.findViewById(R.id.viewflow));
		assertEquals("g2_it", page(help));
	}

	@Test
	@Config(qualifiers = "de")
	public void helpFallsBackToEnglish() {
		Activity help = Robolectric.buildActivity(AiutoFlow.class).setup().get();
		// German has no pages of its own, so the English ones show.
		assertEquals("g1_en", page(help));
	}

	@Test
	public void gridCallbacksChangeTheButtons() {
		EventNotifier ev = EventManager.getInstance().getEventNotifier("EVENT_MAIN");
		// Check events swap a button between its "premuto" (pressed) and "rilasciato" (released)
		// images.
		ev.sendEvent_setCheck(101, true);
		assertEquals("pulsante_gallery_premuto", drawable((ImageView) cell(grid, 101).findViewById(R.id.picture)));
		ev.sendEvent_setCheck(new ArrayList<Integer>(Arrays.asList(101, 102)), true);
		assertEquals("pulsante_find_premuto", drawable((ImageView) cell(grid, 102).findViewById(R.id.picture)));
		// Per-button states set 101 pressed and 102 released in one call.
		ev.sendEvent_setCheck(new ArrayList<ButtonCheckState>(Arrays.asList(new ButtonCheckState(101, true), new ButtonCheckState(102, false))));
		assertEquals("pulsante_gallery_premuto", drawable((ImageView) cell(grid, 101).findViewById(R.id.picture)));
		assertEquals("pulsante_find_rilasciato", drawable((ImageView) cell(grid, 102).findViewById(R.id.picture)));

		ev.sendEvent_setActive(new ArrayList<Integer>(Arrays.asList(103)), false);
		// An inactive button is drawn at alpha 80 and ignores taps; active again it returns to
		// 255.
		assertEquals(80, ((ImageView) cell(grid, 103).findViewById(R.id.picture)).getImageAlpha());
		tap(grid, 103);
		assertNull(next());
		ev.sendEvent_setActive(new ArrayList<Integer>(Arrays.asList(103)), true);
		assertEquals(255, ((ImageView) cell(grid, 103).findViewById(R.id.picture)).getImageAlpha());
		ev.sendEvent_setActive(104, false);
		assertEquals(80, ((ImageView) cell(grid, 104).findViewById(R.id.picture)).getImageAlpha());
		tap(grid, 104);
		// Even the info dialog does not open while 104 is inactive.
		assertNull(ShadowDialog.getLatestDialog());

		ev.sendEvent_setBadge(104, "7");
		assertEquals("7", ((TextView) cell(grid, 104).findViewById(R.id.textBadge)).getText().toString());

		// Events 2, 3 and 4 pick the yellow, green and red photo image; indices 0 and 1 are
		// unused.
		String[] colours = { null, null, "giallo", "verde", "rosso" };
		for (int event = 2; event <= 4; event++) {
			ev.sendEvent(event);
			assertEquals("pulsante_photo_" + colours[event] + "_rilasciato", drawable((ImageView) cell(grid, 100).findViewById(R.id.picture)));
		}
	}

	@Test
	public void clearReachesTheClearCallback() {
		final List<String> calls = new ArrayList<String>();
		// The proxy records the name of every method called on it and returns null either way.
		SBSEvent target = (SBSEvent) Proxy.newProxyInstance(SBSEvent.class.getClassLoader(), new Class<?>[] { SBSEvent.class },
				(proxy, method, args) -> calls.add(method.getName()) ? null : null);
		new EventNotifier(target, "EVENT_TEST").sendEvent_clear();
		// sendEvent_clear reaches SBSEvent_clear and calls nothing else on the target.
		assertEquals(Arrays.asList("SBSEvent_clear"), calls);
	}

	@Test
	public void dbDumpCopiesTheDatabase() {
		GestoreDatabase gdb = new GestoreDatabase(main);
		// Stores one row so that the database file exists with content before the dump.
		gdb.insertOrUpdatePhoto(-1, "IMG_2020-01-02-03-04-05.jpg", null, 1, 2, false, "02/01/2020", "");
		File db = new File(gdb.getPathDatabase());
		main.dbDump();
		File dump = new File(main.getFilesDir(), "db_dump.db");
		// The dump is a copy of the same length in the app's files folder, and nothing is written
		// to external storage.
		assertEquals(db.length(), dump.length());
		assertTrue(dump.length() > 0);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "db_dump.db").exists());
	}
}
