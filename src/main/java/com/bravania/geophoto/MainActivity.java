/*
 * Runs the app's main screen: a grid of choice buttons built from DataManagerMain's items, plus a
 * banner ad. On creation it deletes the previous log file, sets up preferences and settings,
 * upgrades the database, starts the GPS service and proximity scheduler, and registers itself for
 * events before wiring the grid in run(). A tap on an active item is dispatched by its tag to the
 * camera, calendar, gallery, settings, help flow, info dialog or debug mail. Events delivered
 * through the SBSEvent callbacks change checks, active states, badges and the photo icon colour on
 * that same grid, and onDestroy stops the service and scheduler again.
 */
package com.bravania.geophoto;

import static com.bravania.utility.Constant.GPS_FIX_DONE;
import static com.bravania.utility.Constant.GPS_FIX_IN_PROGRESS;
import static com.bravania.utility.Constant.GPS_FIX_NONE;
import static com.bravania.utility.Constant.LOG_FILE_NAME;
import static com.bravania.utility.Constant.MESSAGE_VIEW_GPS_DONE;
import static com.bravania.utility.Constant.MESSAGE_VIEW_GPS_IN_PROGRESS;
import static com.bravania.utility.Constant.MESSAGE_VIEW_GPS_NONE;
import static com.bravania.utility.Constant.MESSAGE_VIEW_PROXIMITY_POI;
import static com.bravania.utility.Constant.TAG_AIUTO;
import static com.bravania.utility.Constant.TAG_EVENT_NOTIFIER_MAIN;
import static com.bravania.utility.Constant.TAG_FIND;
import static com.bravania.utility.Constant.TAG_GALLERY;
import static com.bravania.utility.Constant.TAG_INFO;
import static com.bravania.utility.Constant.TAG_LOG_APP;
import static com.bravania.utility.Constant.TAG_MAIL_DEBUGGER;
import static com.bravania.utility.Constant.TAG_PHOTO;
import static com.bravania.utility.Constant.TAG_SETUP;
import static com.bravania.utility.Constant.TIMER_REFRESH_FINDER_POI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravania.callback.EventManager;
import com.bravania.callback.EventNotifier;
import com.bravania.callback.SBSEvent;
import com.bravania.data.DataManagerMain;
import com.bravania.data.database.GestoreDatabase;
import com.bravania.data.databean.ButtonCheckState;
import com.bravania.data.datahelper.ItemChoice;
import com.bravania.geophoto.broadcast.GPSHandlerService;
import com.bravania.geophoto.broadcast.GestoreBroadcast;
import com.bravania.geophoto.calendar.GeophotoCalendar;
import com.bravania.geophoto.gallery.ImageGallery;
import com.bravania.geophoto.gallery.PoiFound;
import com.bravania.utility.GestoreImpostazioni;
import com.bravania.utility.InitPreferences;
import com.bravania.utility.MyLog;
import com.bravania.utility.MyTips;
import com.bravania.utility.Utility;
import com.bravania.view.ImageAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements SBSEvent so the EventNotifier registered in inizializzazione can call back into this
 * screen.
 */
@SuppressLint("SimpleDateFormat")
public class MainActivity extends Activity implements SBSEvent {
	
	/**
	 * Set once in run(); the click handler and every SBSEvent callback act on this grid.
	 */
	GridView gridViewChoice= null;
	DataManagerMain dc = null;
	ComponentName serviceGPS = null;
	Activity activity= null;

    private static final int REQUEST_IMAGE = 100;
	/**
	 * REQUEST_CALENDAR is the only request code checked in onActivityResult.
	 */
	private static final int REQUEST_CALENDAR = 101;
    private AdView mAdView;
	
	// Dialogs attributes
	static final int DIALOG_INFO_ID = 1;
	/**
	 * These ids must stay distinct, because onCreateDialog switches on them and the Activity keeps
	 * one dialog per id.
	 */
	static final int DIALOG_NO_GPS_FOUND = 2;
	static final int DIALOG_GPS_ACTIVE_BUT_NOT_READY = 3;
	static final int DIALOG_GPS_NOT_ACTIVE = 4;
	Dialog dialog;
    	
	boolean bViewAlertGpsFound = false;
	
	int cameraOrientation = 0;	
	int numeroFotoCalibrazione = 1;
	int widthImgOriCalibPhase1 = 0;
	int heightImgOriCalibPhase1 = 0;
	
	int currRequestCamera = REQUEST_IMAGE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // The layout must be set before findViewById can find the ad view and the grid.
        setContentView(R.layout.activity_main); 
        activity = this;
        
        //Inizializzazione addmob
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Inizializzazione
        inizializzazione();
	}
	
	/**
	 * The order matters: preferences are set up before GestoreImpostazioni is used, stored
	 * coordinates are set to 0.0 before the GPS service starts, and the grid is wired last.
	 */
	private void inizializzazione(){
		
        // Delete log file
        try {
        	File ext_dir = Environment.getExternalStorageDirectory();
        	// sendMailWithLog later looks for the log at this same path in the external storage
        	// root.
        	File logFile = new File(ext_dir.getAbsolutePath() + "/" + LOG_FILE_NAME);
        	logFile.delete();
        }
        catch (Exception e) {
        	MyLog.appendLog(TAG_LOG_APP, "File di log non esistente. Creo nuovo file di log", BuildConfig.DEBUG);
        }
        
        // Perform Preferences Inizialization
        MyLog.appendLog(TAG_LOG_APP, "Preferences Inizialization", BuildConfig.DEBUG);
        InitPreferences.init(getApplicationContext());
        
        // Perform GestoreImpostazioni Inizialization
        MyLog.appendLog(TAG_LOG_APP, "GestoreImpostazioni Inizialization", BuildConfig.DEBUG);
        GestoreImpostazioni.getInstance(getApplicationContext());
        // Longitude and latitude start at 0.0 on every launch until something updates them.
        GestoreImpostazioni.getInstance(getApplicationContext()).setLongitudine(0.0);
        GestoreImpostazioni.getInstance(getApplicationContext()).setLatitudine(0.0);
        
        // Perform force update database to current version
        MyLog.appendLog(TAG_LOG_APP, "Perform update database if necessary", BuildConfig.DEBUG);
        GestoreDatabase gdb = new GestoreDatabase(getApplicationContext());
        gdb.upgradeDatabase();
        
        //Start GPS Service
        ComponentName comp = new ComponentName(getPackageName(), GPSHandlerService.class.getName());
        serviceGPS = startService(new Intent().setComponent(comp));
        boolean gps_enable = Utility.isGPSEnabled(getApplicationContext());
        // When the device reports GPS off, the user is offered the system location settings.
        if(gps_enable==false){	        	
        	showDialog(MainActivity.DIALOG_NO_GPS_FOUND);
        }        
        
        // Setting Event Notifier and its Handler
        MyLog.appendLog(TAG_LOG_APP, "Inizialize event listner of main", BuildConfig.DEBUG);
        EventNotifier ev = new EventNotifier(this, TAG_EVENT_NOTIFIER_MAIN);
        // From here on, events for TAG_EVENT_NOTIFIER_MAIN are delivered to the SBSEvent_* methods
        // below.
        EventManager.getInstance().subcribeEventNotifier(ev);
        
        // Visualizza il pannello dei suggerimenti se abilitato nelle preferenze
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The tips panel is shown unless the user has unchecked it; an unset preference counts as
        // true.
        boolean bTips = preferences.getBoolean("tips_checkbox", true);
        if(bTips){
        	MyTips cdd=new MyTips(this);
        	// A transparent window background leaves only the tips layout's own drawing visible.
        	cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        	cdd.show();	
        }
        
        // Attiva lo scheduler per il controllo di prossimità
        GestoreBroadcast.startScheduler_ControlloProssimitaReceiver(getApplicationContext(), TIMER_REFRESH_FINDER_POI);
        
        // Perform Listner inizialization button
        MyLog.appendLog(TAG_LOG_APP, "Listner inizialization button", BuildConfig.DEBUG);
        run();
        
        MyLog.appendLog(TAG_LOG_APP, "------------------------------------------", BuildConfig.DEBUG);
        MyLog.appendLog(TAG_LOG_APP, "GeoPhoto Initilized", BuildConfig.DEBUG);
        MyLog.appendLog(TAG_LOG_APP, "------------------------------------------", BuildConfig.DEBUG);
		
	}

	/**
	 * Loads the choice items, shows them through an ImageAdapter, and installs the long-press and
	 * tap handlers.
	 */
	public void run() {
		dc = new DataManagerMain(getApplicationContext()); 
		dc.loadData();
		List<ItemChoice> listElem = dc.getData();  
        gridViewChoice = (GridView) findViewById(R.id.gridview);
        gridViewChoice.setAdapter(new ImageAdapter(this, listElem, true, false, dc));
        
        gridViewChoice.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            	
            // Returning true consumes the long press, so it never turns into a normal item click.
            return true;	
            }
            
        });
        
        gridViewChoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
            
            	// The item is read back from the adapter's list, so it matches what the grid is
            	// showing now.
            	ImageAdapter ia = (ImageAdapter) gridViewChoice.getAdapter();
				List<ItemChoice> itemChoices = ia.getListItem();
    			ItemChoice itemChoice = itemChoices.get(position);
              
            	// Inactive items ignore taps; a tag that matches no case does nothing but is still
            	// written back below.
            	if (itemChoice.isActive() == true){
            		Integer tag = itemChoice.getTag();          		
            		switch(tag){
                	case TAG_PHOTO: {
                		// Photo
                		
                		// Verifica lo stato del GPS se attivo e funzionante oppure no
                		int gps_status = GestoreImpostazioni.getInstance(getApplicationContext()).getGps_status();
                		
                		
						// GPS status from GestoreImpostazioni: a fix opens the camera, a search or
						// GPS off shows a dialog that still lets the user take the photo; any other
						// value does nothing.
						switch (gps_status){
							case GPS_FIX_DONE:{
								//GPS ACTIVE
								openPhotoShot(MainActivity.REQUEST_IMAGE);
								break;
							}					
							case GPS_FIX_IN_PROGRESS:{
								//GPS ACTIVE BUT NOT READY
								MainActivity.this.showDialog(DIALOG_GPS_ACTIVE_BUT_NOT_READY);
								break;
							}
							case GPS_FIX_NONE:{
								// GPS NOT ACTIVE	            								
								MainActivity.this.showDialog(DIALOG_GPS_NOT_ACTIVE);
								
								break;
							}
							default: break;						
						}            			
            			break; 
                	}
                	case TAG_FIND: {
                		//CALENDAR
                		Intent intent = new Intent(MainActivity.this, GeophotoCalendar.class );		  
        				// The chosen date comes back in onActivityResult, which then opens the
        				// gallery for that day.
        				startActivityForResult(intent, MainActivity.REQUEST_CALENDAR);
                		break; 
                	}
                	case TAG_INFO: {
                		MainActivity.this.showDialog(MainActivity.DIALOG_INFO_ID);
                		break; 
                	}
    				case TAG_SETUP: {
    					//SETTING
    					Intent intent = new Intent(MainActivity.this, SettingsActivity.class );		  
        				startActivity(intent);
	            		break; 
	                  }
    				case TAG_GALLERY: {
    					//GALLERY
	                		Intent intent = new Intent(MainActivity.this, ImageGallery.class );		  
	                		Calendar cal = Calendar.getInstance();
	                		// The gallery opens on today's date; Calendar.MONTH is zero-based, so
	                		// January is sent as 0, the same keys the calendar result uses.
	                		intent.putExtra("data_calendar_day", cal.get(Calendar.DAY_OF_MONTH));
	                		intent.putExtra("data_calendar_month", cal.get(Calendar.MONTH));
	                		intent.putExtra("data_calendar_year", cal.get(Calendar.YEAR));
	                		
	        				MainActivity.this.startActivity(intent);
	            		break; 
	                  }
    				case TAG_MAIL_DEBUGGER: {
	                		// The database is first copied into the app's files folder, then only
	                		// the log file is offered for mailing.
	                		dbDump();
	                		File ext_dir = Environment.getExternalStorageDirectory();
                		    sendMailWithLog(getApplicationContext(), ext_dir.getAbsolutePath());
	            		break; 
    				}   
    				case TAG_AIUTO: {
    					//Flow Aiuto
	                		Intent intent = new Intent(MainActivity.this, AiutoFlow.class );
	        				MainActivity.this.startActivity(intent);
	            		break; 
	                }
            	}

				// The item is written back and all visible grid cells redrawn, so any change to it
				// shows at once.
				itemChoices.set(position, itemChoice);
				
				ia.setListItem(itemChoices);
				gridViewChoice.invalidateViews();
					
 			}
            	
            	
 			}
            
        	
        });
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);	
		Dialog dlg = null;
		
		switch (id) {

			// INFO DIALOG
			case DIALOG_INFO_ID:
				dlg = createInfoDialog(id);
				break;
			
			// GPS NOT ACTIVE
			case DIALOG_NO_GPS_FOUND:
				dlg = createAbilitazioneGpsDialog(id);
				break;
			
			// GPS ACTIVE BUT NOT READY	
			case DIALOG_GPS_ACTIVE_BUT_NOT_READY:
				dlg = createNoGpsForPhotoDialog(id);
				break;	
				
			// GPS NOT ACTIVE
			case DIALOG_GPS_NOT_ACTIVE:
				dlg = createNoGpsForPhotoDialog(id);
				break;	
		}
		
		return dlg;
		
	}
	
	/**
	 * Only DIALOG_INFO_ID sets a layout, and the ImageInfo and TextInfo views are looked up in
	 * that layout.
	 */
	private Dialog createInfoDialog(int contentId){
    	int icon = R.drawable.ic_launcher;
        // The shared dialog field holds the most recently created info or GPS settings dialog,
        // which the GPS settings buttons dismiss.
        dialog = new Dialog(this, R.style.CustomDialog);
        switch (contentId) {
			case DIALOG_INFO_ID:
				dialog.setContentView(R.layout.info_custom_dialog);
				break;

			default:
				break;
        }
        
        ImageView image = (ImageView) dialog.findViewById(R.id.ImageInfo);
        image.setImageResource(icon);
        TextView text = (TextView) dialog.findViewById(R.id.TextInfo);
        
        switch (contentId) {
			case DIALOG_INFO_ID:{
		        // RECUPERA il testo dall'info
		    	String sText = getString(R.string.s_info_text);
		    	String sTitle = getString(R.string.s_info_title);
		        dialog.setTitle(sTitle);
		        // Html.fromHtml renders the markup inside the info string resource.
		        text.setText(Html.fromHtml(sText));
		        break;
			}
        }

	    return dialog;
	}
	
	private void openPhotoShot(int request){		  
		  Intent intent = new Intent(MainActivity.this, CameraActivity.class );
		  // The camera is started without a result request, so nothing from it comes back to
		  // onActivityResult.
		  MainActivity.this.startActivity(intent);
	}

	@Override
	protected void onResume() {
		// The ad view is paused and resumed along with the activity.
		mAdView.resume();
		super.onResume();
	}
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only a calendar result with RESULT_OK is handled; a cancelled calendar does nothing.
    	if((requestCode == MainActivity.REQUEST_CALENDAR) && (resultCode == RESULT_OK)){

    		// Missing extras fall back to fixed defaults, and the day is forwarded to the gallery
    		// under the same keys.
    		int day = data.getIntExtra("data_calendar_day", 3);
    		int month = data.getIntExtra("data_calendar_month", 4);
    		int year = data.getIntExtra("data_calendar_year", 2014);

    		Intent intent = new Intent(MainActivity.this, ImageGallery.class );
    		intent.putExtra("data_calendar_day", day);
    		intent.putExtra("data_calendar_month", month);
    		intent.putExtra("data_calendar_year", year);
    		MainActivity.this.startActivity(intent);
    		return;
    	}
	
	}

	private void deleteImmage(File immagine) {
		try{
			immagine.delete();
		}
		catch (Exception e) {
			MyLog.appendLog(TAG_LOG_APP, e.getMessage(), BuildConfig.DEBUG);
		}
	}

	@Override
	protected void onPause() {
		mAdView.pause();  
		
		super.onPause();
	}
	  
	  // DIALOG
	  private Dialog createNoGpsForPhotoDialog(int contentId){
		  	// Each photo dialog keeps its own reference, so its buttons close the dialog they sit on.
		  	final Dialog dialog = new Dialog(this, R.style.CustomDialog);
		  
		  	// OK still opens the camera without GPS and then closes the dialog; Cancel only closes
		  	// it.
		  	dialog.setContentView(R.layout.info_dialog_no_gps_for_photo);
	        dialog.setTitle(R.string.app_name);
	    		   
	        Button btOk = (Button) dialog.findViewById(R.id.id_btOk);
	    	Button btAnnulla = (Button) dialog.findViewById(R.id.id_btCancel);	    	         
	    	
	    	TextView sText = (TextView) dialog.findViewById(R.id.TextInfo);	        
	        // The message depends on whether GPS is on but still searching or turned off.
	        switch (contentId) {
				case DIALOG_GPS_ACTIVE_BUT_NOT_READY:
					sText.setText(R.string.s_no_gps_for_photo);
					break;					
				case DIALOG_GPS_NOT_ACTIVE:
					sText.setText(R.string.s_no_gps_for_photo_activate_gps);
					break;					
			}
	        
	        btOk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					openPhotoShot(REQUEST_IMAGE);
					dialog.dismiss();
					
				}
			});
	        
	        
	        btAnnulla.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});

		    return dialog;
	    }
	  
	        // DIALOG
	  private Dialog createAbilitazioneGpsDialog(int contentId){
			 // The buttons close the dialog through the shared field rather than a local copy.
			 dialog = new Dialog(this, R.style.CustomDialog);
			  
			  	dialog.setContentView(R.layout.info_dialog_abilitazione_gps);
		        dialog.setTitle(R.string.app_name);
		    		   
		        Button btOk = (Button) dialog.findViewById(R.id.id_btOk);
		    	Button btAnnulla = (Button) dialog.findViewById(R.id.id_btCancel);
		        
		        btOk.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
			    		// Opens the system location-source settings screen so the user can turn
			    		// GPS on.
			    		startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						dialog.dismiss();
						
					}
				});
		        
		        
		        btAnnulla.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						
					}
				});

			    return dialog;
	    }

	    @Override
	    public void SBSEvent_finish30() {
	    }

		@Override
		public void SBSEvent_finish60() {
			
		}

		@Override
		public void SBSEvent_clear() {
			
		}

		@Override
		public void SBSEvent_setCheck(int id, boolean bCheck) {
			// The single id is wrapped in a list so the list-based Utility.setCheck can handle it.
			ArrayList<Integer> elencoTag = new ArrayList<Integer>();
			elencoTag.add(id);
			Utility.setCheck(bCheck, elencoTag, gridViewChoice);
			
		}

		@Override
		public void SBSEvent_setActive(int id, boolean bActive) {
			// Enables or disables one grid item by tag; the list overload below does the same for
			// several.
			Utility.setActive(id, bActive, gridViewChoice);
			
		}

		@Override
		public void SBSEvent_setCheck(ArrayList<Integer> elencoTag, boolean bCheck) {
			Utility.setCheck(bCheck, elencoTag, gridViewChoice);
			
		}

		@Override
		public void SBSEvent_setActive(ArrayList<Integer> elencoTag, boolean bActive) {
			Utility.setActive(bActive, elencoTag, gridViewChoice);
			
		}

		@Override
		public void SBSEvent_setBadge(int id, String badge) {
    		// The badge text is passed on unchanged whether or not it parses as an integer; "3"
    		// goes through quietly, "abc" is logged first and then goes through.
    		String sBadgeDecoded = badge;
    		try{
    			Integer.parseInt(badge);
    		}
    		catch (NumberFormatException e) {
    			MyLog.appendLog(TAG_LOG_APP, "badge non decodificabile", BuildConfig.DEBUG);
    		}
    		Utility.setBadge(id, sBadgeDecoded, gridViewChoice);
		}

		@Override
		public void SBSEvent_setCheck(
				ArrayList<ButtonCheckState> elencoTag) {
			// This overload takes per-button check states instead of one flag shared by all tags.
			Utility.setCheck(elencoTag, gridViewChoice);
			
		}
	  
	 
    @Override
	protected void onDestroy() {
    	// The ad is released first; failures while stopping the GPS service or the proximity
    	// scheduler are logged, not thrown.
    	mAdView.destroy();  
		super.onDestroy();
		try{			
			stopService(new Intent(this, GPSHandlerService.class));
			
			// Disattiva tutti gli schedula controllo prossimità
			GestoreBroadcast.stopScheduler_ControlloProssimitaReceiver(getApplicationContext());
			
		} catch (Exception e) {
			MyLog.appendLog(TAG_LOG_APP, e.getMessage(), BuildConfig.DEBUG);
	  	}
	}
	
	@Override
	public void SBSEvent_send(int idEvent) {
		
		// A proximity hit opens PoiFound; the three GPS messages recolour the photo button
		// yellow, green or red by GPS state.
		switch (idEvent) {
			
			//NOTIFICA DI PROSSIMITA
			
			case MESSAGE_VIEW_PROXIMITY_POI:				
        			
				    // Get preferences
        	        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // Proximity pop-ups are on unless the user has unchecked them.
                    boolean bVisualizzaProssimita = preferences.getBoolean("item_found_checkbox", true);

                    // Get bPoiActivityLock attribute 
                    boolean isbPoiActivityLock = GestoreImpostazioni.getInstance(getApplicationContext()).isbPoiActivityLock();
                     
                    // Nothing is shown while GestoreImpostazioni reports the PoiFound screen as
                    // locked or the preference is off.
                    if(isbPoiActivityLock==false && bVisualizzaProssimita==true){
                    
                    	// Play sound of notification
                        String sNotificationSound = preferences.getString("notification_proximity", "");
                        // An empty preference means no sound is played at all.
                        if((sNotificationSound != null)&&(sNotificationSound.isEmpty()==false)){
                        	MediaPlayer mediaPlayer = new MediaPlayer();
    					  	try {
    						  	mediaPlayer.setDataSource(sNotificationSound);
    						  	mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
    						  	// prepare() runs synchronously, so the sound starts only after the
    						  	// source has loaded.
    						  	mediaPlayer.prepare();
    						  	 mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
    							@Override
    					            public void onCompletion(MediaPlayer mp) {  
    					                 // Each notification creates its own player and releases
    					                 // it when playback ends; every failure path below
    					                 // releases it as well.
    					                 mp.release();  
    					               }  
    					          });
    					         mediaPlayer.start();	

    					  } catch (IllegalArgumentException e) {
    						  	MyLog.appendLog(TAG_LOG_APP, e.getMessage(), BuildConfig.DEBUG);
    						  	mediaPlayer.release();
    					  	} catch (SecurityException e) {
    						  	MyLog.appendLog(TAG_LOG_APP, e.getMessage(), BuildConfig.DEBUG);
    						  	mediaPlayer.release();
    					  	} catch (IllegalStateException e) {
    						  	MyLog.appendLog(TAG_LOG_APP, e.getMessage(), BuildConfig.DEBUG);
    						  	mediaPlayer.release();
    					  	} catch (IOException e) {
    						  	MyLog.appendLog(TAG_LOG_APP, e.getMessage(), BuildConfig.DEBUG);
    						  	mediaPlayer.release();
    						}
                        }
        	        
	                	// PoiFound opens whether or not the sound could be played.
	                	Intent intent = new Intent(MainActivity.this, PoiFound.class );		  
        				startActivity(intent);
                     }
        			break;
			// GPS ACTIVE BUT NOT READY
			case MESSAGE_VIEW_GPS_IN_PROGRESS:
				// Each GPS state swaps the photo button's icon, chosen by name prefix, through
				// Utility.changeIcon.
				Utility.changeIcon(TAG_PHOTO, "pulsante_photo_giallo_", gridViewChoice);
				break;
			// GPS ACTIVE READY
			case MESSAGE_VIEW_GPS_DONE: 				
				Utility.changeIcon(TAG_PHOTO, "pulsante_photo_verde_", gridViewChoice);
				break;
			// GPS NOT ACTIVE
			case MESSAGE_VIEW_GPS_NONE: 				
				Utility.changeIcon(TAG_PHOTO, "pulsante_photo_rosso_", gridViewChoice);
				break;
			default:
				break;
		}		
		
	}

	
	 /**
	  * Builds a multi-attachment send intent carrying the log file from the given folder; if that
	  * file is missing, the attachment list stays empty and a note is added to the body instead.
	  */
	 private void sendMailWithLog(Context context, String ext_dir_absolute) {
	   	 
		 
    	 // The subject carries a timestamp so that separate logs can be told apart.
    	 String sTitle = "Log del giorno " + Utility.getTimeStamp();
    	 String sComment = "Inviato da My APPy Places";
    	 
         Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE); 
         emailIntent.setType("application/image"); 
         ArrayList<Uri> uriList = new ArrayList<Uri>();
         
         // Aggiunge il file di log
         String uri_Log = ext_dir_absolute + "/" + LOG_FILE_NAME;
         File file_log = new File(uri_Log);
         if(file_log.exists()){
        	 uriList.add(Uri.fromFile(file_log));
         } else {
        	 sComment += "\nFile di log inesistente\n"; 
         }

         emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String [] {"support@mail.example"});
         emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT , sTitle);
         emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sComment);
		 // The URI list is empty when no log file exists.
		 emailIntent.putExtra(Intent.EXTRA_STREAM, uriList);
		 // A chooser titled with the app name lets the user pick the mail app.
		 startActivity(Intent.createChooser(emailIntent, getString(R.string.app_name)));
     }
	 
	 /**
	  * Asks GestoreDatabase for the database's file path and copies that file.
	  */
	 public void dbDump(){
		 GestoreDatabase gdb = new GestoreDatabase(getApplicationContext());
     	 String sPathDatabase = gdb.getPathDatabase();
     	
         File f = new File(sPathDatabase);
         File fout = new File(getFilesDir(), "db_dump.db");
 		 // Copies the database file to the app's own files folder as db_dump.db, overwriting any
 		 // earlier dump of that name.
 		 Utility.copy(f, fout);
	 }
}
