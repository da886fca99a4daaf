/*
 * Static helpers used across the app. They cover geocoding coordinates to an address, copying
 * files, parsing resolution strings, fitting EXIF-rotated photos to the screen and GL texture
 * limits, writing JPEG copies and thumbnails, formatting dates and image names, reading package
 * versions, and updating items in an ImageAdapter-backed GridView. The grid helpers share one
 * pattern: take the adapter's item list, change matching items in place, hand the list back with
 * setListItem, then call invalidateViews so the grid redraws. The bitmap methods catch their
 * exceptions and log them through MyLog. Apart from isGPSEnabled, which also stores its result in
 * GestoreImpostazioni, the methods keep no state.
 */
package com.bravania.utility;

import static com.bravania.utility.Constant.ROTATE_0;
import static com.bravania.utility.Constant.ROTATE_180;
import static com.bravania.utility.Constant.ROTATE_270;
import static com.bravania.utility.Constant.ROTATE_90;
import static com.bravania.utility.Constant.TAG_LOG_APP;
import static com.bravania.utility.Constant.WRITE_LOG_ON_FILE;

import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.opengl.GLES10;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.GridView;

import com.bravania.data.databean.ButtonCheckState;
import com.bravania.data.databean.CameraSize;
import com.bravania.data.datahelper.DataManager;
import com.bravania.data.datahelper.ItemChoice;
import com.bravania.view.ImageAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class Utility {
	
 public static int getResIdFromString(final String resourceName, final String resourceType, final Context context) {
	  // Resources.getIdentifier returns 0 when no resource of that name and type exists in this
	  // package.
	  return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
	 } 	

 /**
  * Prende l'indirizzo corrispondente alle coordinate (passate vero il device Android)
  * @param context
  * @param latitude
  * @param longitude
  * @return
  */
 public static String convertCoordinateToLocality(Context context, double latitude, double longitude) {
     // The Geocoder uses the device locale, so the returned text is localised.
     Geocoder geocoder = new Geocoder(context, Locale.getDefault());
     String result = "";

     // A zero latitude or longitude means no position, so the lookup is skipped.
     if (latitude != 0 && longitude != 0) {
         try {
             // At most one address is requested; an IOException from the lookup leaves result
             // empty.
             List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
             
             if (list.size() > 0) {
                 Address address = list.get(0);
                 // sending back first address line and locality
                 result = address.getAddressLine(0) + ", " + address.getLocality();
             }
         } catch (IOException e) {
         }
     }
     return result;
 }
 
 /**
  * Copia il file nella destinazione con flag
  * @param src
  * @param dst
  * @return
  */
 public static boolean copy(File src, File dst) {
     
     // Becomes true only after the transfer and both close calls complete, so any exception
     // returns false.
     boolean bretStatus = false;
     try {
         
     	FileInputStream inStream = new FileInputStream(src);
         FileOutputStream outStream = new FileOutputStream(dst);
         FileChannel inChannel = inStream.getChannel();
         FileChannel outChannel = outStream.getChannel();
         // Requests the whole source length from position 0 straight between the channels;
         // FileOutputStream creates or truncates dst.
         inChannel.transferTo(0, inChannel.size(), outChannel);
         inStream.close();
         outStream.close();
         
         bretStatus = true;
      
     } catch (FileNotFoundException e) {
             e.printStackTrace();
     } catch (IOException e) {
             e.printStackTrace();
     }
     return bretStatus;
 }
 
 public static final  CameraSize getSizeToResolutionString(String sResolution){
		
		// 640x480 is returned unchanged for null, empty or x-less input.
		CameraSize s = new CameraSize(640, 480);
		if (sResolution != null && sResolution.length() > 0 && sResolution.indexOf('x') >= 0){
			// "1280x720" gives width 1280 and height 720. The string needs a number on both sides
			// of the x; otherwise nextToken or parseInt throws.
			StringTokenizer st = new StringTokenizer(sResolution, "x");
			String w = st.nextToken();
			String h = st.nextToken();
			s.setHeigth(Integer.parseInt(h));
			s.setWidth(Integer.parseInt(w));	
		}
		
		return s;
		
	}
 
 public static final boolean isFeatureAvailable(Context context, String feature) {
     final PackageManager packageManager = context.getPackageManager();
     
     boolean bFound = false;
     // Looks for an exact name match in the system feature list, skipping entries with a null
     // name.
     final FeatureInfo[] featuresList = packageManager.getSystemAvailableFeatures();
     for (FeatureInfo f : featuresList) {
         if (f.name != null && f.name.equals(feature)) {
             bFound = true;
             break;
         }
     }
     return bFound;
  }
 
 public static String getTimeStamp(){
		
		Date date= new Date();
		Timestamp ts = new Timestamp(date.getTime());
		
		return ts.toLocaleString();
				
	}
 
 
 /**
  * Decodes the file and rotates it by its EXIF orientation. It then fits the result inside
  * ScrWidth x ScrHeight keeping the aspect ratio. Finally it converts that size from dp to pixels,
  * shrinking until both sides fit the GL maximum texture size. Any exception leaves resized null.
  */
 public static Bitmap GetPhotoForDisplay(String imgAbsPath, int ScrWidth, int ScrHeight, DisplayMetrics displayMetrics)
 {
      
   Bitmap bMapRotate;
   Bitmap resized = null;
   
   try {
   
	   Bitmap imgImage;
	   float degrees;
	   
	   boolean bScale = false;
	   
	   	imgImage = BitmapFactory.decodeFile(imgAbsPath);
	   	String sOrientation =  Exif.getExifData(imgAbsPath, ExifInterface.TAG_ORIENTATION);
	   	// A missing or non-numeric orientation tag makes parseInt throw, which skips the rest and
	   	// returns null.
	   	int orientation = Integer.parseInt(sOrientation);
	
	    degrees = ROTATE_0;
	    int widthImg = imgImage.getWidth();
	    int heightImg = imgImage.getHeight();
	    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
	    	degrees = ROTATE_90;
	    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
	    	degrees = ROTATE_180;
	    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
	    	degrees = ROTATE_270;
	    }
	    
	    		Matrix mat = new Matrix();
	    		// Width and height swap for 90 and 270 degrees, so the fit below uses imgW and
	    		// imgH measured after rotation.
	    		mat.postRotate(degrees); 
	    		bMapRotate = Bitmap.createBitmap(imgImage, 0, 0, 	widthImg, heightImg, mat, false);
	    		int imgW = bMapRotate.getWidth();
	    		int imgH = bMapRotate.getHeight();
				
	    		// h = larghezza, f = altezza
	    		float h = ScrWidth;
	    		float f = ScrHeight;
	    
	    		if (imgW > ScrWidth) {
		    			h = ScrWidth;
		    			// The ratio is a whole percent from int division: ScrWidth 1080 and imgW
		    			// 4000 give 27, so imgH 3000 becomes 810.
		    			float minimumSur =  (ScrWidth * 100) / imgW;  // percentuale  
		    			f = ((imgH * minimumSur) / 100); 
		    			bScale = true;
	    			
	    		}
	    		else
	    		{
	    			f = imgH;
	    		}
	    		
	    		// If the height still exceeds the screen, it is capped and the width is recomputed
	    		// from the height ratio, replacing any width-based value.
	    		if (f > ScrHeight) { 
						f = ScrHeight;
						float minimumSur =  (ScrHeight * 100) / imgH;
						h = ((imgW * minimumSur) / 100);
				}
	    		else if (!bScale)   // niente scale
	    		{
	    			h = imgW;
	    		}
				
	    		int[] maxTextureSize = new int[1];
	    		// This query needs a current GL context; when it leaves 0, a 1024 limit is used
	    		// for both sides.
	    		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
	    		int xx = maxTextureSize[0];
	    		int yy = maxTextureSize[0];
	    		if (xx == 0 && yy == 0)  // se 0
	    		{
	    			xx = 1024;
	    			yy = 1024;
	    		}
			    			
	    		// riduce finche' l'immagine non rientra nella dimensione massima della texture
	    		while(true){
	    			
	    			// h and f are treated as dp and scaled by display density; density 2 turns
	    			// 1080 x 810 into 2160 x 1620.
	    			float ht_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f, displayMetrics);
	    			float wt_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h, displayMetrics);
	    			if ((ht_px <= yy) && (wt_px <= xx)){
		   	
			   				    	
				    	resized = Bitmap.createScaledBitmap(bMapRotate,  (int) wt_px,  (int) ht_px, false);
	
				    	break;
	    			}	
	    			// Each pass trims 2 dp from both sides. With a 2048 limit and density 2, 1080
	    			// x 810 needs 28 passes, ending at 1024 x 754 dp, that is 2048 x 1508 px.
	    			f = f - 2;
	    			h=  h - 2;
	    				
	    		}	   
		}
	    catch(NumberFormatException e)
	    {
	    	MyLog.appendLog(TAG_LOG_APP, e.getMessage(), WRITE_LOG_ON_FILE);
	   
	    } catch (Exception e) {
	    	 MyLog.appendLog(TAG_LOG_APP, e.getMessage(), WRITE_LOG_ON_FILE);
	    }

       return resized;
    
 }

 
 
 /**
  * Decodes sImagePathIn and writes it as JPEG at quality pctCompress to sImagPathOut. It then
  * broadcasts a media-scanner request so the gallery indexes the new file.
  */
 public static boolean writeImageIntoGalleryWithScan(Context context, String sImagePathIn, String sImagPathOut, String sImagName, int pctCompress) {
	 
	 FileOutputStream fos = null;
	 
	 boolean bCreate = false;
	 
	 try {
		fos = new FileOutputStream(sImagPathOut);
		Bitmap bmp = BitmapFactory.decodeFile(sImagePathIn);
		bmp.compress(Bitmap.CompressFormat.JPEG, pctCompress, fos);
		
		// Set right after compressing, so a failure while broadcasting still returns true.
		bCreate = true;
		
		// to trigger media scanner
		 Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	 
		 File f = new File(sImagPathOut);
		 Uri contentUri = Uri.fromFile(f);
		 mediaScanIntent.setData(contentUri);
		 context.sendBroadcast(mediaScanIntent);
		 
		 MyLog.appendLog(TAG_LOG_APP, "writeImageIntoGalleryWithScan Ok: ", WRITE_LOG_ON_FILE);
		
	 } catch (Exception e) {
		 MyLog.appendLog(TAG_LOG_APP, e.getMessage(), WRITE_LOG_ON_FILE);
		 MyLog.appendLog(TAG_LOG_APP, "Scrittura coordinate ko: " + e.getMessage() + "[" + e.getCause() + "]", WRITE_LOG_ON_FILE);
	 }
	  finally {
		       try{
		           fos.close();
		       } catch(Throwable ignore) {
		    	   MyLog.appendLog(TAG_LOG_APP, ignore.getMessage(), WRITE_LOG_ON_FILE);
		       }
	    }
	 
	 return bCreate;
 }
 
 /**
  * Makes a 200x200 thumbnail of the image and rotates it by degrees when degrees is positive. It
  * saves the thumbnail as a quality 90 JPEG to sImagPathOut and returns it whether or not the save
  * worked.
  */
 public static Bitmap writeTumbnail(String sImagePathIn, String sImagPathOut, int degrees) {
	 
	 FileOutputStream out = null;
	 
	 Bitmap bmp = BitmapFactory.decodeFile(sImagePathIn);
	 // extractThumbnail centre-crops to the square aspect ratio before scaling, so the result is
	 // exactly 200x200.
	 Bitmap thumbImage = ThumbnailUtils.extractThumbnail(bmp, 200, 200);
	 
	 if (degrees > 0 && thumbImage != null) {
			
		 Matrix mat = new Matrix();
	     mat.postRotate(degrees);
	     
	     // Filtering smooths the rotated pixels; 90 or 270 degrees keep the 200x200 size.
	     thumbImage = Bitmap.createBitmap(thumbImage, 0, 0, thumbImage.getWidth(),
	    		 thumbImage.getHeight(), mat, true);
	 
		}
	 
	 try {
		 
		 out = new FileOutputStream(sImagPathOut);
		 thumbImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
	 }
	 catch (Exception e){
		 MyLog.appendLog(TAG_LOG_APP, e.getMessage(), WRITE_LOG_ON_FILE);
	 }
	  finally {
		       try{
		           // If out was never opened, the NullPointerException from close lands in the
		           // Throwable catch.
		           out.close();
		       } catch(Throwable ignore) {
		    	   MyLog.appendLog(TAG_LOG_APP, ignore.getMessage(), WRITE_LOG_ON_FILE);
		       }
		    }
	return thumbImage;
}
 
 
 /**
  * Turns an image file name into a readable date-time string. It strips IMG_ and .jpg, splits on
  * "-", joins the first three tokens with / and a space, and joins the rest with colons.
  */
 public static  String convertImageNameToData(String sImageName)
 {
	 String sImageOut = "";
	 String elem = sImageName.replace("IMG_", "").replace(".jpg", "");
	 int count = 0;
	 StringTokenizer stok = new StringTokenizer(elem, "-");
	 int nCount = stok.countTokens();
	 while (stok.hasMoreElements())
	 {
		 // "IMG_a-b-c-d-e-f.jpg" yields a/, b/, "c ", d:, e: and finally f, giving "a/b/c d:e:f";
		 // with only three tokens the result ends in a space.
		 if (++count <= 2)
			 sImageOut += stok.nextElement() + "/";
		 else if (count == 3)
			 sImageOut += stok.nextElement() + " ";
		 else if (count == nCount)
			 sImageOut += stok.nextElement();
		 else 
			 sImageOut += stok.nextElement() + ":";
	 }
	 
	 return sImageOut;
 }
 

 public static int getSizeName(Context context) {
     int screenLayout = context.getResources().getConfiguration().screenLayout;

     // Masking keeps only the size bits, giving one of the Configuration SCREENLAYOUT_SIZE_*
     // values.
     return screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
   }
 
 /**
  * Allinea lo stato attivo di un oggetto all'interno della griglia
  * @param tag
  * @param active
  * @param gridView
  */
 public static void  setActive(int tag, boolean active, GridView gridView)
 {
	 // The grid's adapter must be an ImageAdapter, otherwise this cast throws ClassCastException.
	 ImageAdapter ia = (ImageAdapter)gridView.getAdapter();
	 List<ItemChoice> itemChoices =  ia.getListItem();
	 int numElem = itemChoices.size();
	 for (int indx = 0; indx < numElem; indx++)
	 	{	
	        ItemChoice itemChoice = itemChoices.get(indx);
	        int tagLoc = itemChoice.getTag();
	    	// Every item carrying the tag is updated, not only the first.
	    	if (tagLoc == tag)
	    	{	
		    		itemChoice.setActive(active);
		    		// The item was changed in place, so this writes the same object back.
		    		itemChoices.set(indx, itemChoice);
	    	}	
	 	}	  
	 // Handing the list back and invalidating the views makes the grid redraw with the new state.
	 ia.setListItem(itemChoices);
	 
	 gridView.invalidateViews();
 }
 
 /**
  * cambia icona di un oggetto all'interno della griglia
  * @param tag
  * @param sIcon
  * @param gridView
  */
 public static void  changeIcon(int tag, String sIcon, GridView gridView)
 {
	 ImageAdapter ia = (ImageAdapter)gridView.getAdapter();
	 List<ItemChoice> itemChoices =  ia.getListItem();
	 int numElem = itemChoices.size();
	 for (int indx = 0; indx < numElem; indx++)
	 	{	
	        ItemChoice itemChoice = itemChoices.get(indx);
	        int tagLoc = itemChoice.getTag();
	    	if (tagLoc == tag)
	    	{	
		    		// Every item with a matching tag receives the new icon pattern name.
		    		itemChoice.setIconaIdPattern(sIcon);
	    	}	
	 	}	  
	 ia.setListItem(itemChoices);
	 
	 gridView.invalidateViews();
 }
 
 /***
  * Setta lo stato di checked per una serie di elementi contenuto in elencoTag
  * @param check
  * @param elencoTag
  * @param gridView
  */
 public static void setCheck(boolean check, ArrayList<Integer> elencoTag, GridView gridView)
 {
	 
	 ImageAdapter ia = (ImageAdapter)gridView.getAdapter();
	 List<ItemChoice> itemChoices =  ia.getListItem();
	 // DataManager finds and updates items by tag inside itemChoices; the loop only feeds it each
	 // tag in order.
	 DataManager dm = ia.getDataManager();

	 // An empty tag list still calls setListItem and redraws the grid.
	 int iNumTag = elencoTag.size();
	 for (int iCnt = 0; iCnt < iNumTag; iCnt++)
	 {
		 dm.setCheckItemFromTAG(elencoTag.get(iCnt), check , itemChoices);
	 }

	 ia.setListItem(itemChoices);
			   
	 gridView.invalidateViews();
	 
 }
 
 /***
  * Abilita/Disabilita un elemento
  * @param active
  * @param elencoTag
  * @param gridView
  */
 public static void setActive(boolean active, ArrayList<Integer> elencoTag, GridView gridView)
 {
	 ImageAdapter ia = (ImageAdapter)gridView.getAdapter();
	 List<ItemChoice> itemChoices =  ia.getListItem();
	 DataManager dm = ia.getDataManager();

	 int iNumTag = elencoTag.size();
	 for (int iCnt = 0; iCnt < iNumTag; iCnt++)
	 {
		 // Same pattern as setCheck, with setActiveItemFromTAG applying the one active value to
		 // each tag.
		 dm.setActiveItemFromTAG(elencoTag.get(iCnt), active, itemChoices);
	 }
	 
	 ia.setListItem(itemChoices);
	 
	 gridView.invalidateViews();
 }
 
 public static void setCheck( ArrayList<ButtonCheckState> elencoTag, GridView gridView)
 {
	 ImageAdapter ia = (ImageAdapter)gridView.getAdapter();
	 List<ItemChoice> itemChoices =  ia.getListItem();
	 DataManager dm = ia.getDataManager();
	 
	 int iNumTag = elencoTag.size();
	 for (int iCnt = 0; iCnt < iNumTag; iCnt++)
	 {
		 // Each ButtonCheckState supplies both the tag, through getId, and its own checked value,
		 // so items can get different states in one pass.
		 dm.setCheckItemFromTAG(elencoTag.get(iCnt).getId(), elencoTag.get(iCnt).isChecked() , itemChoices);
	 }
	 
	 ia.setListItem(itemChoices);
	 
	 gridView.invalidateViews();
 }


 /**
  * Aggiorna nella griglia il badge relativo a un elemento di una categoria
  * @param tag
  * @param badge
  * @param gridView
  */
 public static void  setBadge(int tag, String badge,  GridView gridView)
 {
	 
	
	 ImageAdapter ia = (ImageAdapter)gridView.getAdapter();
	 List<ItemChoice> itemChoices =  ia.getListItem();
	 DataManager dm = ia.getDataManager();
	 
	 // Only one tag is updated, so no loop is needed.
	 dm.setBadgeItemFromTAG(tag, badge, itemChoices);
	 
	 ia.setListItem(itemChoices);
			   
	 gridView.invalidateViews();
	 
 }
 
 public static String getCurVersionName(Context context) {
     
 	String currVersionCode = "";
 	try {
 		// Looks up this app's own package with flags 0, which returns the basic package info.
 		PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
 		currVersionCode = pinfo.versionName;
         
 	} catch (PackageManager.NameNotFoundException e1) {
 		
 	}
 	
 	// Stays an empty string if the package name is not found.
 	return currVersionCode;
 }
 
 public static int getCurVersionCode(Context context) {
     
 	int versionNumber = 0;
     try {
 		PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
 		versionNumber = pinfo.versionCode;
 	} catch (PackageManager.NameNotFoundException e1) {
 		
 	}
     
     // Stays 0 if the package name is not found.
     return versionNumber;
 }
 
 
 public static String dateToString(Date date, String format) {
	    SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
	    return df.format(date);
	  }
 

 public static String dateToString(int day, int month, int year, String format) {
	    Calendar cal = Calendar.getInstance();
	    // Calendar months count from 0, so month 0 is January; the hour, minute and second keep
	    // the current time.
	    cal.set(year, month, day);
	    SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
	    return df.format(cal.getTime());
	  }
 
 public static String dateToExplainedString(int year, int month, String format, boolean today) {
	    Calendar cal = Calendar.getInstance();
	    
	    // With today true the current date and time are formatted and year and month are ignored;
	    // otherwise the first day of that month is used.
	    if (!today)
	    	cal.set(year, month, 1);
	    SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
	    
	    return df.format(cal.getTime());
	  }
 
 public static boolean isGPSEnabled(Context context) {
	    
	 LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	 boolean gps_enable = locationManager.isProviderEnabled ( LocationManager.GPS_PROVIDER );
	 
	 // Besides being returned, the GPS state is stored in the GestoreImpostazioni instance for
	 // this context.
	 GestoreImpostazioni.getInstance(context).setGps_enable(gps_enable);
	 
	 return gps_enable;
 }
}
