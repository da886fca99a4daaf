/*
 * Opens GeophotoCalendar with a one-based date string, as ImageGallery does, over four seeded
 * photo rows. The tests then check the month grid, navigation across years, the date dialog and
 * the result of a tap or of back. Day cells are found by counting the cells that have text, which
 * skips the leading blanks.
 */
package com.bravania.geophoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.bravania.data.database.GestoreDatabase;
import com.bravania.geophoto.calendar.GeophotoCalendar;
import com.bravania.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * The calendar as the gallery's find opens it: month grid with the days that have photos, month
 * navigation, the date dialog and the day choice.
 */
@RunWith(RobolectricTestRunner.class)
public class GeophotoCalendarTest {

	private GeophotoCalendar calendar;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		GestoreDatabase gdb = new GestoreDatabase(RuntimeEnvironment.getApplication());
		// Two rows share 05/12/2020, so that day must show a count of 2; the seventh argument sets
		// each row's day.
		for (String day : new String[] { "05/12/2020", "05/12/2020", "20/12/2020", "03/01/2021" })
			gdb.insertOrUpdatePhoto(-1, "IMG_x.jpg", null, 1, 1, false, day, "");
		calendar = open("5/12/2020");
	}

	private GeophotoCalendar open(String day) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeophotoCalendar.class).putExtra("data_calendar_from_poi", day);
		return Robolectric.buildActivity(GeophotoCalendar.class, intent).setup().get();
	}

	private String month() {
		return ((Button) calendar.findViewById(R.id.idBtChgDate)).getText().toString();
	}

	/** The cell of a day of the shown month. */
	private TextView day(int day) {
		GridView grid = (GridView) calendar.findViewById(R.id.gridview);
		int count = grid.getAdapter().getCount();
		// Blanks come first, so day n sits at blanks + n - 1; for December 2020, 33 - 31 + 5 - 1
		// gives index 6 for day 5.
		return (TextView) grid.getAdapter().getView(count - daysInMonth(grid) + day - 1, null, grid);
	}

	private int daysInMonth(GridView grid) {
		int days = 0;
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			days += ((TextView) grid.getAdapter().getView(i, null, grid)).getText().length() > 0 ? 1 : 0;
		return days;
	}

	@Test
	public void daysWithPhotosShowTheirCount() {
		assertEquals("December 2020", month());
		assertEquals(31, daysInMonth((GridView) calendar.findViewById(R.id.gridview)));
		assertEquals("5\n(2)", day(5).getText().toString());
		assertEquals("20\n(1)", day(20).getText().toString());
		assertEquals("6", day(6).getText().toString());
		// 1 December 2020 was a Tuesday: two blanks before it in a week that starts on Sunday.
		assertEquals(31 + 2, ((GridView) calendar.findViewById(R.id.gridview)).getAdapter().getCount());
		assertEquals(31 + 2, TestSupport.layout(calendar));
	}

	@Test
	public void monthsMoveAcrossYears() {
		calendar.findViewById(R.id.idBtNextMonth).performClick();
		assertEquals("January 2021", month());
		// January 2021 shows the row seeded on 03/01/2021.
		assertEquals("3\n(1)", day(3).getText().toString());
		calendar.findViewById(R.id.idBtPrevMonth).performClick();
		calendar.findViewById(R.id.idBtPrevMonth).performClick();
		assertEquals("November 2020", month());
		// Moving back two months from January 2021 gives November 2020 with its 30 days.
		assertEquals(30, daysInMonth((GridView) calendar.findViewById(R.id.gridview)));
	}

	@Test
	public void dateDialogChoiceIsWhereNavigationGoesOn() {
		calendar.findViewById(R.id.idBtChgDate).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The dialog's month is zero-based, so 5 is June.
		dialog.updateDate(2019, 5, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the dialog's callback run before the label is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("June 2019", month());
		calendar.findViewById(R.id.idBtNextMonth).performClick();
		// Navigation goes on from the chosen date, not from the one the calendar was opened with.
		assertEquals("July 2019", month());
	}

	@Test
	public void tapReturnsTheDayAndBackCancels() {
		day(20).performClick();
		assertTrue(calendar.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
		Intent result = shadowOf(calendar).getResultIntent();
		assertEquals(20, result.getIntExtra("data_calendar_day", -1));
		// The result's month is zero-based: December comes back as 11.
		assertEquals(11, result.getIntExtra("data_calendar_month", -1));
		assertEquals(2020, result.getIntExtra("data_calendar_year", -1));

		calendar = open("x/12/2020");
		// An unreadable day makes the label match what Utility.dateToExplainedString returns for
		// these arguments.
		assertEquals(Utility.dateToExplainedString(0, 0, "MMMM yyyy", true), month());
		calendar.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(calendar).getResultCode());
		assertTrue(calendar.isFinishing());
	}
}
