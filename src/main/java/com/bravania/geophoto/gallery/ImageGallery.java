/*
 * Shows one day's photos from the GEO_PHOTO table as thumbnails and runs the command grid's
 * actions on them. loadData rebuilds the items list and a fresh Select from the database. The
 * long-click listener and the command handler share that list, its select flags and the Select
 * count. Send, delete, rename and geopoint act only on selected photos. Find and rename open other
 * activities for a result; onActivityResult then changes the shown day or simply reloads.
 */
package com.bravania.geophoto.gallery;

import static com.bravania.utility.Constant.PATH_IMG;
import static com.bravania.utility.Constant.PATH_IMG_GALLERY;
import static com.bravania.utility.Constant.PATH_TMB;
import static com.bravania.utility.Constant.TAG_DELETE;
import static com.bravania.utility.Constant.TAG_FIND;
import static com.bravania.utility.Constant.TAG_GEOPOINT;
import static com.bravania.utility.Constant.TAG_RENAME;
import static com.bravania.utility.Constant.TAG_SEND_MAIL;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravania.data.DataManagerGalleryChoice;
import com.bravania.data.database.GestoreDatabase;
import com.bravania.data.databean.Item;
import com.bravania.data.databean.Select;
import com.bravania.geophoto.R;
import com.bravania.geophoto.SendMail.SendMail;
import com.bravania.geophoto.calendar.GeophotoCalendar;
import com.bravania.utility.Utility;
import com.bravania.view.ImageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Le fotografie di un giorno (extras data_calendar_day, data_calendar_month zero-based,
 * data_calendar_year). A tap views a photo, a long press selects it, and the command grid acts on
 * the selected ones.
 */
public class ImageGallery extends Activity {

	/**
	 * Request codes tell onActivityResult whether only a reload is needed or a new day must be
	 * read from the calendar's result.
	 */
	private static final int REQUEST_MODIFY = 1;
	private static final int REQUEST_CALENDAR = 2;

	/**
	 * The shown day, with month zero-based as Calendar.MONTH; missing extras fall back to today.
	 */
	private int day, month, year;
	private ArrayList<Item> items = new ArrayList<Item>();
	/**
	 * Kept in step with the select flags of items: the count rises or falls by one on each long
	 * press, and loadData replaces it whenever the list is rebuilt.
	 */
	private Select select = new Select();
	private GridView gridPhoto;
	private File ext_dir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_gallery);
		ext_dir = Environment.getExternalStorageDirectory();

		Calendar cal = Calendar.getInstance();
		day = getIntent().getIntExtra("data_calendar_day", cal.get(Calendar.DAY_OF_MONTH));
		month = getIntent().getIntExtra("data_calendar_month", cal.get(Calendar.MONTH));
		year = getIntent().getIntExtra("data_calendar_year", cal.get(Calendar.YEAR));

		gridPhoto = (GridView) findViewById(R.id.gridphoto);
		gridPhoto.setAdapter(photoAdapter);
		gridPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				ArrayList<Item> itemView = new ArrayList<Item>();
				itemView.add(items.get(position));
				// The viewer receives a one-element list under a key prefixed with the package
				// name, the same key the mail and rename screens use.
				startActivity(new Intent(ImageGallery.this, ImageViewer.class).putExtra(getPackageName() + ".Item", itemView));
			}
		});
		gridPhoto.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long arg3) {
				Item item = items.get(position);
				item.select = !item.select;
				// The long-press listener returns true, so it consumes the press and a long press
				// never also opens the viewer. Select mode stays on while at least one photo is
				// selected.
				select.setNumeroSelezioni(select.getNumeroSelezioni() + (item.select ? 1 : -1));
				select.setSelectMode(select.getNumeroSelezioni() > 0);
				photoAdapter.notifyDataSetChanged();
				return true;
			}
		});

		DataManagerGalleryChoice dm = new DataManagerGalleryChoice(getApplicationContext());
		dm.loadData();
		final GridView gridCommand = (GridView) findViewById(R.id.gridview);
		gridCommand.setAdapter(new ImageAdapter(this, dm.getData(), true, true, dm));
		gridCommand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// The command is chosen by the tag of the tapped ItemChoice, not by its position,
				// so the grid's order can change without touching eseguiComando.
				int tag = ((ImageAdapter) gridCommand.getAdapter()).getListItem().get(position).getTag();
				eseguiComando(tag);
			}
		});

		// Runs after both grids are set up, because it calls notifyDataSetChanged on the photo
		// adapter.
		loadData();
	}

	/**
	 * Legge le fotografie del giorno mostrato; the selection starts empty.
	 */
	private void loadData() {
		setTitle(Utility.dateToString(day, month, year, "dd/MM/yyyy"));
		items.clear();
		// Any earlier selection is dropped, so after a delete or a day change no stale photo stays
		// selected.
		select = new Select();
		GestoreDatabase gdb = new GestoreDatabase(getApplicationContext());
		// The same dd/MM/yyyy string is both the title and the key the query matches.
		Cursor cursor = gdb.getPhotoByDate(Utility.dateToString(day, month, year, "dd/MM/yyyy"));
		while (cursor.moveToNext()) {
			// Column 0 is the row id, 2 the file name, 1 the date, and 3 and 4 the longitude and
			// latitude, the same columns CameraActivityTest reads.
			items.add(new Item(cursor.getInt(0), cursor.getString(2), cursor.getString(1), "", cursor.getDouble(3), cursor.getDouble(4), false));
		}
		cursor.close();
		gdb.close();
		photoAdapter.notifyDataSetChanged();
	}

	private void eseguiComando(int tag) {
		ArrayList<Item> selected = new ArrayList<Item>();
		for (Item item : items) {
			if (item.select)
				selected.add(item);
		}
		// With nothing selected only Find, which uses the shown day, does anything.
		if (selected.isEmpty() && tag != 102)
			return;

		switch (tag) {
			case TAG_SEND_MAIL: {
				//SEND MAIL
				startActivity(new Intent(this, SendMail.class).putExtra(getPackageName() + ".Item", selected));
				break;
			}
			case TAG_DELETE: {
				//DELETE
				GestoreDatabase gdb = new GestoreDatabase(getApplicationContext());
				// Each selected photo loses its row and its file in each of the three folders:
				// gallery copy, full image and thumbnail.
				for (Item item : selected) {
					gdb.deletePhoto(item.id);
					new File(ext_dir.getAbsolutePath() + PATH_IMG_GALLERY + item.name).delete();
					new File(ext_dir.getAbsolutePath() + PATH_IMG + item.name).delete();
					new File(ext_dir.getAbsolutePath() + PATH_TMB + item.name).delete();
				}
				gdb.close();
				// Reloading shows what is left and resets the selection count to zero.
				loadData();
				break;
			}
			case TAG_RENAME: {
				//MODIFY: the first selected photo
				ArrayList<Item> first = new ArrayList<Item>();
				// Only the first selected photo is edited; the rest of the selection is ignored.
				first.add(selected.get(0));
				startActivityForResult(new Intent(this, CommentaFoto.class).putExtra(getPackageName() + ".Item", first), REQUEST_MODIFY);
				break;
			}
			case TAG_FIND: {
				//CALENDAR on the shown day, with a one-based month
				Intent intent = new Intent(this, GeophotoCalendar.class);
				// The calendar reads a one-based month, so December travels as 12 here while it
				// returns as 11.
				intent.putExtra("data_calendar_from_poi", day + "/" + (month + 1) + "/" + year);
				startActivityForResult(intent, REQUEST_CALENDAR);
				break;
			}
			case TAG_GEOPOINT: {
				//GEOPOINT: no map without coordinates
				Item item = selected.get(0);
				// A zero latitude or longitude counts as no position, so such a photo opens no
				// map.
				if (item.latitudine != 0.0 && item.longitudine != 0.0) {
					// Locale.ENGLISH keeps a decimal point; a photo at 45.4642, 9.19 gives
					// geo:45.464200,9.190000?z=50&q=45.464200,9.190000 followed by the name in
					// brackets.
					String uri = String.format(Locale.ENGLISH, "geo:%f,%f?z=%d&q=%f,%f (%s)",
							item.latitudine, item.longitudine, 50, item.latitudine, item.longitudine, item.name);
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
				}
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled rename or calendar leaves the day and the selection as they were.
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == REQUEST_CALENDAR) {
			// Each value falls back to the current one when the result lacks it; the month arrives
			// zero-based.
			day = data.getIntExtra("data_calendar_day", day);
			month = data.getIntExtra("data_calendar_month", month);
			year = data.getIntExtra("data_calendar_year", year);
		}
		// Runs for a successful rename too, so a changed name shows at once.
		loadData();
	}

	/**
	 * Created as a field initializer, so it exists before onCreate hands it to the grid.
	 */
	private BaseAdapter photoAdapter = new BaseAdapter() {
		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			// The database id serves as the item id.
			return items.get(position).id;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new view and decodes the thumbnail again; no convertView is
			// reused.
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem, parent, false);
			Item item = items.get(position);
			((TextView) retval.findViewById(R.id.title)).setText(item.pers_name);
			ImageView picture = (ImageView) retval.findViewById(R.id.image);
			// Only the small image from the thumbnail folder is decoded, never the full photo.
			picture.setImageBitmap(BitmapFactory.decodeFile(ext_dir.getAbsolutePath() + PATH_TMB + item.name));
			// A selected thumbnail is framed.
			retval.setBackgroundColor(item.select ? Color.rgb(255, 160, 0) : Color.TRANSPARENT);
			return retval;
		}
	};
}
