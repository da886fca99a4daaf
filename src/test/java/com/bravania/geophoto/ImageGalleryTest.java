package com.bravania.geophoto;

import static com.bravania.geophoto.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.bravania.data.database.GestoreDatabase;
import com.bravania.data.databean.Item;
import com.bravania.geophoto.SendMail.SendMail;
import com.bravania.geophoto.calendar.GeophotoCalendar;
import com.bravania.geophoto.gallery.CommentaFoto;
import com.bravania.geophoto.gallery.ImageGallery;
import com.bravania.geophoto.gallery.ImageViewer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/**
 * The gallery of 05/03/2020, opened as MainActivity opens it on a calendar result, with two photos
 * that day and one on another day.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryTest {

	static final String[] NAMES = { "IMG_2020-03-05-10-00-00.jpg", "IMG_2020-03-05-11-00-00.jpg", "IMG_2020-03-06-09-00-00.jpg" };

	private ImageGallery gallery;
	private GridView photos;
	private GridView commands;

	/** Stores a photo as the app does: files in the three folders and its GEO_PHOTO row. */
	static void store(String name, String day, double longitude, double latitude) throws Exception {
		for (String folder : new String[] { "", ".img", ".tmb" })
			TestSupport.jpeg(new File(TestSupport.repository(folder), name), 40, 30);
		new GestoreDatabase(RuntimeEnvironment.getApplication()).insertOrUpdatePhoto(-1, name, null, longitude, latitude, false, day, "");
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("tips_checkbox", false).commit();
		store(NAMES[0], "05/03/2020", 9.19, 45.46);
		store(NAMES[1], "05/03/2020", 0, 0);
		store(NAMES[2], "06/03/2020", 9.2, 45.5);
		MainActivity main = TestSupport.startMain();
		Intent chosen = new Intent().putExtra("data_calendar_day", 5).putExtra("data_calendar_month", 2).putExtra("data_calendar_year", 2020);
		tap((GridView) main.findViewById(R.id.gridview), 102);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, chosen);
		gallery = TestSupport.follow(ImageGallery.class, shadowOf(main).getNextStartedActivity()).get();
		photos = (GridView) gallery.findViewById(R.id.gridphoto);
		commands = (GridView) gallery.findViewById(R.id.gridview);
	}

	private void longPress(int position) {
		photos.getOnItemLongClickListener().onItemLongClick(photos, null, position, 0);
	}

	private Intent next() {
		return shadowOf(gallery).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private ArrayList<Item> items(Intent intent) {
		return (ArrayList<Item>) intent.getSerializableExtra("com.bravania.geophoto.Item");
	}

	@Test
	public void showsTheDayAndDeletesTheSelection() {
		assertEquals("05/03/2020", gallery.getTitle().toString());
		assertEquals(2, photos.getAdapter().getCount());

		photos.performItemClick(null, 1, 0);
		Intent viewer = next();
		assertEquals(ImageViewer.class.getName(), viewer.getComponent().getClassName());
		assertEquals(NAMES[1], items(viewer).get(0).name);

		longPress(0);
		longPress(1);
		tap(commands, 107);
		assertEquals(0, photos.getAdapter().getCount());
		GestoreDatabase gdb = new GestoreDatabase(gallery);
		assertEquals(0, gdb.getPhotoByDate("05/03/2020").getCount());
		assertEquals(1, gdb.getPhotoByDate("06/03/2020").getCount());
		for (String folder : new String[] { "", ".img", ".tmb" }) {
			assertFalse(new File(TestSupport.repository(folder), NAMES[0]).exists());
			assertFalse(new File(TestSupport.repository(folder), NAMES[1]).exists());
			assertTrue(new File(TestSupport.repository(folder), NAMES[2]).exists());
		}
	}

	@Test
	public void commandsActOnTheSelectedPhotos() {
		for (int tag : new int[] { 105, 107, 108, 102, 109 })
			tap(commands, tag);
		assertNull(next());

		longPress(1);
		longPress(0);
		longPress(1);
		tap(commands, 105);
		Intent mail = next();
		assertEquals(SendMail.class.getName(), mail.getComponent().getClassName());
		assertEquals(1, items(mail).size());
		assertEquals(NAMES[0], items(mail).get(0).name);

		tap(commands, 109);
		assertEquals("geo:45.460000,9.190000?z=50&q=45.460000,9.190000 (" + NAMES[0] + ")", next().getData().toString());

		tap(commands, 108);
		Intent modify = next();
		assertEquals(CommentaFoto.class.getName(), modify.getComponent().getClassName());
		assertEquals(NAMES[0], items(modify).get(0).name);
		shadowOf(gallery).receiveResult(modify, Activity.RESULT_OK, new Intent());
		assertEquals(2, photos.getAdapter().getCount());

		longPress(1);
		tap(commands, 109);
		assertNull(next());

		tap(commands, 102);
		Intent calendar = next();
		assertEquals(GeophotoCalendar.class.getName(), calendar.getComponent().getClassName());
		assertEquals("5/3/2020", calendar.getStringExtra("data_calendar_from_poi"));
		Intent chosen = new Intent().putExtra("data_calendar_day", 6).putExtra("data_calendar_month", 2).putExtra("data_calendar_year", 2020);
		shadowOf(gallery).receiveResult(calendar, Activity.RESULT_OK, chosen);
		assertEquals("06/03/2020", gallery.getTitle().toString());
		assertEquals(1, photos.getAdapter().getCount());
	}
}
