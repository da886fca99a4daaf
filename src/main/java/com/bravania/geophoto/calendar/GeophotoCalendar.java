/*
 * Shows one month as a grid of days with per-day photo data from GestoreDatabase, lets the user
 * step a month at a time or pick a month in a date dialog, and returns the tapped day to the
 * caller. onCreate seeds mToday from a "day/month/year" intent extra, or from today when the extra
 * is missing or not numeric, then builds the CalendarAdapter and wires the three buttons. Every
 * later month change goes through showCalendar, which reloads the photo data and resets the same
 * adapter instead of making a new one. Tapping a day ends the activity with RESULT_OK and the date
 * in extras, and back ends it with RESULT_CANCELED.
 */
package com.bravania.geophoto.calendar;

import static com.bravania.utility.Constant.TAG_LOG_APP;
import static com.bravania.utility.Constant.WRITE_LOG_ON_FILE;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;

import com.bravania.data.database.GestoreDatabase;
import com.bravania.geophoto.R;
import com.bravania.utility.MyLog;
import com.bravania.utility.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class GeophotoCalendar extends Activity{
	Button btChgDate = null;
	Button btPrevMonth = null;
	Button btNextMonth = null;
	GridView mGridView;
	Calendar mCalendar;
	/**
	 * Day, zero-based month and year of the month being shown. Prev/next and the first grid read
	 * it, and a date chosen in the dialog updates it.
	 */
	int[] mToday = new int[3];
	/**
	 * Day, month and year of the tapped day, filled just before they are put in the result intent.
	 */
	int[] mDate = new int[3];
	AdView mAdView;
	
	/**
	 * The only dialog id onCreateDialog builds a dialog for; any other id gives null.
	 */
	static final private int DATE_DIALOG_ID = 1;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		String sDataPass;
		// Determine on which day put the frame on calendar
		sDataPass = getIntent().getStringExtra("data_calendar_from_poi");
		
		// Lookup the AdView
	     mAdView = (AdView) findViewById(R.id.adView);
	     // Add the AdRequest
	     mAdView.loadAd(new AdRequest.Builder().build());
		
		// Lookup change date button
		btChgDate = (Button) findViewById(R.id.idBtChgDate);
		btPrevMonth = (Button) findViewById(R.id.idBtPrevMonth);
		btNextMonth = (Button) findViewById(R.id.idBtNextMonth);
		// Check if we can get enough data from last activity
		if(sDataPass == null || sDataPass.length() == 0)
		{
			// Initialize temporary date as today
			mCalendar = Calendar.getInstance();
			mToday[0] = mCalendar.get(Calendar.DAY_OF_MONTH);
			mToday[1] = mCalendar.get(Calendar.MONTH);
			mToday[2] = mCalendar.get(Calendar.YEAR);
		}
		else
		{
			// The extra's middle field is a one-based month, so 1 is subtracted for Calendar's
			// zero-based months: "15/3/2021" gives mToday = {15, 2, 2021}.
			try {
				StringTokenizer stk = new StringTokenizer(sDataPass, "/");
				mToday[0] = Integer.parseInt((String)stk.nextElement());
				mToday[1] = Integer.parseInt((String)stk.nextElement()) - 1;
				mToday[2] = Integer.parseInt((String)stk.nextElement());
			} catch (NumberFormatException e) {
				MyLog.appendLog(TAG_LOG_APP, e.getMessage(), WRITE_LOG_ON_FILE);
				// Initialize temporary date as today
				mCalendar = Calendar.getInstance();
				mToday[0] = mCalendar.get(Calendar.DAY_OF_MONTH);
				mToday[1] = mCalendar.get(Calendar.MONTH);
				mToday[2] = mCalendar.get(Calendar.YEAR);
			}
		}
		String sDate = Utility.dateToExplainedString(mToday[2], 
				mToday[1], "MMMM yyyy", false);
		// Write date on button
		btChgDate.setText(sDate);
		
		/*********** VISUALIZE EXISTING PHOTOS  ***********/
		
		// Get screen parameters
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Get existing photos per year and month
		int[] bExistDay = getListExistPhotoPerDay(mToday[1] + 1, mToday[2]);
		
		// The adapter takes the zero-based month, while the photo query above was given mToday[1]
		// + 1, its one-based form.
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setAdapter(  
        		new CalendarAdapter(this, 
        							mToday[1],
        							mToday[2], 
        							metrics, 
        							bExistDay){
        			@Override
        			protected void onDate(int[] date, int position, View item) {
        			}
        			// Copies the tapped date into mDate, returns it under the three data_calendar
        			// extras and closes the calendar.
        			@Override
					protected void onCLickToday(int year, int month, int day) {
        				mDate[0] = day;
						mDate[1] = month;
						mDate[2] = year;
						Intent returnIntent = new Intent();
						returnIntent.putExtra("data_calendar_year", mDate[2]);
						returnIntent.putExtra("data_calendar_month", mDate[1]);
						returnIntent.putExtra("data_calendar_day", mDate[0]);
						setResult(RESULT_OK, returnIntent);
						finish();
					}
		});
		
		btChgDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  // Built anew each time, so the dialog opens on the month shown.
                  removeDialog(DATE_DIALOG_ID);
                  showDialog(DATE_DIALOG_ID);
            }
		});
		btPrevMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Calendar.add rolls the year and clamps the day to the shorter month, so 31 March
            	// 2021 becomes 28 February 2021 and 15 January 2021 becomes 15 December 2020.
            	// mToday is then updated before the grid is redrawn, so the next step starts from
            	// the new month.
            	Calendar cal = Calendar.getInstance();
                cal.set(mToday[2], mToday[1], mToday[0]);
                cal.add(Calendar.MONTH, -1);
                Date result = cal.getTime();
                cal.setTime(result);
				mToday[0] = cal.get(Calendar.DAY_OF_MONTH);
				mToday[1] = cal.get(Calendar.MONTH);
				mToday[2] = cal.get(Calendar.YEAR);
				showCalendar(mToday[2], mToday[1], mToday[1]);
            }
		});
		btNextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Same as the previous-month button but one month forward, so 31 January 2021
            	// becomes 28 February 2021 and 10 December 2021 becomes 10 January 2022.
            	Calendar cal = Calendar.getInstance();
                cal.set(mToday[2], mToday[1], mToday[0]);
                cal.add(Calendar.MONTH, 1);
                Date result = cal.getTime();
                cal.setTime(result);
				mToday[0] = cal.get(Calendar.DAY_OF_MONTH);
				mToday[1] = cal.get(Calendar.MONTH);
				mToday[2] = cal.get(Calendar.YEAR);
				showCalendar(mToday[2], mToday[1], mToday[1]);
            }
		});
    }
    
    /**
     * mMonth is one-based, since both callers add 1 to the zero-based month. A new GestoreDatabase
     * is opened on each call, and its array is returned as is.
     */
    private int[] getListExistPhotoPerDay(int mMonth, int mYear) {
    	GestoreDatabase gdb = new GestoreDatabase(getApplicationContext());
    	int[] bExistDay = gdb.getPhotoByMonthAndYear(mMonth, mYear);
    	return bExistDay;
	}

	@Override
	protected void onDestroy() {
		// The ad view is destroyed before the activity's own teardown.
		mAdView.destroy();
	    super.onDestroy();
	}
    
    /**
     * Ends with RESULT_CANCELED and an empty intent, so the caller gets no date extras.
     */
    public void onBackPressed() {
		Intent returnIntent = new Intent();
		setResult(GeophotoCalendar.RESULT_CANCELED, returnIntent);
		finish();
	}
    
    /**
     * Reloads the photo array for the given zero-based month (queried as monthOfYear + 1), hands
     * it to the existing adapter through setDate, relabels the change-date button, and invalidates
     * the grid's views so every cell is redrawn with the new data.
     */
    private void showCalendar(int year, int monthOfYear, int dayOfMonth)
    {
    	// Get screen parameters
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		//People month from zero to Eleven
		
		// Get existing photos per year and month
		int[] bExistDay = getListExistPhotoPerDay(monthOfYear + 1, year);
		
		// Recall adapter
		CalendarAdapter calAdapter = (CalendarAdapter) mGridView.getAdapter();
		calAdapter.setDate(getApplicationContext(), monthOfYear, year, metrics,bExistDay);
		String sDate = Utility.dateToExplainedString(year, monthOfYear,"MMMM yyyy", false);
		// Write date on button
		btChgDate.setText(sDate);
		mGridView.invalidateViews();
    }

	/**
	 * Builds the date dialog from the current mToday. Because the button removes the dialog first,
	 * the picker opens on the month now shown.
	 */
	@Deprecated
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// Initialize temporary date as today
				if (mToday.length == 0) {
					mCalendar = Calendar.getInstance();
					mToday[0] = mCalendar.get(Calendar.DAY_OF_MONTH);
					mToday[1] = mCalendar.get(Calendar.MONTH);
					mToday[2] = mCalendar.get(Calendar.YEAR);
				}
				// Set the date dialog
				dialog = customDatePicker(mToday[2],mToday[1],mToday[0]);
			break;
		}

		return dialog;
	}
	
    /**
     * Through reflection, finds the dialog's private mDatePicker field, then any DatePicker field
     * named mDayPicker or mDaySpinner, and hides that view so only month and year remain. Every
     * field name scanned is logged. Any exception is swallowed, so the dialog is still returned,
     * with the day field left visible when the lookup fails.
     */
    private DatePickerDialog customDatePicker(int mYear, int mMonth, int mDay)
    {
		DatePickerDialog dpd = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
		try {
			Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
			for (Field datePickerDialogField : datePickerDialogFields) {
				if (datePickerDialogField.getName().equals("mDatePicker")) {
					datePickerDialogField.setAccessible(true);
					DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
					Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();
					for (Field datePickerField : datePickerFields) {
						MyLog.appendLog(TAG_LOG_APP, datePickerField.getName(), WRITE_LOG_ON_FILE);
						if ("mDayPicker".equals(datePickerField.getName()) || "mDaySpinner".equals(datePickerField.getName())) {
							MyLog.appendLog(TAG_LOG_APP, "non visibile", WRITE_LOG_ON_FILE);
							datePickerField.setAccessible(true);
							Object dayPicker = new Object();
							dayPicker = datePickerField.get(datePicker);
							((View) dayPicker).setVisibility(View.GONE);
						}
					}
				}
			}
		} catch (Exception ex) {
		}
		return dpd;
    }
    
	/**
	 * Shared by every date dialog built in customDatePicker.
	 */
	DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener(){

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// mToday follows the choice, so prev and next go on from it.
					mToday[0] = dayOfMonth;
					mToday[1] = monthOfYear;
					mToday[2] = year;
					showCalendar(year, monthOfYear, dayOfMonth);
				}               
    };
    
    @Override
    protected void onResume() {
      // Resumes the ad view before the activity's own resume.
      mAdView.resume();
      super.onResume();
    }

    @Override
    protected void onPause() {
      // Pauses the ad view before the activity's own pause.
      mAdView.pause();
      super.onPause();
    }
}
