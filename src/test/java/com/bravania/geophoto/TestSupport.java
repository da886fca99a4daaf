package com.bravania.geophoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bravania.callback.EventManager;
import com.bravania.data.datahelper.ItemChoice;
import com.bravania.geophoto.splash.SplashScreenActivity;
import com.bravania.utility.GestoreImpostazioni;
import com.bravania.view.ImageAdapter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Plays the host's part: starts the launcher, follows the activities it starts, taps grid buttons
 * and makes test pictures.
 */
public class TestSupport {

	/** The app's singletons outlive a test in Robolectric's sandbox: each test starts without them. */
	public static void reset() throws Exception {
		// Each pair names a class and its static field; a renamed field fails here with
		// NoSuchFieldException.
		for (Object[] f : new Object[][] { { GestoreImpostazioni.class, "instance" }, { EventManager.class, "ourInstance" } }) {
			Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Launches the splash as the launcher does and lets its worker threads and 3 s pass, until it starts the next activity. */
	public static Activity launch(Intent intent) throws Exception {
		// setup() runs create, start and resume, so the splash begins its work here.
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
		// Each of up to 200 rounds moves the paused main looper 3 s of fake time ahead and then
		// sleeps 50 ms of real time, so worker threads outside the looper get about 10 s to
		// finish.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			// peek leaves the intent queued for main().
			if (shadowOf(splash).peekNextStartedActivity() != null)
				return splash;
			Thread.sleep(50);
		}
		throw new AssertionError("the splash started nothing");
	}

	public static MainActivity startMain() throws Exception {
		return main(launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)));
	}

	public static MainActivity main(Activity splash) {
		// getNextStartedActivity takes the intent off the queue, so a second call on the same
		// splash gets null.
		return follow(MainActivity.class, shadowOf(splash).getNextStartedActivity()).get();
	}

	public static <T extends Activity> ActivityController<T> follow(Class<T> cls, Intent intent) {
		// An intent with no component, as an implicit one, fails here with a NullPointerException.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Measures and lays out the activity's window on a 320x470 screen; returns the grid's cells that were laid out with a size. */
	public static int layout(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 320, 470);
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		int cells = 0;
		for (int i = 0; i < grid.getChildCount(); i++)
			cells += grid.getChildAt(i).getWidth() > 0 && grid.getChildAt(i).getHeight() > 0 ? 1 : 0;
		// -1 tells a grid that got no height apart from one with no sized cells.
		return grid.getHeight() > 0 ? cells : -1;
	}

	/** Taps the grid's button that has this tag. */
	public static void tap(GridView grid, int tag) {
		List<ItemChoice> items = ((ImageAdapter) grid.getAdapter()).getListItem();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getTag() == tag) {
				// Only the first button with the tag is tapped, and its cell is built fresh, with
				// no view to reuse.
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, 0);
				return;
			}
		}
		throw new AssertionError("no button " + tag);
	}

	/** The cell that ImageAdapter draws for the button with this tag. */
	public static View cell(GridView grid, int tag) {
		List<ItemChoice> items = ((ImageAdapter) grid.getAdapter()).getListItem();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getTag() == tag)
				return grid.getAdapter().getView(i, null, grid);
		}
		throw new AssertionError("no button " + tag);
	}

	/** The name of the drawable that an ImageView shows. */
	public static String drawable(ImageView image) {
		return image.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	public static File repository(String folder) {
		return new File(Environment.getExternalStorageDirectory(), "MyhAPPyPlaces/" + folder);
	}

	/** Writes a JPEG of one colour. */
	public static File jpeg(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}
}
