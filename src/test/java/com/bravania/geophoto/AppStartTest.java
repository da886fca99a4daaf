/*
 * Starts the app from the launcher intent and checks the splash screen's version label. It then
 * follows it to MainActivity and compares the command grid's labels, in order, with six fixed
 * names.
 */
package com.bravania.geophoto;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.bravania.data.datahelper.ItemChoice;
import com.bravania.view.ImageAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, as the README's start command runs it: the launcher shows the version, then
 * MainActivity comes up with its six buttons, which are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test so no state from an earlier one carries over.
		TestSupport.reset();
	}

	@Test
	public void launcherLeadsToTheMainMenu() throws Exception {
		Activity splash = TestSupport.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		String version = ((TextView) splash.findViewById(R.id.idVersione)).getText().toString();
		System.out.println("GeoPhoto splash: " + version);
		assertEquals("Version - 1.0", version);
		MainActivity main = TestSupport.main(splash);
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		List<String> labels = new ArrayList<String>();
		for (ItemChoice item : ((ImageAdapter) grid.getAdapter()).getListItem())
			labels.add(item.getName());
		System.out.println("GeoPhoto main menu: " + labels);
		// The order is checked along with the names, since the joined list is compared as one
		// string.
		assertEquals("[Photo, Gallery, Find, Setup, Info, Help]", labels.toString());
		assertEquals(6, grid.getAdapter().getCount());
		// Checked against the same six as the adapter's count.
		assertEquals(6, TestSupport.layout(main));
	}
}
