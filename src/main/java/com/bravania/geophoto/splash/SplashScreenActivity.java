/*
 * Acts as the launch screen. It either imports images shared from other apps, or matches the photo
 * repository against the database before opening MainActivity. onCreate chooses the path from the
 * intent. ACTION_SEND or ACTION_SEND_MULTIPLE with an image type goes to
 * launchBarDialogForImportImages, whose worker thread passes each Uri through getPath and
 * saveImportedImage into saveImageToGeoPhotoRepository. Any other launch runs
 * getDataForSyncronization to fill the two instance lists, then performSyncronization, or
 * startThreadAppLauncher when both lists are empty. Both worker flows drive the shared
 * ProgressDialog, whose progress value is also the loop index, and finish normally by calling
 * startApp. Images are kept in three external-storage directories under the same file name that
 * the database row stores.
 */
package com.bravania.geophoto.splash;

import static com.bravania.utility.Constant.ID_NULL;
import static com.bravania.utility.Constant.PATH_IMG;
import static com.bravania.utility.Constant.PATH_IMG_GALLERY;
import static com.bravania.utility.Constant.PATH_TMB;
import static com.bravania.utility.Constant.TAG_LOG_APP;
import static com.bravania.utility.Constant.TAG_MAIL_DEBUGGER;
import static com.bravania.utility.Constant.TIMER_WELCOME_SCREEN_DISPLAY;
import static com.bravania.utility.Constant.WRITE_LOG_ON_FILE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.Toast;

import com.bravania.data.DataManagerMain;
import com.bravania.data.database.GestoreDatabase;
import com.bravania.data.databean.Item;
import com.bravania.data.databean.LatLonDecimal;
import com.bravania.geophoto.MainActivity;
import com.bravania.geophoto.R;
import com.bravania.utility.Exif;
import com.bravania.utility.MyLog;
import com.bravania.utility.MyToast;
import com.bravania.utility.Utility;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SplashScreenActivity extends Activity {	
	/**
	 * Created by whichever worker flow runs, import or synchronization; its progress value is read
	 * back as the index of the next element to process.
	 */
	private ProgressDialog barProgressDialog;
	TextView sVersione;
    /**
     * Filled by startThreadAppLauncher and shown in the idVersione view; currVersionCode is set at
     * the same time.
     */
    String currVersionName = "";
    int    currVersionCode = 0;
    
	/**
	 * Gallery file names with no matching database row, built by getDataForSyncronization with
	 * ID_NULL as id; onCreate relinks them into the database.
	 */
	private List<Item>sElencoElementiDaAggiungereAlDB = new ArrayList<Item>();
	/**
	 * Database rows whose file no longer exists in the gallery directory; their delete flag is set
	 * so the sync loop removes the row and its files.
	 */
	private List<Item>sElencoElementiDaRimuovereDalDB = new ArrayList<Item>();

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.splash);
	    
	    // The action and MIME type decide the branch below: shared images are imported, and any
	    // other start is treated as a normal launch with synchronization.
	    Intent intent = getIntent();
	    String action = intent.getAction();
	    String type = intent.getType();
	    
	    TextView debugTrackView = (TextView)findViewById(R.id.id_debug_track);
	    TextView debugWriteLogView = (TextView)findViewById(R.id.id_debug_write_log_on_file);
	    TextView id_debug_send_mail_debug = (TextView)findViewById(R.id.id_debug_send_mail_debug);
	    TextView debugTimerView = (TextView)findViewById(R.id.id_debug_timer_splashscreen);
	    
	    DataManagerMain data = new DataManagerMain(getApplicationContext());
	    // The mail-debug view is shown only when the loaded data carries the TAG_MAIL_DEBUGGER
	    // tag; the other debug views are looked up but not changed here.
	    data.loadData();
	    if (data.checkTAG(TAG_MAIL_DEBUGGER))
	    	id_debug_send_mail_debug.setVisibility(android.view.View.VISIBLE);
	    
		if (Intent.ACTION_SEND.equals(action) && type != null) {
		    if (type.startsWith("image/")) {
		    	// A single share is wrapped in a one-element list so both share actions use the
		    	// same import routine; a null EXTRA_STREAM becomes a null entry, which getPath
		    	// turns into a skipped image.
		    	Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
	    		ArrayList<Uri> imageUris = new ArrayList<Uri>();
	    		imageUris.add(imageUri);
	    		launchBarDialogForImportImages(imageUris);
		    }
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
		    if (type.startsWith("image/")) {
		    	ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				launchBarDialogForImportImages(imageUris);
		    }
		} else {
			//Operazioni per la sincronizzazione
			getDataForSyncronization();
			// Additions are placed before removals, so the sync loop processes every add first.
			// Example: gallery {A.jpg, B.jpg} and database {B.jpg, C.jpg} give [A add, C delete].
			List<Item> sElencoElementiDaEleborarePerSincronizzazione = new ArrayList<Item>();
			sElencoElementiDaEleborarePerSincronizzazione.addAll(sElencoElementiDaAggiungereAlDB);
			sElencoElementiDaEleborarePerSincronizzazione.addAll(sElencoElementiDaRimuovereDalDB);
			if (sElencoElementiDaEleborarePerSincronizzazione.isEmpty() == false)
				performSyncronization(sElencoElementiDaEleborarePerSincronizzazione);
			else
				startThreadAppLauncher();
		}
    }
    
    /**
     * Restituisce il percorso dell'immagine e, se disponibile, la data di acquisizione.
     */
    private ArrayList<String> getPath(Uri contentUri) {
    	// Returns a list of one or two elements: [file path, DATE_TAKEN in ms as a string] when
    	// MediaStore resolves the Uri, or just [uri path] otherwise. For a null Uri it returns
    	// null instead of a list.
    	ArrayList<String> dataImage = new ArrayList<String>();
    	
       	if (contentUri == null)
    		dataImage = null;
       	else {
	    	String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN};
	    	// managedQuery binds the cursor to the activity's lifecycle, so it is not closed here.
	    	Cursor cursor = managedQuery(contentUri, projection, null, null, null);
       	
	    	if (cursor != null && cursor.moveToFirst()) {
		    	int column_index_path = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    	int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
		    	
		    	dataImage.add(cursor.getString(column_index_path));
		    	dataImage.add(cursor.getString(column_index_data));
	    	} else {
	    		dataImage.add(contentUri.getPath());
	    	}
       	}
       	
    	return dataImage;
    }    

    private void saveImportedImage(Uri imageUri) {
    	ArrayList<String> dataImage = getPath(imageUri);
    	if (dataImage == null)
    		return;
    	String sPathOriImmagine = dataImage.get(0);
    	// Index 1 exists only when the MediaStore query succeeded, so a null here means there is
    	// no capture date from the provider.
    	String sDataOriImmagine = dataImage.size() > 1 ? dataImage.get(1) : null;
		// Images already inside the gallery directory are ignored, because the repository already
		// holds them under their derived name.
		if (sPathOriImmagine.contains(PATH_IMG_GALLERY) == false) {
			// Files under the app's own data directory are refused, so an import can only copy
			// from outside the app's private storage.
			if (isInsideAppDataDir(sPathOriImmagine)) {
				MyLog.appendLog(TAG_LOG_APP,"Immagine non importata", WRITE_LOG_ON_FILE);
				return;
			}
			//Salvo la foto nel mio repository
			saveImageToGeoPhotoRepository(sPathOriImmagine,sDataOriImmagine);
		}
    }

    private boolean isInsideAppDataDir(String sPath) {
    	try {
    		String sDataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
    		String sCanonical = new File(sPath).getCanonicalPath();
    		// Paths are compared in canonical form, so "..", symlinks or a shared prefix cannot
    		// slip past. Example: with dataDir /data/data/pkg, the path /data/data/pkg2/a.jpg does
    		// not start with "/data/data/pkg/", so it is accepted.
    		return sCanonical.equals(sDataDir) || sCanonical.startsWith(sDataDir + File.separator);
    	} catch (IOException e) {
    		// If either path cannot be resolved, the file is treated as inside the data directory,
    		// so the image is not imported.
    		return true;
    	}
    }

    /**
     * Fornito il nome dell'immagine, la scrive sul database e sul repository delle immagini.
     * Il file deve essere presente nella directory della galleria
     * 
     * @param sOriImmagine
     */
	protected void relinkImageFromGeoPhotoRepository(String sOriImmagine) {
    	// Used by synchronization for a gallery file that has no database row. The capture date
    	// comes from the file name, the copy in the image folder and the thumbnail are rebuilt if
    	// missing, and a database row is inserted. Any failure inside the try is only logged.
    	String strDate;
    	String sFileOrigine;

    	//Leggo la data di acquisizione dal nome del file
    	int posStart = sOriImmagine.indexOf("_");
    	int posEnd = sOriImmagine.indexOf(".",posStart);
    	
    	// Takes the text between the first "_" and the next "." and expects six dash-separated
    	// parts. Example: "IMG_2015-03-04-10-20-30.jpg" gives "2015-03-04-10-20-30".
    	String sDataFile = sOriImmagine.substring(posStart+1, posEnd);
    	String[] sData = sDataFile.split("-");
		try {

			// Rebuilds the EXIF DateTime layout, e.g. "2015:03:04 10:20:30". A name with fewer
			// than six parts throws here, inside the try, and ends as a "non copiato" log entry.
			strDate = sData[0]+":"+sData[1]+":"+sData[2]+" "+sData[3]+":"+sData[4]+":"+sData[5];

			//Copio l'immagine nel repository .img e .tmb se non sono esistenti
			
			File ext_dir = Environment.getExternalStorageDirectory();
	    	File ext_dir_geophoto_img = new File(ext_dir.getAbsolutePath()+PATH_IMG);
	    	File ext_dir_geophoto_tum = new File(ext_dir.getAbsolutePath()+PATH_TMB);
	    	File ext_dir_geophoto_gallery = new File(ext_dir.getAbsolutePath()+PATH_IMG_GALLERY);

			File destination_img = new File(ext_dir_geophoto_img,sOriImmagine);
			File destination_tum = new File(ext_dir_geophoto_tum,sOriImmagine);
			File destination_img_gallery = new File(ext_dir_geophoto_gallery,sOriImmagine);
			

			sFileOrigine = destination_img_gallery.getAbsolutePath();
			
	        // GPS and orientation tags are read from the gallery copy, which is the source for
	        // both rebuilt files below.
	        String strGeoTag_Latitude       = Exif.getExifData(sFileOrigine, "GPSLatitude");
	        String strGeoTag_Longitute      = Exif.getExifData(sFileOrigine, "GPSLongitude");
	        String strGeoTag_Latitude_Ref   = Exif.getExifData(sFileOrigine, "GPSLatitudeRef");
	        String strGeoTag_Longitute_Ref  = Exif.getExifData(sFileOrigine, "GPSLongitudeRef");
	        String strOrietation            = Exif.getExifData(sFileOrigine, "Orientation");
	        
	        Exif exif = new Exif();
	        
	        // Existing repository files are kept as they are; only missing ones are copied, and
	        // the coordinates are rewritten into them.
	        if (destination_img.exists() == false) {
				//Copio il file sincronizzato
				Utility.copy(destination_img_gallery, destination_img);
				exif.writeCoordinateToExif(getApplicationContext(), destination_img.getAbsolutePath() , strGeoTag_Latitude,strGeoTag_Latitude_Ref, strGeoTag_Longitute, strGeoTag_Longitute_Ref,  strOrietation);
	        }
			if (destination_tum.exists() == false) {
				Utility.writeTumbnail(destination_img_gallery.getAbsolutePath(),destination_tum.getAbsolutePath(),0);
		     	exif.writeCoordinateToExif(getApplicationContext(), destination_tum.getAbsolutePath() , strGeoTag_Latitude,strGeoTag_Latitude_Ref, strGeoTag_Longitute, strGeoTag_Longitute_Ref,  strOrietation);		
	        }
		
	    	// The decimal coordinates feed both the locality lookup and the database row.
	    	LatLonDecimal gpsCoord = exif.convertExifCoordinatesToDegree(strGeoTag_Latitude,strGeoTag_Latitude_Ref, strGeoTag_Longitute, strGeoTag_Longitute_Ref);
	    		    	
	    	/**
	    	 * Elaborazione della data nel formato richiesto dall'applicazione gg/mm/aaaa
	    	 */
	    	String strDateToStoreFoto = strDate.substring(0, 10);
	    	String[] strDateOut = strDateToStoreFoto.split(":");
	    	// The first ten characters hold the date part. Example: "2015:03:04" splits into
	    	// [2015, 03, 04] and becomes "04/03/2015".
	    	strDateToStoreFoto = strDateOut[2]+"/"+strDateOut[1]+"/"+strDateOut[0];
	    	
	    	//Recupero della localita'
	    	String sLocality = Utility.convertCoordinateToLocality(getApplicationContext(),gpsCoord.getLatitudine(), gpsCoord.getLongitudine());
	    		    	
	        //Scrittura dei dati su database
	        GestoreDatabase gdb = new GestoreDatabase(getApplicationContext());
	    	// Longitude is passed before latitude, following the order insertOrUpdatePhoto
	    	// expects, and the full EXIF-style date string is the third argument.
	    	gdb.insertOrUpdatePhoto(ID_NULL,sOriImmagine,strDate, gpsCoord.getLongitudine(), gpsCoord.getLatitudine(),false,strDateToStoreFoto,sLocality);
	        gdb.close();
	        
	    } catch (Exception e) {	
			MyLog.appendLog(TAG_LOG_APP,"[File " + sOriImmagine + "] "+" non copiato", WRITE_LOG_ON_FILE);
		}
	}

    /**
     * Copies an external image into the repository under a name built from its capture date, then
     * creates the thumbnail and gallery copy and the database row. Without any date the image is
     * logged as not imported and nothing is written.
     */
    private void saveImageToGeoPhotoRepository(String sPathOriImmagine,String sDataOriImmagine) {
    	String strDate;
    	
    	MyLog.appendLog(TAG_LOG_APP,"[Path Immagine " + sPathOriImmagine + "]", WRITE_LOG_ON_FILE);
    	MyLog.appendLog(TAG_LOG_APP,"[Data Immagine " + sDataOriImmagine + "]", WRITE_LOG_ON_FILE);
		
        String strGeoTag_Latitude       = Exif.getExifData(sPathOriImmagine, "GPSLatitude");
        String strGeoTag_Longitute      = Exif.getExifData(sPathOriImmagine, "GPSLongitude");
        String strGeoTag_Latitude_Ref   = Exif.getExifData(sPathOriImmagine, "GPSLatitudeRef");
        String strGeoTag_Longitute_Ref  = Exif.getExifData(sPathOriImmagine, "GPSLongitudeRef");
        String strOrietation            = Exif.getExifData(sPathOriImmagine, "Orientation");
        // Date sources in order of priority: EXIF DateTime, then the MediaStore DATE_TAKEN
        // milliseconds, then an "IMG_…jpg" pattern in the path.
        strDate                         = Exif.getExifData(sPathOriImmagine, "DateTime");
       
        // Potrebbe essere vuota la data :(
        if (strDate == null) {
        	if (sDataOriImmagine != null && !sDataOriImmagine.isEmpty()) {
	           	// DATE_TAKEN holds epoch milliseconds. It is formatted into the same "yyyy:MM:dd
	           	// HH:mm:ss" layout that EXIF DateTime uses, so the steps below handle both sources
	           	// the same way.
	           	long data_ms = Long.parseLong(sDataOriImmagine);
	         	Date date = new Date(data_ms);
	        	strDate = Utility.dateToString(date, "yyyy:MM:dd HH:mm:ss");
        	} else {
        		//Ricavo la data dal nome del file
        		int start = sPathOriImmagine.indexOf("IMG_");
        		int end   = sPathOriImmagine.indexOf(".jpg");
        		if (start != -1 && end  != -1) {
        			// Example: ".../IMG_2015-03-04-10-20-30.jpg" gives "2015:03:04:10:20:30". The
        			// first ten characters "2015:03:04" are kept, the colon at index 10 is
        			// dropped, and "10:20:30" is appended after a space.
        			strDate = sPathOriImmagine.substring(start + 4,end);
        			strDate = strDate.replace("-",":");
        			String s1 = strDate.substring(0,10);
        			String s2 = strDate.substring(11);
        			strDate = s1 + " " + s2;
        		}
        	}
        }
        
        MyLog.appendLog(TAG_LOG_APP,"[Latitude " + strGeoTag_Latitude + "]", WRITE_LOG_ON_FILE);
        MyLog.appendLog(TAG_LOG_APP,"[Latitude Ref " + strGeoTag_Latitude_Ref + "]", WRITE_LOG_ON_FILE);
        MyLog.appendLog(TAG_LOG_APP,"[Longitude " + strGeoTag_Longitute + "]", WRITE_LOG_ON_FILE);
        MyLog.appendLog(TAG_LOG_APP,"[Longitude Ref " + strGeoTag_Longitute_Ref + "]", WRITE_LOG_ON_FILE);
        MyLog.appendLog(TAG_LOG_APP,"[Orientation " + strOrietation + "]", WRITE_LOG_ON_FILE);
        MyLog.appendLog(TAG_LOG_APP,"[Date " + strDate + "]", WRITE_LOG_ON_FILE);
        if (strDate != null) {
	    	// Colons and the space become dashes, e.g. "2015:03:04 10:20:30" becomes
	    	// "2015-03-04-10-20-30", so the repository name is "IMG_2015-03-04-10-20-30.jpg",
	    	// which relinkImageFromGeoPhotoRepository parses back.
	    	String strDataPerNomeFile = strDate.replaceAll(":", "-"); 
	    	strDataPerNomeFile = strDataPerNomeFile.replaceAll(" ", "-");
	        MyLog.appendLog(TAG_LOG_APP,"[Nuovo nome file " + strDataPerNomeFile+ "]", WRITE_LOG_ON_FILE);

	        File ext_dir = Environment.getExternalStorageDirectory();
	    	File ext_dir_geophoto_img = new File(ext_dir.getAbsolutePath()+PATH_IMG);
	    	File ext_dir_geophoto_tum = new File(ext_dir.getAbsolutePath()+PATH_TMB);
	    	File ext_dir_geophoto_gallery = new File(ext_dir.getAbsolutePath()+PATH_IMG_GALLERY);
	    	
			//Creo le Directory sulla memoria esterna
		    ext_dir_geophoto_gallery.mkdirs();		    
	    	ext_dir_geophoto_img.mkdirs();
	    	ext_dir_geophoto_tum.mkdirs();
	    	
	    	File source_img = new File(sPathOriImmagine);
	    	
			// The same name is used in all three directories, so two images with the same capture
			// second map to the same files.
			File destination_img = new File(ext_dir_geophoto_img,"IMG_"+strDataPerNomeFile+".jpg");
			File destination_tum = new File(ext_dir_geophoto_tum,"IMG_"+strDataPerNomeFile+".jpg");
			File destination_img_gallery = new File(ext_dir_geophoto_gallery,"IMG_"+strDataPerNomeFile+".jpg");

			String image_name = destination_img.getName();
			Exif exif = new Exif();
			// bCopy stays true when the repository file already exists, so a repeated import skips
			// the copy but still fills in a missing thumbnail or gallery copy and writes the
			// database row.
			boolean bCopy = true;
			boolean bErrorCopy = false;
			if (destination_img.exists() == false) 
            	//Copio il file originale
            	bCopy = Utility.copy(source_img, destination_img);
			
			if (bCopy) {
	            //Scrittura del tumbnail solo se non esiste
				if (destination_img.exists() && !destination_tum.exists()) {
					Utility.writeTumbnail(destination_img.getAbsolutePath(),destination_tum.getAbsolutePath(),0);
			     	exif.writeCoordinateToExif(getApplicationContext(), destination_tum.getAbsolutePath() , strGeoTag_Latitude,strGeoTag_Latitude_Ref, strGeoTag_Longitute, strGeoTag_Longitute_Ref,  strOrietation);
		        }
				
	    		//Scrittura dell'immagine nella galleria solo se non esiste
				if (destination_img.exists() && !destination_img_gallery.exists()) {
		            	// The gallery copy goes through writeImageIntoGalleryWithScan, and the
		            	// EXIF coordinates are written into it afterwards.
		            	Utility.writeImageIntoGalleryWithScan(getApplicationContext(), destination_img.getAbsolutePath(),destination_img_gallery.getAbsolutePath(),image_name,50);
			    	exif.writeCoordinateToExif(getApplicationContext(), destination_img_gallery.getAbsolutePath() ,strGeoTag_Latitude,strGeoTag_Latitude_Ref,strGeoTag_Longitute,strGeoTag_Longitute_Ref,strOrietation);
			    	}
			} else {
				MyLog.appendLog(TAG_LOG_APP,"[File " + strDataPerNomeFile + "]" + "  non copiato", WRITE_LOG_ON_FILE);
				bErrorCopy = true;
			}
			
			if (!bErrorCopy) {
		    	//Scrittura dati su database
				try {
					// The stored second value comes from convertImageNameToData applied to the
					// repository name, while the relink path passes the EXIF-style date string in
					// this position.
					String image_name_pers = Utility.convertImageNameToData(image_name);
			        Exif exifParser = new Exif(); 
			        LatLonDecimal gpsCoord = exifParser.convertExifCoordinatesToDegree(strGeoTag_Latitude,strGeoTag_Latitude_Ref, strGeoTag_Longitute, strGeoTag_Longitute_Ref);
			        
			    	/**
			    	 * Elaborazione della data nel formato richiesto dall'applicazione gg/mm/aaaa
			    	 */
			    	String strDateToStoreFoto = strDate.substring(0, 10);
			    	String[] strDateOut = strDateToStoreFoto.split(":");
			    	strDateToStoreFoto = strDateOut[2]+"/"+strDateOut[1]+"/"+strDateOut[0];
			    	
			    	//Recupero della localita'
			    	String sLocality = Utility.convertCoordinateToLocality(getApplicationContext(),gpsCoord.getLatitudine(), gpsCoord.getLongitudine());
			        
			    	GestoreDatabase gdb = new GestoreDatabase(getApplicationContext());
			    	gdb.insertOrUpdatePhoto(ID_NULL,image_name,image_name_pers, gpsCoord.getLongitudine(), gpsCoord.getLatitudine(),false,strDateToStoreFoto,sLocality);
			        gdb.close();
				} catch (Exception e) {
					// A database or geocoding failure is only printed; the files already copied
					// stay in place.
					e.printStackTrace();
				}
			}
        } else {
        	MyLog.appendLog(TAG_LOG_APP,"Immagine non importata", WRITE_LOG_ON_FILE);	
        }
    }

    private void startApp() {
	    //Apro il MainActivity
		Intent myIntent = new Intent(this, MainActivity.class);
		// finish removes the splash screen from the back stack, so pressing back in MainActivity
		// does not return here.
		startActivity(myIntent);
		finish();
    }
    
    private void startThreadAppLauncher() {
    	currVersionName = Utility.getCurVersionName(getApplicationContext());
        currVersionCode = Utility.getCurVersionCode(getApplicationContext());
        sVersione = (TextView)findViewById(R.id.idVersione);
        // The version label is set only on this path; import and sync flows go to startApp without
        // showing it.
        sVersione.setText(getString(R.string.s_versione)+" - "+currVersionName);
		
	    /** Avvio differito della MainActivity */

		new Handler().postDelayed(new Runnable() {

	    	@Override
	    	public void run() {
	    		startApp();
	    	}

	    }, TIMER_WELCOME_SCREEN_DISPLAY);
    }
    
    /**
     * Called only with a non-empty list, so the dialog maximum is at least 1. The worker thread
     * processes elements in list order, using the dialog progress as the index.
     */
    private void performSyncronization(final List<Item> item) {
	    /**
	     * Aggiorna i dati della tabella locale e della repository
	     */
    	barProgressDialog = new ProgressDialog(this);
    	barProgressDialog.setTitle("Syncronization");
    	barProgressDialog.setMessage("Syncronization Repositories ...");
    	barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	barProgressDialog.setProgress(0);
    	// The maximum equals the number of elements; reaching it is the loop's only normal exit.
    	barProgressDialog.setMax(item.size());
    	barProgressDialog.show();
    	MyLog.appendLog(TAG_LOG_APP,"Apertura dialog sincronizzazione", WRITE_LOG_ON_FILE);
    	new Thread(new Runnable() {
    		public void run() {
				MyLog.appendLog(TAG_LOG_APP,"Inizio sincronizzazione ", WRITE_LOG_ON_FILE);
				File ext_dir = Environment.getExternalStorageDirectory();
	    		try {
	    			//****************************
	    			// Creazione di tutte le Directory che vado ad utilizzare
		         	File ext_dir_geophoto_img = new File(ext_dir.getAbsolutePath()+PATH_IMG);
		        	File ext_dir_geophoto_tum = new File(ext_dir.getAbsolutePath()+PATH_TMB);
		        	File ext_dir_geophoto_gallery = new File(ext_dir.getAbsolutePath()+PATH_IMG_GALLERY);
			    	
					//Creo le Directory sulla memoria esterna
		        	ext_dir_geophoto_img.mkdirs();
			    	ext_dir_geophoto_tum.mkdirs();
					ext_dir_geophoto_gallery.mkdirs(); 	   
			    	//*********************************
					//Sincronizzo la Directory
	    			while (barProgressDialog.getProgress() <= barProgressDialog.getMax()) {
	    	            MyLog.appendLog(TAG_LOG_APP,"Progress =  "+barProgressDialog.getProgress(), WRITE_LOG_ON_FILE);
	    				int iCnt = barProgressDialog.getProgress();
	    				MyLog.appendLog(TAG_LOG_APP,"[Immagine "+iCnt+ "] - "+item.get(iCnt).name +" - "+(item.get(iCnt).delete?"Cancellare":"Aggiungere"), WRITE_LOG_ON_FILE);
	    				if (item.get(iCnt).delete) {
	    					String sPhoto = item.get(iCnt).name;
	    					int id = item.get(iCnt).id;
	    					// The row is removed by its database id before the files, and a
	    					// missing file is only logged, so the row is removed even when some
	    					// copies are already gone.
	    					deletePhotoFromDatabase(id);
	    					
	    					String photo_gallery = ext_dir.getAbsolutePath()+PATH_IMG_GALLERY+sPhoto;
	    					String photo_tum = ext_dir.getAbsolutePath()+PATH_TMB+sPhoto;
	    					String photo_img = ext_dir.getAbsolutePath()+PATH_IMG+sPhoto;
	    					
	    					File geophoto_img  = new File(photo_img);
	    					File geophoto_gallery  = new File(photo_gallery);
	    					File geophoto_tum = new File(photo_tum);

	    					boolean bDelete = geophoto_img.delete();
	    					if (!bDelete) {
		    					MyLog.appendLog(TAG_LOG_APP,"Foto non trovata - Cancellazione non effettuata per  ["+ geophoto_img.getAbsolutePath()+ "]", WRITE_LOG_ON_FILE);	    						
	    					}
	    					if (!geophoto_gallery.delete()) {
		    					MyLog.appendLog(TAG_LOG_APP,"Foto non trovata - Cancellazione non effettuata per  ["+ geophoto_gallery.getAbsolutePath()+ "]", WRITE_LOG_ON_FILE);	    						
	    					}
	    					if (!geophoto_tum.delete()) {
	    						MyLog.appendLog(TAG_LOG_APP,"Foto non trovata - Cancellazione non effettuata per  ["+ geophoto_tum.getAbsolutePath()+ "]", WRITE_LOG_ON_FILE);    						
	    					}
	    				} else {
	    					// Additions carry only a file name, which
	    					// relinkImageFromGeoPhotoRepository expects to find in the gallery
	    					// directory.
	    					relinkImageFromGeoPhotoRepository(item.get(iCnt).name);
	    				}
	    				barProgressDialog.incrementProgressBy(1);
	    				if (barProgressDialog.getProgress() == barProgressDialog.getMax()) {
	    					barProgressDialog.dismiss();//Chiusura del dialog
	    		        	MyLog.appendLog(TAG_LOG_APP,"Chiusura dialog ", WRITE_LOG_ON_FILE);
	    		        	break;
	    				}
	    			}
	    			MyLog.appendLog(TAG_LOG_APP,"Fine ProgressDialog ", WRITE_LOG_ON_FILE);
		    		//Apro il MainActivity
		    		startApp();
				    return;
	    		} catch (Exception e) {
	    			MyToast.makeText(getApplicationContext(), "Unable to load Images", Toast.LENGTH_SHORT);
	    			barProgressDialog.incrementProgressBy(1);
	    		}
	    	}
	    }).start();
	}
    
    /**
     * Fills the two instance lists by comparing the .jpg names in the gallery directory with the
     * database rows by exact name. The directories are created first, so an absent repository
     * gives an empty list rather than null. If listing fails, both lists stay empty and onCreate
     * starts the normal launcher.
     */
    private void getDataForSyncronization() {
		//Recupero le directory del progetto
		File ext_dir					= Environment.getExternalStorageDirectory();
	    File ext_dir_geophoto_img		= new File(ext_dir.getAbsolutePath()+PATH_IMG);
	    File ext_dir_geophoto_tum		= new File(ext_dir.getAbsolutePath()+PATH_TMB);
	    File ext_dir_geophoto_gallery	= new File(ext_dir.getAbsolutePath()+PATH_IMG_GALLERY);
		
		//Creo le Directory sulla memoria esterna
		ext_dir_geophoto_gallery.mkdirs();	    
		ext_dir_geophoto_img.mkdirs();
    	ext_dir_geophoto_tum.mkdirs();
    	
    	//Leggo l'elenco delle immagini presenti nel repository
	    ArrayList<String> sElencoElementiRepository = readItemFromRepository(ext_dir_geophoto_gallery);
	    //Senza elenco della directory non si sincronizza nulla
	    if (sElencoElementiRepository == null)
	    	return;
    	
	    //Leggo l'elenco delle immagini presenti nel database
	    List<Item> sElencoElementiDB = readItemFromDB();


	    //Confronto al'interno dei due elenchi
	    
	    //Cercare le immagini del repository non presenti nel db, da aggiungere al db
	    int iNumeroElementiRepository = sElencoElementiRepository.size();
	    // Nested scan over both lists: each gallery name is looked up among the database rows,
	    // which costs repository size times database size comparisons.
	    for (int iCnt=0; iCnt<iNumeroElementiRepository; iCnt++) {
	    	String sItemRepo = sElencoElementiRepository.get(iCnt);
	    	int iNumeroElementiDB = sElencoElementiDB.size();
	    	boolean bFound = false;
	    	for (int iCntDb=0; iCntDb<iNumeroElementiDB; iCntDb++) {
	    		Item itemDb = sElencoElementiDB.get(iCntDb);
	    		if (sItemRepo.equals(itemDb.name)) {
	    			bFound = true;
	    			break;
	    		}
	    	}
	    	if (bFound == false) {
	    		// New items get ID_NULL because they have no row yet; only the name is used later.
	    		Item item = new Item(ID_NULL,sItemRepo,"","",0,0,false);
	    		sElencoElementiDaAggiungereAlDB.add(item);
	    	}
	    }
	    
	    //Cercare gli elementi del DB non presenti nella directory repository, da rimuovere
	    iNumeroElementiRepository = sElencoElementiRepository.size();
	    int iNumeroElementiDB = sElencoElementiDB.size();
	    // The reverse scan marks each orphaned database row in place by setting its delete flag,
	    // which is the flag the sync loop checks.
	    for (int iCntDb=0; iCntDb<iNumeroElementiDB; iCntDb++) {
	    	boolean bFound = false;
    		Item itemDb = sElencoElementiDB.get(iCntDb);
	    	for (int iCntRep = 0; iCntRep<iNumeroElementiRepository; iCntRep++) {
	    		if (itemDb.name.equals(sElencoElementiRepository.get(iCntRep))) {
	    			bFound = true;
	    			break;
	    		}
	    	}
	    	if (bFound == false) {
	    		itemDb.delete = true;
	    		sElencoElementiDaRimuovereDalDB.add(itemDb);
	    	}
	    }
    }    
    
 	/**
 	 * Builds one Item per row of getAllPhoto, reading columns by position: 0 id, 1 name, 2
 	 * longitude, 3 latitude. An empty table gives an empty list.
 	 */
 	private List<Item> readItemFromDB() {
 		List<Item> items = new ArrayList<Item>();
 		
    	GestoreDatabase gdb = new GestoreDatabase(getApplicationContext());
    	Cursor cursor = gdb.getAllPhoto();
	    if (cursor.moveToFirst()) {
	        do {
	           	int	id				= cursor.getInt(0);
	           	String sPhotoName	= cursor.getString(1);
	           	double longitudine	= cursor.getDouble(2);
	           	double latitudine	= cursor.getDouble(3);
	           	items.add(new Item(id,sPhotoName,"","",longitudine,latitudine,false));
	        } while (cursor.moveToNext());
	    }
	    cursor.close();
    	gdb.close();
    	return items;
	}

	/**
	 * Any exception from opening or deleting is logged as "not found"; in that case close is not
	 * reached.
	 */
	private void deletePhotoFromDatabase(int idPhoto) {
		try {
			GestoreDatabase gdb = new GestoreDatabase(getApplicationContext());
			gdb.deletePhoto(idPhoto);
			gdb.close();
		} catch (Exception e) {
			MyLog.appendLog(TAG_LOG_APP,"idPhoto "+idPhoto+" not found", WRITE_LOG_ON_FILE);
		}
	}

	/**
	 * Returns only bare file names, not full paths, because they are compared with the names
	 * stored in the database.
	 */
	private ArrayList<String> readItemFromRepository(File ext_dir_geophoto_gallery) {
    	File f = new File(ext_dir_geophoto_gallery.getAbsolutePath());
        FilenameFilter fnf = new FilenameFilter() {
        	public boolean accept(File dir, String filename) {
        		// The match is case-sensitive and accepts ".jpg" anywhere in the name, so "a.JPG"
        		// is skipped while "a.jpg.tmp" is listed.
        		return (filename.contains(".jpg"));
        	}

        };
        
        // File.list returns null when the path is not a readable directory, and that null is
        // passed on to the caller.
        String[] files = f.list(fnf);
        //Null se la directory non si puo' leggere
        if (files == null)
        	return null;
        ArrayList<String> elements = new ArrayList<String>(Arrays.asList(files));
		return elements;
	}
	
	/**
	 * Imports each shared Uri on a worker thread, with the dialog progress used as the index. Any
	 * exception shows a toast and still opens MainActivity.
	 */
	private void launchBarDialogForImportImages(final ArrayList<Uri> imageUris) {
    	barProgressDialog = new ProgressDialog(this);
    	barProgressDialog.setTitle("Downloading Image ...");
    	barProgressDialog.setMessage("Download in progress ...");
    	barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	barProgressDialog.setProgress(0);
    	// With an empty list the maximum is 0: the loop enters with index 0, get(0) throws, and
    	// the catch shows the toast and calls startApp.
    	barProgressDialog.setMax(imageUris.size());
    	barProgressDialog.show();
    	MyLog.appendLog(TAG_LOG_APP,"Apertura dialog ", WRITE_LOG_ON_FILE);
    	new Thread(new Runnable() {
    		public void run() {
				MyLog.appendLog(TAG_LOG_APP,"Inizio ProgressDialog ", WRITE_LOG_ON_FILE);
	    		try {
	    			while (barProgressDialog.getProgress() <= barProgressDialog.getMax()) {
	    	            MyLog.appendLog(TAG_LOG_APP,"Progress =  "+barProgressDialog.getProgress(), WRITE_LOG_ON_FILE);
	    				int iCnt = barProgressDialog.getProgress();
	    	            MyLog.appendLog(TAG_LOG_APP,"[Immagine " + iCnt + "] " +imageUris.get(iCnt), WRITE_LOG_ON_FILE);
	
	    	            // Each Uri is handled on its own, and saveImportedImage returns quietly
	    	            // for images it skips, so only an exception stops the remaining imports.
	    	            saveImportedImage(imageUris.get(iCnt));
	    				
	    				barProgressDialog.incrementProgressBy(1);
	    				// Leaves the loop right after the last element, because the while
	    				// condition alone would allow an index equal to the maximum.
	    				if (barProgressDialog.getProgress() == barProgressDialog.getMax()) {
	    					barProgressDialog.dismiss();//Chiusura del dialog
	    		        	MyLog.appendLog(TAG_LOG_APP,"Chiusura dialog ", WRITE_LOG_ON_FILE);
	    		        	break;
	    				}
	    			}
	    			MyLog.appendLog(TAG_LOG_APP,"Fine ProgressDialog ", WRITE_LOG_ON_FILE);
		    		//Apro il MainActivity
		    		startApp();
				    return;
	    		} catch (Exception e) {
	    			MyToast.makeText(getApplicationContext(), "Unable to load Images", Toast.LENGTH_SHORT);
	    			startApp();
	    		}
	    	}
	    }).start();
	}
}
