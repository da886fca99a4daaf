/*
 * Holds app-wide constants: log settings, folder paths under external storage, menu tags, rotation
 * and message ids, GPS states and timer values. All are static final and never change at run time.
 */
package com.bravania.utility;

public class Constant {

	public static final String TAG_LOG_APP = "MyAPPyPlaces";
	public static final String LOG_FILE_NAME = "MyAPPyPlaces.txt";
	public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	public static final int TAG_MAIL_DEBUGGER = 110;
	public static final boolean TRACK_LOG = false;
	/**
	 * Passed as the last argument of each MyLog.appendLog call in these files.
	 */
	public static final boolean WRITE_LOG_ON_FILE = false;
	
	// Directory Folder
	public static final String PATH_IMG = "/MyhAPPyPlaces/.img/";
	/**
	 * Paths begin and end with a slash because callers put them between the external storage root
	 * and a file name, e.g. root + PATH_TMB + name.
	 */
	public static final String PATH_IMG_GALLERY = "/MyhAPPyPlaces/";
	public static final String PATH_TMB = "/MyhAPPyPlaces/.tmb/";

	// Orientamento
	public static final int ROTATE_0 = 0;
	public static final int ROTATE_90 = 90;
	public static final int ROTATE_180 = 180;
	public static final int ROTATE_270 = 270;

	// Menu tag
	public static final int TAG_PHOTO = 100;
	/**
	 * Tag values must stay distinct: PoiFound switches on TAG_GALLERY and TAG_GEOPOINT to choose
	 * the action for a grid item.
	 */
	public static final int TAG_GALLERY = 101;
	public static final int TAG_FIND = 102;
	public static final int TAG_SETUP = 103;
	public static final int TAG_INFO = 104;
	public static final int TAG_SEND_MAIL = 105;
	public static final int TAG_UPLOAD = 106;
	public static final int TAG_DELETE = 107;
	public static final int TAG_RENAME = 108;
	public static final int TAG_GEOPOINT = 109;	
	public static final int TAG_AIUTO = 111;

	
	/** Id ROTATION constant */
	public static final int DISPLAY_ROTATE_NONE = 0;
	public static final int DISPLAY_ROTATE_CW = 3;
	public static final int DISPLAY_ROTATE_CWW = 4;
	public static final int DISPLAY_ROTATE_180 = 5;
	
	public static final String TAG_EVENT_NOTIFIER_MAIN = "EVENT_MAIN";
	
	public static final int MESSAGE_VIEW_PROXIMITY_POI = 1;
	public static final int MESSAGE_VIEW_GPS_IN_PROGRESS = 2;
	public static final int MESSAGE_VIEW_GPS_DONE = 3;
	public static final int MESSAGE_VIEW_GPS_NONE = 4;
	public static final int MESSAGE_VIEW_CAMERA_SETUP = 5;
	public static final int MESSAGE_VIEW_CAMERA_ORIENTATION = 6;	
	
	/** Id Tip constant */
	public static final int TIPS_DEFAULT = 0;
	public static final int TIPS_RANDOM = 1;
	
	/** Id null constant */
	public static final int ID_NULL = -1;

	/** Id GPS_STATUS */
	public static final int GPS_FIX_DONE = 1;
	public static final int GPS_FIX_NONE = 2;
	public static final int GPS_FIX_IN_PROGRESS = 3;
	/**
	 * 1000 * 60 = 60000, one minute if read as milliseconds.
	 */
	public static final long TIMER_REFRESH_FINDER_POI = (1000*60); 

	/**
	 * 3 * 1000 = 3000, three seconds if read as milliseconds.
	 */
	public static final int TIMER_WELCOME_SCREEN_DISPLAY = 3*1000;

	public static final String TAG_EVENT_CAMERA_SETUP = "EVENT_CAMERA_SETUP";
	public static final String TAG_EVENT_CAMERA_ORIENTATION = "EVENT_CAMERA_ORIENTATION";
	
}
