/*
 * Reads and writes EXIF tags of image files through Android's ExifInterface. setAttribute and
 * getExifData handle one tag at a time. The writeCoordinateToExif overloads store GPS latitude,
 * longitude, their N/S and E/W references and the orientation. They take either ready EXIF strings
 * or decimal degrees, which are turned into whole degree, minute and second rationals.
 * convertExifCoordinatesToDegree goes the other way, back to signed decimal degrees.
 */
package com.bravania.utility;

import static com.bravania.utility.Constant.TAG_LOG_APP;
import static com.bravania.utility.Constant.WRITE_LOG_ON_FILE;

import android.content.Context;
import android.location.Location;
import android.media.ExifInterface;

import com.bravania.data.databean.LatLonDecimal;

import java.io.File;
import java.io.IOException;

public class Exif {
	
	/**
	 * Writes one tag and saves the file at once; an IOException is only logged, so the method
	 * returns normally either way.
	 */
	public void setAttribute(Context context, File imagPath, String sAttribute, String sValue){
		
		MyLog.appendLog(TAG_LOG_APP, "imagPath : " + imagPath, WRITE_LOG_ON_FILE);
		MyLog.appendLog(TAG_LOG_APP, "sAttribute : " + sAttribute, WRITE_LOG_ON_FILE);		
		MyLog.appendLog(TAG_LOG_APP, "sValue : " + sValue, WRITE_LOG_ON_FILE);
		String sPath = imagPath.getAbsolutePath();
		try {
			ExifInterface exif = new ExifInterface(sPath);
			exif.setAttribute(sAttribute, sValue);
			exif.saveAttributes();
			MyLog.appendLog(TAG_LOG_APP, "Scrittura attributo ok [" + sAttribute + "][" + sValue + "]", WRITE_LOG_ON_FILE);
		} catch (IOException e) {
			MyLog.appendLog(TAG_LOG_APP, e.getMessage(), WRITE_LOG_ON_FILE);
    		MyLog.appendLog(TAG_LOG_APP, "Scrittura Attributo ko: " + e.getMessage() + "[" + e.getCause() + "]", WRITE_LOG_ON_FILE);
		}		
		
	}
	
	/**
	 * Passes the file's absolute path on to the decimal-degree overload.
	 */
	public void writeCoordinateToExif(Context context, File imgFile, double latitude, double longitude, String orientation){
    	String sPath = imgFile.getAbsolutePath();
    	writeCoordinateToExif(context, sPath, latitude, longitude, orientation);
	}
	
	/**
	 * Returns the tag's value as ExifInterface reports it; the empty string comes back only when
	 * opening or reading throws.
	 */
	public static String getExifData(String sPathImage, String typeExif){
		String sExif = "";
		try {
			ExifInterface exif = new ExifInterface(sPathImage);
			sExif = exif.getAttribute(typeExif); 
				
		} catch (Exception e) {
			MyLog.appendLog(TAG_LOG_APP, e.getMessage(), WRITE_LOG_ON_FILE);
		}		
		
		return sExif;
	}

	/**
	 * Writes nothing unless all four coordinate strings are non-null, and stores a null
	 * orientation as "0". Values must already be in EXIF form, e.g. "45/1,30/1,36/1" with "N".
	 */
	public void writeCoordinateToExif(Context context, String sPath, String latitude, String latitudeRef, String longitude, String longitudeRef, String orientation){
		if (latitude != null && latitudeRef != null && longitude != null && longitudeRef != null) {
			if (orientation == null) {
				orientation = "0";
			}
			try {
				ExifInterface exif = new ExifInterface(sPath);
		
				exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitude);
				exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitudeRef);
				exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitude);
				exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitudeRef);
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
				exif.saveAttributes();
				
	    		MyLog.appendLog(TAG_LOG_APP, "Scrittura coordinate ok", WRITE_LOG_ON_FILE);
			} catch (Exception e) {
				MyLog.appendLog(TAG_LOG_APP, e.getMessage(), WRITE_LOG_ON_FILE);
	    		MyLog.appendLog(TAG_LOG_APP, "Scrittura coordinate ko: " + e.getMessage() + "[" + e.getCause() + "]", WRITE_LOG_ON_FILE);
			}
		}
	}
	
	/**
	 * Any missing input gives 0,0; otherwise a reference other than "N" or "E", such as "S" or
	 * "W", makes that coordinate negative.
	 */
	public LatLonDecimal convertExifCoordinatesToDegree(String attrLATITUDE,
														String attrLATITUDE_REF,
														String attrLONGITUDE,
														String attrLONGITUDE_REF){

		LatLonDecimal gpsCoord = new LatLonDecimal();
		
		if ((attrLATITUDE !=null)&&(attrLATITUDE_REF!=null)&&(attrLONGITUDE!= null)&&(attrLONGITUDE_REF!=null)) 
        {  

            if (attrLATITUDE_REF.equals("N")) 
            	gpsCoord.setLatitudine(convertToDegree(attrLATITUDE)); 

            else 
            	gpsCoord.setLatitudine(0-convertToDegree(attrLATITUDE)); 


            if (attrLONGITUDE_REF.equals("E")) 
            	gpsCoord.setLongitudine(convertToDegree(attrLONGITUDE)); 

            else 
            	gpsCoord.setLongitudine(0-convertToDegree(attrLONGITUDE)); 

        } 

        else 
        { 
			gpsCoord.setLatitudine(0); 
			gpsCoord.setLongitudine(0); 
        } 
                                                
		return gpsCoord;

	}

	/**
	 * Expects three "numerator/denominator" parts split by commas; e.g. "45/1,30/1,36/1" gives 45
	 * + 30/60 + 36/3600 = 45.51.
	 */
	private Double convertToDegree(String stringDMS){  
               
        String[] DMS = stringDMS.split(",", 3); 
   
        String[] stringD = DMS[0].split("/", 2); 
        Double D0 = Double.valueOf(stringD[0]);
        Double D1 = Double.valueOf(stringD[1]);
        Double FloatD = D0/D1; 
     
       String[] stringM = DMS[1].split("/", 2); 
       Double M0 = Double.valueOf(stringM[0]);
       Double M1 = Double.valueOf(stringM[1]);
       Double FloatM = M0/M1; 
     
       String[] stringS = DMS[2].split("/", 2); 
       Double S0 = Double.valueOf(stringS[0]);
       Double S1 = Double.valueOf(stringS[1]);

       Double FloatS = S0/S1; 
     
       return FloatD+(FloatM/60)+(FloatS/3600); 
    }; 

	
	/**
	 * Converts each absolute value with Location.convert to "deg:min:sec.fraction", keeps whole
	 * seconds and writes every part as a rational over 1, then sets the reference from the sign.
	 */
	public void writeCoordinateToExif(Context context, String sPath, double latitude, double longitude, String orientation){

		MyLog.appendLog(TAG_LOG_APP, "writeCoordinateToExif",WRITE_LOG_ON_FILE);
		MyLog.appendLog(TAG_LOG_APP, "sPath: " + sPath, WRITE_LOG_ON_FILE);
		MyLog.appendLog(TAG_LOG_APP, "latitude: " + latitude, WRITE_LOG_ON_FILE);
		MyLog.appendLog(TAG_LOG_APP, "longitude: " + longitude, WRITE_LOG_ON_FILE);	
		MyLog.appendLog(TAG_LOG_APP, "orientation: " + orientation, WRITE_LOG_ON_FILE);			
		
		try {
			
			ExifInterface exif = new ExifInterface(sPath);
	
			double alat = Math.abs(latitude);
	        String dms = Location.convert(alat, Location.FORMAT_SECONDS);
	        String[] splits = dms.split(":");
	        String[] secnds = (splits[2]).split("[.,]");
	        String seconds;
	        // The fractional seconds are dropped, e.g. "45:30:36.123" gives "45/1,30/1,36/1"; a
	        // locale with a decimal comma, e.g. "45:30:36,123", gives the same.
	        if(secnds.length==0)
	        {
	            seconds = splits[2];
	        }
	        else
	        {
	            seconds = secnds[0];
	        }

	        String latitudeStr = splits[0] + "/1," + splits[1] + "/1," + seconds + "/1";
	        
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitudeStr);
			// Only a strictly positive latitude is marked "N"; zero and negatives get "S", and the
			// longitude follows the same rule with "E" and "W".
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude>0?"N":"S");
	 
	        double alon = Math.abs(longitude);
	        dms = Location.convert(alon, Location.FORMAT_SECONDS);
	        splits = dms.split(":");
	        secnds = (splits[2]).split("[.,]");
	        if(secnds.length==0)
	        {
	            seconds = splits[2];
	        }
	        else
	        {
	            seconds = secnds[0];
	        }
	        String longitudeStr = splits[0] + "/1," + splits[1] + "/1," + seconds + "/1";
	        
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitudeStr);
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude>0?"E":"W");
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
			
			// Nothing reaches the file until this save, so all six tags are written together.
			exif.saveAttributes();
			
    		MyLog.appendLog(TAG_LOG_APP, "Scrittura coordinate ok", WRITE_LOG_ON_FILE);
		} catch (IOException e) {
			MyLog.appendLog(TAG_LOG_APP, e.getMessage(), WRITE_LOG_ON_FILE);
    		MyLog.appendLog(TAG_LOG_APP, "Scrittura coordinate ko: " + e.getMessage() + "[" + e.getCause() + "]", WRITE_LOG_ON_FILE);
		}
	}
	
}
