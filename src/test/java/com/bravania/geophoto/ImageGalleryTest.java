/*
 * Drives the photo gallery under Robolectric. setUp stores three photos as files and database
 * rows, starts MainActivity, taps its calendar cell and hands back a calendar result for 5 March
 * 2020, so the gallery opens on that day. The tests select photos by long press, tap command cells
 * by tag and read back the intents the gallery starts, in the order it starts them. They check the
 * viewer, mail, map, comment and calendar screens, the deletion of rows and files, and the
 * EXIF-rotated, pinch-zoomed viewer.
 */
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.content.res.Configuration;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.bravania.data.database.GestoreDatabase;
import com.bravania.data.databean.Item;
import com.bravania.geophoto.SendMail.SendMail;
import com.bravania.geophoto.calendar.GeophotoCalendar;
import com.bravania.geophoto.gallery.CommentaFoto;
import com.bravania.geophoto.gallery.ImageGallery;
import com.bravania.geophoto.gallery.ImageViewer;
import com.bravania.utility.GestoreImpostazioni;
import com.bravania.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The gallery of 05/03/2020, opened as MainActivity opens it on a calendar result, with two photos
 * that day and one on another day, and the screens that it hands the photos to.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryTest {

	/**
	 * Two photos fall on 5 March and one on 6 March; the date and time in each name are what the
	 * screens later show, such as "2020/03/05 10:00:00" for the first.
	 */
	static final String[] NAMES = { "IMG_2020-03-05-10-00-00.jpg", "IMG_2020-03-05-11-00-00.jpg", "IMG_2020-03-06-09-00-00.jpg" };

	private ImageGallery gallery;
	/**
	 * The day's photo grid; positions 0 and 1 follow the NAMES order.
	 */
	private GridView photos;
	/**
	 * The command grid, whose cells the tests tap by tag: 102 calendar, 105 mail, 107 delete, 108
	 * comment, 109 map.
	 */
	private GridView commands;

	/** Stores a photo as the app does: files in the three folders and its GEO_PHOTO row. */
	static void store(String name, String day, double longitude, double latitude) throws Exception {
		// Each photo exists in the root, ".img" and ".tmb" folders, and the deletion test checks
		// all three.
		for (String folder : new String[] { "", ".img", ".tmb" })
			TestSupport.jpeg(new File(TestSupport.repository(folder), name), 40, 30);
		// An id of -1 adds a new row; rows are stored in NAMES order, which is why later tests can
		// use photo id 1 for NAMES[0] and id 2 for NAMES[1].
		new GestoreDatabase(RuntimeEnvironment.getApplication()).insertOrUpdatePhoto(-1, name, Utility.convertImageNameToData(name), longitude, latitude, false, day, "");
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// With tips_checkbox false no tips dialog opens at start to cover the screens under test.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("tips_checkbox", false).commit();
		store(NAMES[0], "05/03/2020", 9.19, 45.46);
		// Stored at 0,0: with this photo long-pressed the map command starts nothing.
		store(NAMES[1], "05/03/2020", 0, 0);
		store(NAMES[2], "06/03/2020", 9.2, 45.5);
		MainActivity main = TestSupport.startMain();
		// The month is zero-based as in Calendar.MONTH, so 2 is March and the gallery title
		// becomes "05/03/2020".
		Intent chosen = new Intent().putExtra("data_calendar_day", 5).putExtra("data_calendar_month", 2).putExtra("data_calendar_year", 2020);
		// Tag 102 starts the calendar; its result, handed back next, makes MainActivity start the
		// gallery.
		tap((GridView) main.findViewById(R.id.gridview), 102);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, chosen);
		gallery = TestSupport.follow(ImageGallery.class, shadowOf(main).getNextStartedActivity()).get();
		photos = (GridView) gallery.findViewById(R.id.gridphoto);
		commands = (GridView) gallery.findViewById(R.id.gridview);
	}

	/**
	 * The listener is called directly with a null view; a second long press on the same position
	 * clears its selection, as the 1, 0, 1 sequence below proves.
	 */
	private void longPress(int position) {
		photos.getOnItemLongClickListener().onItemLongClick(photos, null, position, 0);
	}

	/**
	 * Reading the next intent removes it, so a later call returns the one after it or null.
	 */
	private Intent next() {
		return shadowOf(gallery).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private ArrayList<Item> items(Intent intent) {
		// The selected photos travel as a serializable ArrayList under this extra key.
		return (ArrayList<Item>) intent.getSerializableExtra("com.bravania.geophoto.Item");
	}

	@Test
	public void showsTheDayAndDeletesTheSelection() {
		assertEquals("05/03/2020", gallery.getTitle().toString());
		assertEquals(2, photos.getAdapter().getCount());

		// A plain click opens the viewer for that one photo without selecting it.
		photos.performItemClick(null, 1, 0);
		Intent viewer = next();
		assertEquals(ImageViewer.class.getName(), viewer.getComponent().getClassName());
		assertEquals(NAMES[1], items(viewer).get(0).name);

		longPress(0);
		longPress(1);
		// Tag 107 deletes every selected photo: its row and all three files, while the 6 March
		// photo stays.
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
		// With nothing selected, mail, delete, comment and map start nothing.
		for (int tag : new int[] { 105, 107, 108, 109 })
			tap(commands, tag);
		assertNull(next());
		tap(commands, 102);
		// The calendar still opens, carrying the day without leading zeros: "5/3/2020".
		assertEquals("5/3/2020", next().getStringExtra("data_calendar_from_poi"));

		longPress(1);
		longPress(0);
		// Pressing 1 again drops it, so only photo 0 is selected and the mail carries one item.
		longPress(1);
		tap(commands, 105);
		Intent mail = next();
		assertEquals(SendMail.class.getName(), mail.getComponent().getClassName());
		assertEquals(1, items(mail).size());
		assertEquals(NAMES[0], items(mail).get(0).name);

		tap(commands, 109);
		// The map URI puts latitude first with six decimals, zoom 50, and the file name as the
		// label.
		assertEquals("geo:45.460000,9.190000?z=50&q=45.460000,9.190000 (" + NAMES[0] + ")", next().getData().toString());

		tap(commands, 108);
		Intent modify = next();
		assertEquals(CommentaFoto.class.getName(), modify.getComponent().getClassName());
		assertEquals(NAMES[0], items(modify).get(0).name);
		// After a successful comment result, the grid still holds both photos of the day.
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
		// A date chosen from the gallery's own calendar reloads it in place: title and count move
		// to 6 March.
		shadowOf(gallery).receiveResult(calendar, Activity.RESULT_OK, chosen);
		assertEquals("06/03/2020", gallery.getTitle().toString());
		assertEquals(1, photos.getAdapter().getCount());
	}

	@Test
	public void mailCarriesTheTextOfEveryPhotoAndTheFilesThatExist() {
		// Text for photo id 1 (NAMES[0]); the asserts below show the fourth argument under
		// Abstract and the third under Comment.
		new GestoreDatabase(gallery).insertOrUpdateUserInfo(-1, 1, "a fine day", "in Milan", "", "");
		// Only the full-size file of the second photo is removed, so its text is still sent but no
		// stream is attached for it.
		new File(TestSupport.repository(""), NAMES[1]).delete();
		longPress(0);
		longPress(1);
		tap(commands, 105);
		SendMail mail = TestSupport.follow(SendMail.class, next()).get();
		// Opening the mail screen sets the poi lock in the settings singleton.
		assertTrue(GestoreImpostazioni.getInstance().isbPoiActivityLock());
		assertEquals(2, ((ViewGroup) ((ViewGroup) mail.findViewById(R.id.listview)).getChildAt(0)).getChildCount());
		((EditText) mail.findViewById(R.id.idEdTitle)).setText("Holiday");
		((EditText) mail.findViewById(R.id.idEditComment)).setText("Two photos");
		mail.findViewById(R.id.idBtSendMail).performClick();

		Intent chooser = shadowOf(mail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals("Holiday", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// Mail text: a fixed header, the user comment, then one numbered block per photo with
		// name, file, coordinates, abstract and comment.
		assertTrue(text, text.startsWith("Photos sent with GeoPhoto\n\n\nComment\n"));
		assertTrue(text, text.contains("Two photos"));
		assertTrue(text, text.contains("Photo number 1\n---------------------------------------\nName: 2020/03/05 10:00:00\nFile: " + NAMES[0]
				+ "\nLongitude: 9.19\nLatitude: 45.46\n\nAbstract\n---------------------------------------\nin Milan\n\nComment\n---------------------------------------\na fine day\n"));
		// The second photo has no user text, so only the start of its block is checked.
		assertTrue(text, text.contains("Photo number 2\n---------------------------------------\nName: 2020/03/05 11:00:00\nFile: " + NAMES[1]));
		ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// Streams carry only the full-size files that exist.
		assertEquals(Arrays.asList(Uri.fromFile(new File(TestSupport.repository(""), NAMES[0]))), streams);
	}

	/**
	 * Opens CommentaFoto for one photo; the second long press clears the selection again, and peek
	 * leaves the intent queued so the caller can later take it with next() to hand back a result.
	 */
	private CommentaFoto modify(int position) {
		longPress(position);
		tap(commands, 108);
		longPress(position);
		return TestSupport.follow(CommentaFoto.class, shadowOf(gallery).peekNextStartedActivity()).get();
	}

	private String field(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void commentIsSavedAndEditedAgain() {
		CommentaFoto comment = modify(1);
		// The title field starts from the date and time in the file name.
		assertEquals("2020/03/05 11:00:00", field(comment, R.id.idEdTitle));
		((EditText) comment.findViewById(R.id.idEdAbstract)).setText("first abstract");
		((EditText) comment.findViewById(R.id.idEditComment)).setText("first comment");
		comment.findViewById(R.id.idBtModifica).performClick();
		// Runs the main looper so the posted toast is shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(comment.getString(R.string.s_commenta_save_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
		// Takes the intent left queued by modify(1) and returns OK to the gallery.
		shadowOf(gallery).receiveResult(next(), Activity.RESULT_OK, new Intent());

		comment = modify(1);
		assertEquals("2020/03/05 11:00:00", field(comment, R.id.idEdTitle));
		// The saved abstract is loaded again on the second opening.
		assertEquals("first abstract", field(comment, R.id.idEdAbstract));
		((EditText) comment.findViewById(R.id.idEditComment)).setText("second comment");
		comment.findViewById(R.id.idBtModifica).performClick();

		Cursor info = new GestoreDatabase(gallery).getUserInfoByPhoto(2);
		// Saving twice updates the same user-info row instead of adding one; column 2 holds the
		// comment.
		assertEquals(1, info.getCount());
		info.moveToFirst();
		assertEquals("second comment", info.getString(2));
		Cursor photo = new GestoreDatabase(gallery).getPhotoById(2);
		photo.moveToFirst();
		// Column 1 of the photo row holds the title.
		assertEquals("2020/03/05 11:00:00", photo.getString(1));
	}

	@Test
	public void viewerShowsTheRotatedPhotoAndZooms() throws Exception {
		ExifInterface exif = new ExifInterface(new File(TestSupport.repository(""), NAMES[0]).getAbsolutePath());
		// Marks the full-size file of NAMES[0] as rotated by 90°, which the viewer must apply.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		photos.performItemClick(null, 0, 0);
		ActivityController<ImageViewer> controller = TestSupport.follow(ImageViewer.class, next());
		ImageViewer viewer = controller.get();
		ImageView image = (ImageView) viewer.findViewById(R.id.image);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The 40 by 30 file is shown as 30 by 40, so the rotation was applied.
		assertEquals(30, shown.getWidth());
		assertEquals(40, shown.getHeight());
		assertEquals("2020/03/05 10:00:00", ((TextView) viewer.findViewById(R.id.textFrameImage)).getText().toString());

		long t = SystemClock.uptimeMillis();
		// Pointer 0 stays at 100,100 while pointer 1 goes down at 200,200 and moves out along the
		// diagonal.
		MotionEvent.PointerProperties[] pointers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		pointers[1].id = 1;
		// The first step puts down pointer index 1; the later moves spread the fingers roughly 199
		// times further apart, yet the scale asserted below is 10.
		int[][] steps = { { MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200 }, { MotionEvent.ACTION_MOVE, 1000 }, { MotionEvent.ACTION_MOVE, 3000 }, { MotionEvent.ACTION_MOVE, 20000 } };
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int[] step : steps) {
			MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
			coords[0].x = coords[0].y = 100;
			coords[1].x = coords[1].y = step[1];
			t += 20;
			// Each event reports both pointers at pointer count 2.
			image.dispatchTouchEvent(MotionEvent.obtain(t - 60, t, step[0], 2, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		float[] matrix = new float[9];
		image.getImageMatrix().getValues(matrix);
		assertEquals(10, matrix[Matrix.MSCALE_X], 1e-3);

		Configuration landscape = new Configuration(viewer.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		// After the change to landscape the viewer shows a different bitmap object.
		assertTrue(shown != ((BitmapDrawable) image.getDrawable()).getBitmap());
	}
}
