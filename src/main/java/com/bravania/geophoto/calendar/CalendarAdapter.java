package com.bravania.geophoto.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Griglia di un mese in 7 colonne: blank cells before the first weekday, then one cell a day; the
 * days with photos show their count. A tap on a day calls onCLickToday with the zero-based month.
 */
public abstract class CalendarAdapter extends BaseAdapter {

	private Context context;
	private int month;
	private int year;
	private int[] photos;
	private int blanks;
	private int days;
	private int cellSize;

	public CalendarAdapter(Context context, int month, int year, DisplayMetrics metrics, int[] photos) {
		setDate(context, month, year, metrics, photos);
	}

	/**
	 * month is zero-based, as Calendar.MONTH; photos[day-1] is the number of photos of that day.
	 */
	public void setDate(Context context, int month, int year, DisplayMetrics metrics, int[] photos) {
		this.context = context;
		this.month = month;
		this.year = year;
		this.photos = photos;
		// Seven square cells fill the width; e.g. 1080 px gives 154 px cells and leaves 2 px
		// unused.
		this.cellSize = metrics.widthPixels / 7;

		Calendar cal = Calendar.getInstance();
		// cal keeps the current time of day; only the date is used.
		cal.set(year, month, 1);
		// Weekday of the 1st counted from the locale's first weekday, wrapped into 0..6. E.g.
		// Tuesday (3) with weeks from Sunday (1) gives 2 blanks; with Monday (2) first, 1.
		blanks = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
		// 28 to 31, leap years included.
		days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		notifyDataSetChanged();
	}

	protected abstract void onDate(int[] date, int position, View item);

	protected abstract void onCLickToday(int year, int month, int day);

	public int getCount() {
		return blanks + days;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView on every call; convertView is never reused.
		TextView cell = new TextView(context);
		cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
		cell.setGravity(Gravity.CENTER);
		// Blank cells get no text and no listener.
		if (position < blanks)
			return cell;

		final int day = position - blanks + 1;
		// photos must hold at least days entries, or this throws ArrayIndexOutOfBoundsException.
		int count = photos[day - 1];
		if (count > 0) {
			// A day with photos shows its count and is marked.
			cell.setText(day + "\n(" + count + ")");
			cell.setBackgroundColor(Color.rgb(255, 220, 120));
			cell.setTextColor(Color.BLACK);
		} else {
			cell.setText(String.valueOf(day));
		}
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCLickToday(year, month, day);
			}
		});
		// date is {day, month, year}, month zero-based.
		onDate(new int[] { day, month, year }, position, cell);
		return cell;
	}
}
