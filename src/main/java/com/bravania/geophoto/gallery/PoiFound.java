/*
 * Shows the photos of places found nearby, taken from the shared list in GestoreImpostazioni, as a
 * strip of thumbnails with details of the chosen one below. A tap fills the comment, shot-date and
 * distance fields from the database through setPoiItems. A long press opens a dialog of actions
 * tied to that photo's id: open the gallery on the photo's date, or show its coordinates in a map
 * app. The shared POI lock flag is raised while the activity lives and lowered in onDestroy.
 */
package com.bravania.geophoto.gallery;

import static com.bravania.utility.Constant.PATH_TMB;
import static com.bravania.utility.Constant.TAG_GALLERY;
import static com.bravania.utility.Constant.TAG_GEOPOINT;
import static com.bravania.utility.Constant.TAG_LOG_APP;
import static com.bravania.utility.Constant.WRITE_LOG_ON_FILE;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravania.data.DataManagerPOIChoice;
import com.bravania.data.database.GestoreDatabase;
import com.bravania.data.databean.ItemFoundProximity;
import com.bravania.data.datahelper.ItemChoice;
import com.bravania.geophoto.R;
import com.bravania.utility.GestoreImpostazioni;
import com.bravania.utility.MyLog;
import com.bravania.utility.Utility;
import com.bravania.view.ImageAdapter;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class PoiFound extends Activity {

    /**
     * Dialog id shared by showDialog, onCreateDialog and removeDialog.
     */
    private static final int SUB_MENU_POI = 1;
    
	private File ext_dir;
	
	EditText textComment = null;
    EditText textDistance = null;
    EditText textDataScatto = null;

    LinearLayout  myGallery = null;
    
    /**
     * The list held by GestoreImpostazioni itself, so whatever setItemsFound last stored is what
     * appears here.
     */
    List<ItemFoundProximity> listProx = null;
    
	Dialog dialogPoi = null;
	DataManagerPOIChoice du = null;
	GridView gridViewSceltaPreset = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_found);
        
        textComment = (EditText) findViewById(R.id.idCommentValue);
        textDistance = (EditText) findViewById(R.id.idDistanceValue);
        textDataScatto = (EditText) findViewById(R.id.idDataScattoValue);
        
		ext_dir = Environment.getExternalStorageDirectory();	
		
		// Raised for the life of this activity and lowered again in onDestroy.
		GestoreImpostazioni.getInstance(getApplicationContext()).setbPoiActivityLock(true);
		
		// **********************************************************************
		// Aggiungo le foto trovate
		listProx = GestoreImpostazioni.getInstance(getApplicationContext()).getItemsFound();

		myGallery = (LinearLayout) findViewById(R.id.mygallery);

		ItemFoundProximity item = null;

		int iNumPhoto = listProx.size();
		// Each thumbnail's view id is set to the photo's id, which the click handlers read back to
		// find the item.
		for (int iCnt = 0; iCnt < iNumPhoto;iCnt ++){
			item = listProx.get(iCnt);
			File ext_dir_geophoto_img = new File(ext_dir.getAbsolutePath() + PATH_TMB
					+ item.name);
			String imgAbsPath = ext_dir_geophoto_img.getAbsolutePath();
			myGallery.addView(insertPhoto(imgAbsPath,item.id));
		}
		
		// Fills the detail fields for the first photo, so the found list must not be empty when
		// this activity starts.
		setPoiItems(listProx.get(0).id);
		
    }

    /**
     * Builds one 250x250 centred cell holding a 220x220 center-cropped thumbnail; the bitmap is
     * decoded against the full screen size and then cropped by the image view.
     */
    View insertPhoto(String path, int id) {
    	
		Display display = getWindowManager().getDefaultDisplay();

		Point size = new Point();

		display.getSize(size);
		int ScrWidth = size.x;
		int ScrHeight = size.y;
		
        Bitmap bm = Utility.GetPhotoForDisplay(path, ScrWidth, ScrHeight, getResources().getDisplayMetrics());
        
        LinearLayout layout = new LinearLayout(getApplicationContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(250, 250));
        layout.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(220,220));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bm);
        // This id links the view back to its ItemFoundProximity in setPoiItems, startGallery and
        // startViewPoi.
        imageView.setId(id);
    	
        imageView.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View v) {
				
				v.setAlpha(100);
				setPoiItems(v.getId());
				
			}
    	});
        
        imageView.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				// The photo id travels in the Bundle to onCreateDialog, which passes it into the
				// dialog's click handler.
				Bundle b = new Bundle();
				b.putInt("id_item_poi", v.getId());
				showDialog(SUB_MENU_POI, b);
				return false;
			}
        });

        
        layout.addView(imageView);
        return layout;
    }

    /**
     * Finds the entry whose id matches, then clears and refills the three fields: shot date from
     * column 5 of the photo row, comment from column 2 of the user-info row, and the distance. A
     * field stays empty when its query returns no row or, for the date, a null value.
     */
    private void setPoiItems(int id){
    	
    	ItemFoundProximity item = null;
    	
    	for (int posItem = 0; posItem < listProx.size(); posItem++){
    		item = listProx.get(posItem);
    		if(item.id == id ){
    			break;
    		}
    	}
    	
    	if(item != null){
	    	textComment.setText("");
	    	textDataScatto.setText("");
	    	textDistance.setText("");
	    	
			GestoreDatabase gdb  = new GestoreDatabase(getApplicationContext());
			
			// Attraverso l'id della foto andiamo a prenderci anche la data scatto
			Cursor cursorPhoto = gdb.getPhotoById(item.id);
			if(cursorPhoto.moveToFirst()){
				String sDataPhoto = cursorPhoto.getString(5);
				if (sDataPhoto != null){
					textDataScatto.setText(sDataPhoto);
				}
			}
			// A new GestoreDatabase is opened on every call, so both cursors and the helper are
			// closed before leaving.
			cursorPhoto.close();
			
			Cursor cursor = gdb.getUserInfoByPhoto(item.id);
			if(cursor.moveToFirst()){
				textComment.setText(cursor.getString(2));
			}
			cursor.close();
			gdb.close();
			
			// Example: a distanza of 1234 gives 1.234, rounded up to 1.24 and shown as "1.24 km";
			// ROUND_UP moves any extra digit away from zero, so 1.231 also shows 1.24.
			float distanza = item.distanza/1000.0F;
			float dist = (float) new BigDecimal(distanza).setScale(2, BigDecimal.ROUND_UP).doubleValue();
			
			textDistance.setText(dist + " km");
    	}
    }
    
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id, Bundle b) {
		super.onCreateDialog(id);
    	// The Bundle comes from showDialog in the long-click handler and carries the photo id.
    	int value = b.getInt("id_item_poi");
		Dialog dialog = null;		
		switch (id) {
			case SUB_MENU_POI:
				dialog = createSceltaPresetDialog(id, value);
				break;
			default:
				break;
		}

		return dialog;
	}

	/**
	 * Reads the photo's shot date from column 5, expected as day/month/year, and opens
	 * ImageGallery on that day, then finishes this activity. When the date is null or a part is
	 * not a number, nothing opens and only a log line is written.
	 */
	private void startGallery(int id){
		GestoreDatabase gdb  = new GestoreDatabase(getApplicationContext());
		Cursor cursorPhoto = gdb.getPhotoById(id);
		
		if(cursorPhoto.moveToFirst()){
			
			String sDataPhoto = cursorPhoto.getString(5);
			
			if (sDataPhoto != null){
				
				try{  // Data scatto nel formato giorno/mese/anno
					
					StringTokenizer stk = new StringTokenizer(sDataPhoto, "/");
					
					int day = Integer.parseInt((String) stk.nextElement());
					// One is subtracted so the month is sent zero-based, e.g. a token "8" goes out
					// as 7.
					int month = Integer.parseInt((String) stk.nextElement()) -1;
					int year = Integer.parseInt((String) stk.nextElement());

					Intent intent = new Intent(PoiFound.this, ImageGallery.class);
					intent.putExtra("data_calendar_year", year);
					intent.putExtra("data_calendar_month", month);
					intent.putExtra("data_calendar_day", day);
			
					startActivity(intent);
					finish();     
				
				}catch(NumberFormatException ex){
					MyLog.appendLog(TAG_LOG_APP,ex.getMessage(), WRITE_LOG_ON_FILE);
				}
			}
		}
		cursorPhoto.close();
		gdb.close();
	}
	
	/**
	 * Finds the photo by id and sends an ACTION_VIEW geo URI with its coordinates, zoom 50 and the
	 * item name as label. A photo with either coordinate exactly 0.0 is skipped, and nothing
	 * opens.
	 */
	private void startViewPoi(int id){

		int iNumPhoto = listProx.size();
		for (int iCnt = 0; iCnt < iNumPhoto;iCnt ++){
			ItemFoundProximity item = listProx.get(iCnt);
			if(item.id == id){
				
				if (item.latitudine != 0.0 && item.longitudine != 0.0) {

					// Locale.ENGLISH keeps a dot as the decimal separator in each %f whatever the
					// device locale, as the geo URI needs.
					String uri = String.format(Locale.ENGLISH,
							"geo:%f,%f?z=%d&q=%f,%f (%s)",
							item.latitudine,
							item.longitudine, 50,
							item.latitudine,
							item.longitudine, item.name);

					Intent intent = new Intent(
							android.content.Intent.ACTION_VIEW, Uri
									.parse(uri));
					// NEW_TASK is required because the activity is started from the application
					// context rather than from this activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplicationContext().startActivity(intent);
					
				} 
				break;
			}
		}
		
	}
	
	/**
	 * Builds the action dialog as a grid of DataManagerPOIChoice items; idPoi is captured as final
	 * so the click handler acts on the photo that was long-pressed.
	 */
	private Dialog createSceltaPresetDialog(int id, int value){
		final int idPoi = value;
		
		dialogPoi = new Dialog(this, R.style.CustomDialog);
		dialogPoi.setContentView(R.layout.scelta_preset_custom_dialog);
		dialogPoi.setTitle("My APPy Places");

		du = new DataManagerPOIChoice(getApplicationContext());
		du.loadData();

		List<ItemChoice> listElem = du.getData();

		gridViewSceltaPreset = (GridView) dialogPoi.findViewById(R.id.gridview);
		gridViewSceltaPreset.setAdapter(new ImageAdapter(this, listElem, true, true, du));

		gridViewSceltaPreset.setOnItemClickListener( new GridView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				ImageAdapter ia = (ImageAdapter) gridViewSceltaPreset.getAdapter();
				List<ItemChoice> items = ia.getListItem();
				ItemChoice item = items.get(position);
				Integer tag = item.getTag();
				switch (tag) {
				case TAG_GALLERY:
					// The tapped choice is marked checked and written back to the adapter before
					// the dialog closes.
					item.setCheck(true);
					startGallery(idPoi);
					break;
					
				case TAG_GEOPOINT:
					item.setCheck(true);
					startViewPoi(idPoi);
					
					break;

				default:
					break;
				}
				items.set(position, item);
				ia.setListItem(items);
				gridViewSceltaPreset.invalidateViews();
				// removeDialog drops the cached dialog, so the next long press rebuilds it through
				// onCreateDialog with that press's photo id; otherwise showDialog would reuse the
				// first dialog and its captured id.
				removeDialog(SUB_MENU_POI);
				
			}
		});

		return dialogPoi;
	}
	
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
		GestoreImpostazioni.getInstance(getApplicationContext()).setbPoiActivityLock(false);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
}
