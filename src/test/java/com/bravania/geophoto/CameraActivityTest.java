/*
 * Takes a photo through MainActivity's photo button with a simulated GPS fix, playing the camera
 * app by writing a JPEG at the path the capture intent asks for. It then checks the database row,
 * the thumbnail's size and the GPS EXIF in all three folders. A cancelled capture must leave
 * neither file nor row.
 */
package com.bravania.geophoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.GridView;

import com.bravania.data.database.GestoreDatabase;
import com.bravania.data.databean.LatLonDecimal;
import com.bravania.geophoto.broadcast.GPSHandlerService;
import com.bravania.utility.Exif;
import com.bravania.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Date;

/**
 * A photo taken from the photo button with a GPS fix: the test plays the device's camera app.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// Tips are turned off before MainActivity starts, since MyTips reads this preference.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("tips_checkbox", false).commit();
		main = TestSupport.startMain();
		Robolectric.buildService(GPSHandlerService.class).create();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(45.4642);
		location.setLongitude(9.19);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Idling the main looper lets the simulated fix reach the service before any photo is
		// taken.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the camera from the photo button and returns the picture's path that it asks the camera app for. */
	private Activity openCamera() {
		// 100 is the photo button's tag.
		TestSupport.tap((GridView) main.findViewById(R.id.gridview), 100);
		return TestSupport.follow(CameraActivity.class, shadowOf(main).getNextStartedActivity()).get();
	}

	private Cursor todaysPhotos() {
		return new GestoreDatabase(main).getPhotoByDate(Utility.dateToString(new Date(), "dd/MM/yyyy"));
	}

	private void assertGps(File file) {
		String path = file.getAbsolutePath();
		LatLonDecimal gps = new Exif().convertExifCoordinatesToDegree(Exif.getExifData(path, "GPSLatitude"), Exif.getExifData(path, "GPSLatitudeRef"),
				Exif.getExifData(path, "GPSLongitude"), Exif.getExifData(path, "GPSLongitudeRef"));
		assertEquals(path, 45.4642, gps.getLatitudine(), 1 / 3600.0);
		assertEquals(path, 9.19, gps.getLongitudine(), 1 / 3600.0);
	}

	/** In Italian the seconds come with a decimal comma. */
	@Test
	@Config(qualifiers = "it")
	public void photoIsStoredWithItsPosition() throws Exception {
		Activity camera = openCamera();
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File picture = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The camera must be asked to write into the .img folder.
		assertEquals(TestSupport.repository(".img"), picture.getParentFile());
		// Stands in for the camera app's output: a real 640 by 480 JPEG at that path.
		TestSupport.jpeg(picture, 640, 480);
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		assertTrue(camera.isFinishing());

		Cursor row = todaysPhotos();
		assertEquals(1, row.getCount());
		row.moveToFirst();
		String name = picture.getName();
		assertEquals(name, row.getString(2));
		assertEquals(Utility.convertImageNameToData(name), row.getString(1));
		// Column 3 holds the longitude and column 4 the latitude.
		assertEquals(9.19, row.getDouble(3), 1e-9);
		assertEquals(45.4642, row.getDouble(4), 1e-9);

		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(new File(TestSupport.repository(".tmb"), name).getAbsolutePath(), size);
		assertEquals(200, size.outWidth);
		// A 640 by 480 picture still yields a 200 by 200 thumbnail; only the bounds are decoded.
		assertEquals(200, size.outHeight);
		for (String folder : new String[] { ".img", ".tmb", "" })
			assertGps(new File(TestSupport.repository(folder), name));
		// The generated JPEG has no orientation tag, so CameraActivity's default of "0" is what
		// gets written.
		assertEquals("0", Exif.getExifData(new File(TestSupport.repository(""), name).getAbsolutePath(), "Orientation"));
	}

	@Test
	public void cancelledCaptureLeavesNothing() throws Exception {
		Activity camera = openCamera();
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		File picture = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// An empty file, as a camera leaves behind when cancelled, which must be deleted.
		picture.createNewFile();
		shadowOf(camera).receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertTrue(camera.isFinishing());
		assertFalse(picture.exists());
		assertEquals(0, todaysPhotos().getCount());
	}
}
