/*
 * Runs GPSHandlerService, the proximity alarm and PoiFound together, with Robolectric's
 * LocationManager and AlarmManager standing in for the device. setUp starts MainActivity from the
 * launcher intent, stores three photos at known distances north of the test position and creates
 * the service. One test checks how GNSS and location events set the GPS status and the photo
 * button. The others fire the 60 s alarm by hand through ProximityReceiver: one checks that a
 * nearby photo opens PoiFound with its sound and commands, the other that the poi lock, the
 * item_found_checkbox setting or the GPS status stop it.
 */
package com.bravania.geophoto;

import static com.bravania.geophoto.TestSupport.cell;
import static com.bravania.geophoto.TestSupport.drawable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravania.data.database.GestoreDatabase;
import com.bravania.geophoto.broadcast.GPSHandlerService;
import com.bravania.geophoto.broadcast.ProximityReceiver;
import com.bravania.geophoto.gallery.ImageGallery;
import com.bravania.geophoto.gallery.PoiFound;
import com.bravania.utility.GestoreImpostazioni;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * GPSHandlerService, the 60 s proximity alarm and PoiFound together, with Robolectric's
 * LocationManager and AlarmManager as the device.
 */
@RunWith(RobolectricTestRunner.class)
public class ProximityTest {

	/**
	 * Kept so the last test can destroy the activity and check that the alarm is cancelled.
	 */
	private ActivityController<MainActivity> mainController;
	private MainActivity main;
	private ShadowLocationManager gps;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("tips_checkbox", false).commit();
		// The launcher intent starts another activity; MainActivity is built from the intent it
		// starts.
		mainController = org.robolectric.Robolectric.buildActivity(MainActivity.class,
				shadowOf(TestSupport.launch(new Intent(Intent.ACTION_MAIN))).getNextStartedActivity()).setup();
		main = mainController.get();
		// Stored after the start, whose sync drops rows without files.
		GestoreDatabase gdb = new GestoreDatabase(RuntimeEnvironment.getApplication());
		// About 723 m, 300 m and 1200 m north of the position below.
		gdb.insertOrUpdatePhoto(-1, "IMG_2020-03-05-10-00-00.jpg", null, 9.0, 45.0065, false, "05/03/2020", "");
		// The row for the photo about 300 m away.
		gdb.insertOrUpdatePhoto(-1, "IMG_2020-03-06-10-00-00.jpg", null, 9.0, 45.0027, false, "06/03/2020", "");
		// The row for the photo about 1200 m away.
		gdb.insertOrUpdatePhoto(-1, "IMG_2020-03-07-10-00-00.jpg", null, 9.0, 45.0108, false, "07/03/2020", "");
		// Gives photo id 1, the one about 723 m away, the comment that PoiFound shows.
		gdb.insertOrUpdateUserInfo(-1, 1, "the bridge", "", "", "");
		// Creating the service registers its location listeners before any event is simulated.
		org.robolectric.Robolectric.buildService(GPSHandlerService.class).create();
		gps = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
	}

	private void locate() {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(45.0);
		location.setLongitude(9.0);
		// Puts the device at 45.0, 9.0, the point the stored photos are measured from.
		gps.simulateLocation(location);
		// Runs the queued callbacks so the status and button are updated before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String photoIcon() {
		return drawable((ImageView) cell((GridView) main.findViewById(R.id.gridview), 100).findViewById(R.id.picture));
	}

	private GestoreImpostazioni settings() {
		return GestoreImpostazioni.getInstance();
	}

	@Test
	public void gpsEventsSetTheStatusAndThePhotoButton() {
		assertEquals(GPSHandlerService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		gps.simulateGnssStatusStarted();
		shadowOf(Looper.getMainLooper()).idle();
		// GNSS start alone gives status 3 and the yellow button.
		assertEquals(3, settings().getGps_status());
		assertEquals("pulsante_photo_giallo_rilasciato", photoIcon());

		locate();
		// A location gives status 1, stores the position and turns the button green.
		assertEquals(1, settings().getGps_status());
		assertEquals(45.0, settings().getLatitudine(), 0);
		assertEquals("pulsante_photo_verde_rilasciato", photoIcon());
		gps.simulateGnssStatus(new GnssStatus.Builder().build());
		shadowOf(Looper.getMainLooper()).idle();
		// An empty GNSS status report leaves status 1 unchanged.
		assertEquals(1, settings().getGps_status());

		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Turning the provider off gives status 2, resets the position to 0,0 and turns the button
		// red; the photo button then shows a dialog.
		assertEquals(2, settings().getGps_status());
		assertEquals(0, settings().getLatitudine(), 0);
		assertEquals(0, settings().getLongitudine(), 0);
		assertEquals("pulsante_photo_rosso_rilasciato", photoIcon());
		TestSupport.tap((GridView) main.findViewById(R.id.gridview), 100);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		gps.simulateGnssStatusFirstFix(100);
		shadowOf(Looper.getMainLooper()).idle();
		// A first satellite lock restores status 1 and the green button.
		assertEquals(1, settings().getGps_status());
		assertEquals("pulsante_photo_verde_rilasciato", photoIcon());
	}

	/** Fires the proximity alarm that MainActivity scheduled, as the device would. */
	private void alarm() throws Exception {
		ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		// The alarm repeats every 60 000 ms.
		assertEquals(60000L, scheduled.getIntervalMs());
		// The pending intent's saved intent names ProximityReceiver as its target.
		Intent fired = shadowOf(scheduled.operation).getSavedIntent();
		assertEquals(ProximityReceiver.class.getName(), fired.getComponent().getClassName());
		// The host delivers the alarm's broadcast to the receiver that the manifest declares.
		new ProximityReceiver().onReceive(main.getApplicationContext(), fired);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Robolectric's Activity shadow builds a managed dialog through onCreateDialog(int) alone; a
	 * device hands showDialog's Bundle on to onCreateDialog(int, Bundle), as PoiFound needs.
	 */
	@Implements(Activity.class)
	public static class ShadowDialogArgs extends ShadowActivity {
		@RealObject
		private Activity activity;

		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			// Calls the two-argument onCreateDialog through reflection so that the Bundle reaches
			// it, then shows the dialog it returns.
			Dialog dialog = ReflectionHelpers.callInstanceMethod(activity, "onCreateDialog", ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
			dialog.show();
			return true;
		}
	}

	@Test
	@Config(shadows = ShadowDialogArgs.class)
	public void alarmFindsNearbyPhotosAndPoiFoundShowsThem() throws Exception {
		// Sets the sound path the proximity alert plays.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("notification_proximity", "/system/notification.ogg").commit();
		// Registers a 500 ms clip under that path so the shadow player can start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/system/notification.ogg"), new ShadowMediaPlayer.MediaInfo(500, 0));
		final ShadowMediaPlayer[] sound = new ShadowMediaPlayer[1];
		// Keeps the shadow of the player the alert creates, so its state can be read.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = shadow);
		locate();
		alarm();
		assertEquals(ShadowMediaPlayer.State.STARTED, sound[0].getState());
		PoiFound poi = TestSupport.follow(PoiFound.class, shadowOf(main).getNextStartedActivity()).get();
		LinearLayout thumbnails = (LinearLayout) poi.findViewById(R.id.mygallery);
		// Of the three stored photos only the one about 723 m away is shown, with its distance in
		// kilometres to two decimals.
		assertEquals(1, thumbnails.getChildCount());
		assertEquals("0.73 km", ((EditText) poi.findViewById(R.id.idDistanceValue)).getText().toString());
		// The single thumbnail is found under view id 1.
		View photo = poi.findViewById(1);
		photo.performClick();
		assertEquals("05/03/2020", ((EditText) poi.findViewById(R.id.idDataScattoValue)).getText().toString());
		assertEquals("the bridge", ((EditText) poi.findViewById(R.id.idCommentValue)).getText().toString());
		// PoiFound holds the poi lock while it is open.
		assertTrue(settings().isbPoiActivityLock());

		photo.performLongClick();
		GridView choice = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		// Tag 109 in the long-press dialog starts a geo intent, read through the application.
		TestSupport.tap(choice, 109);
		assertEquals("geo:45.006500,9.000000?z=50&q=45.006500,9.000000 (IMG_2020-03-05-10-00-00.jpg)",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().toString());
		photo.performLongClick();
		TestSupport.tap((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview), 101);
		Intent gallery = shadowOf(poi).getNextStartedActivity();
		// Tag 101 opens the gallery on the photo's day with a zero-based month, then finishes
		// PoiFound.
		assertEquals(ImageGallery.class.getName(), gallery.getComponent().getClassName());
		assertEquals(5, gallery.getIntExtra("data_calendar_day", -1));
		assertEquals(2, gallery.getIntExtra("data_calendar_month", -1));
		assertTrue(poi.isFinishing());
	}

	@Test
	public void noPoiFoundWhileLockedTurnedOffOrWithoutFix() throws Exception {
		locate();
		settings().setbPoiActivityLock(true);
		// Clears earlier close-guard records so the check below counts only this alarm's tick.
		ShadowCloseGuard.reset();
		alarm();
		// While locked, the tick opens no PoiFound.
		assertNull(shadowOf(main).getNextStartedActivity());
		// The tick's read of every photo leaves nothing open.
		assertEquals(0, ShadowCloseGuard.getErrors().size());

		settings().setbPoiActivityLock(false);
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("item_found_checkbox", false).commit();
		// With item_found_checkbox false the tick opens nothing.
		alarm();
		assertNull(shadowOf(main).getNextStartedActivity());

		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("item_found_checkbox", true).commit();
		settings().setGps_status(3);
		// With status 3 the tick opens nothing, though a position was received.
		alarm();
		assertNull(shadowOf(main).getNextStartedActivity());

		mainController.destroy();
		// Destroying the menu cancels the repeating alarm.
		assertNull(shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
	}
}
