/*
 * Tests the splash screen's start-up work under Robolectric. The launch tests seed external
 * storage or the database, start the splash through TestSupport.launch, and then check three
 * things: that MainActivity is the next activity, which rows GestoreDatabase returns for a day,
 * and which copies exist in the gallery, .img and .tmb folders. The last two tests call
 * GestoreDatabase directly, without launching anything.
 */
package com.bravania.geophoto.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import com.bravania.data.database.GestoreDatabase;
import com.bravania.geophoto.MainActivity;
import com.bravania.geophoto.TestSupport;
import com.bravania.utility.Exif;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The launcher's own jobs: importing shared pictures, syncing the repository folder with the
 * database, and the data calls that rest on DbHelper's schema.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		// Clears the GestoreImpostazioni and EventManager singletons before anything builds them;
		// otherwise the state left by the previous test would carry into this one.
		TestSupport.reset();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Writes a blue 64x48 JPEG and then EXIF coordinates through Exif. The later assertions read
	 * 45.5 as latitude and -9.25 as longitude. A null dateTime leaves the EXIF date unset.
	 */
	private File jpegWithGps(File file, String dateTime) throws Exception {
		TestSupport.jpeg(file, 64, 48);
		new Exif().writeCoordinateToExif(context, file, 45.5, -9.25, "1");
		if (dateTime != null) {
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			exif.setAttribute(ExifInterface.TAG_DATETIME, dateTime);
			exif.saveAttributes();
		}
		return file;
	}

	/**
	 * Checks all three folders, gallery, .img and .tmb. The assertion message starts with the
	 * folder, so a failure names the copy that is wrong.
	 */
	private void assertRepository(String name, boolean exists) {
		for (String folder : new String[] { "", ".img", ".tmb" })
			assertEquals(folder + name, exists, new File(TestSupport.repository(folder), name).exists());
	}

	/** The day's rows as "name longitude latitude". */
	private String rows(String day) {
		// Columns 2, 3 and 4 are read as name, longitude and latitude, and the doubles print in
		// Java's form, as in -9.25 or 0.0.
		Cursor cursor = new GestoreDatabase(context).getPhotoByDate(day);
		String rows = "";
		while (cursor.moveToNext())
			rows += cursor.getString(2) + " " + cursor.getDouble(3) + " " + cursor.getDouble(4) + ";";
		return rows;
	}

	private void launchedMain(Intent intent) throws Exception {
		// Only checks the intent for MainActivity; it never builds MainActivity.
		Intent next = shadowOf(TestSupport.launch(intent)).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void sharedPicturesAreImported() throws Exception {
		File shared = new File(Environment.getExternalStorageDirectory(), "Download");
		File withExif = jpegWithGps(new File(shared, "holiday.jpg"), "2019:07:14 08:30:00");
		File named = TestSupport.jpeg(new File(shared, "IMG_2018-02-03-04-05-06.jpg"), 64, 48);
		// A file that is no picture comes first and stops none of the others; as on a device, it
		// decodes to null.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		File broken = new File(shared, "IMG_2017-03-03-03-03-03.jpg");
		// An empty file. With invalid image data refused, BitmapFactory decodes it to null. It
		// comes first in the stream, so the two pictures after it must still be imported.
		new FileOutputStream(broken).close();
		Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg");
		send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(Arrays.asList(Uri.fromFile(broken), Uri.fromFile(withExif), Uri.fromFile(named))));
		launchedMain(send);

		// The EXIF date 2019:07:14 08:30:00 renames holiday.jpg to IMG_2019-07-14-08-30-00.jpg and
		// files its row under 14/07/2019. The second file has no EXIF, so it keeps its name, gets
		// its day from that name and stores 0.0 for both coordinates.
		assertEquals("IMG_2019-07-14-08-30-00.jpg -9.25 45.5;", rows("14/07/2019"));
		assertEquals("IMG_2018-02-03-04-05-06.jpg 0.0 0.0;", rows("03/02/2018"));
		assertRepository("IMG_2019-07-14-08-30-00.jpg", true);
		assertRepository("IMG_2018-02-03-04-05-06.jpg", true);
		String gallery = new File(TestSupport.repository(""), "IMG_2019-07-14-08-30-00.jpg").getAbsolutePath();
		// The positive latitude 45.5 gives N, and the negative longitude -9.25 gives W.
		assertEquals("N", Exif.getExifData(gallery, "GPSLatitudeRef"));
		assertEquals("W", Exif.getExifData(gallery, "GPSLongitudeRef"));
	}

	@Test
	public void pictureInsideTheAppsDataIsRefused() throws Exception {
		// A picture under the app's own data directory must produce no row and no copy in any of
		// the three folders.
		File inside = jpegWithGps(new File(context.getApplicationInfo().dataDir, "files/IMG_2015-05-05-05-05-05.jpg"), "2015:05:05 05:05:05");
		launchedMain(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(inside)));
		assertEquals("", rows("05/05/2015"));
		assertRepository("IMG_2015-05-05-05-05-05.jpg", false);
	}

	@Test
	public void startLinksNewFilesAndDropsOrphanRows() throws Exception {
		// Has coordinates but no EXIF date, so its row is expected under 02/01/2017, the day taken
		// from its name.
		jpegWithGps(new File(TestSupport.repository(""), "IMG_2017-01-02-03-04-05.jpg"), null);
		for (String folder : new String[] { ".img", ".tmb" })
			TestSupport.jpeg(new File(TestSupport.repository(folder), "IMG_2016-06-06-06-06-06.jpg"), 8, 8);
		// A row whose picture exists only in .img and .tmb. After the launch, the row and both
		// copies are expected to be gone.
		new GestoreDatabase(context).insertOrUpdatePhoto(-1, "IMG_2016-06-06-06-06-06.jpg", null, 1, 1, false, "06/06/2016", "");
		launchedMain(new Intent(Intent.ACTION_MAIN));

		assertEquals("IMG_2017-01-02-03-04-05.jpg -9.25 45.5;", rows("02/01/2017"));
		assertRepository("IMG_2017-01-02-03-04-05.jpg", true);
		assertEquals("", rows("06/06/2016"));
		assertFalse(new File(TestSupport.repository(".img"), "IMG_2016-06-06-06-06-06.jpg").exists());
		assertFalse(new File(TestSupport.repository(".tmb"), "IMG_2016-06-06-06-06-06.jpg").exists());

		// A gallery folder that can't be listed, here a file in its place, leaves the rows alone.
		File folder = TestSupport.repository("");
		// Moves the gallery folder aside and puts a plain file at its path, so listing the gallery
		// fails. The row kept by the first launch must survive the second launch.
		folder.renameTo(new File(folder.getParentFile(), "moved"));
		folder.createNewFile();
		launchedMain(new Intent(Intent.ACTION_MAIN));
		assertEquals("IMG_2017-01-02-03-04-05.jpg -9.25 45.5;", rows("02/01/2017"));
	}

	@Test
	public void groupQueriesJoinTheirRows() {
		GestoreDatabase gdb = new GestoreDatabase(context);
		gdb.insertOrUpdatePhoto(-1, "IMG_a.jpg", null, 9.1, 45.1, false, "01/01/2020", "");
		gdb.insertOrUpdateUserInfo(-1, 1, "first comment", "first", "", "");
		gdb.insertOrUpdateUserInfo(-1, 1, "second comment", "second", "", "");
		gdb.insertOrUpdateGroup(-1, 1, 1);
		gdb.insertOrUpdateGroupPhotoRel(-1, 1, 2);

		// moveToFirst must succeed, so the group's join returns at least one photo.
		Cursor photos = gdb.getElencoFotoFromGroup(1);
		assertTrue(photos.moveToFirst());
		assertEquals("IMG_a.jpg", photos.getString(2));
		Cursor info = gdb.getUserInfoFromGroup(1);
		// Two user-info rows were inserted, but the group query yields only one row, the second
		// comment.
		assertEquals(1, info.getCount());
		info.moveToFirst();
		assertEquals("second comment", info.getString(1));
		// The group lookup is keyed by today's date in dd/MM/yyyy form, not by a fixed day.
		Cursor groups = gdb.getElencoGruppiFromData(com.bravania.utility.Utility.dateToString(new java.util.Date(), "dd/MM/yyyy"));
		assertTrue(groups.moveToFirst());
		assertEquals(2, groups.getInt(1));
		assertEquals(1, groups.getInt(3));
	}

	@Test
	public void versionOneGainsTheLocalityAndKeepsItsRows() {
		// Builds a version 1 database by hand: GEO_PHOTO without GEO_LOCALITY and with one row.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("GeoPhotoDB"), null);
		old.execSQL("CREATE TABLE GEO_PHOTO (ID integer PRIMARY KEY AUTOINCREMENT, PHOTO_NAME text NOT NULL, PHOTO_PERS_NAME text,"
				+ " LONGITUDE double, LATITUDE double, FLAG_DELETE boolean NOT NULL, DATA_MODIFY date NOT NULL, DATA_PHOTO date NOT NULL)");
		old.execSQL("INSERT INTO GEO_PHOTO (PHOTO_NAME, LONGITUDE, LATITUDE, FLAG_DELETE, DATA_MODIFY, DATA_PHOTO) VALUES ('IMG_old.jpg', 1, 2, 0, '01/01/2014', '01/01/2014')");
		old.setVersion(1);
		old.close();

		// The upgrade must add GEO_LOCALITY, which stays null, and keep IMG_old.jpg readable at
		// column 1.
		new GestoreDatabase(context).upgradeDatabase();
		Cursor all = new GestoreDatabase(context).getAllPhoto();
		assertTrue(all.moveToFirst());
		assertEquals("IMG_old.jpg", all.getString(1));
		assertTrue(all.isNull(all.getColumnIndex("GEO_LOCALITY")));
	}
}
