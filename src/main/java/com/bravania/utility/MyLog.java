/*
 * Logs a tagged message to Logcat at info level. When bFile is true, it also appends the message
 * with a timestamp to LOG_FILE_NAME in the external storage root. All of this runs only while the
 * local flag bTrackLog is true.
 */
package com.bravania.utility;

import static com.bravania.utility.Constant.LOG_FILE_NAME;
import static com.bravania.utility.Constant.TAG_LOG_APP;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class MyLog {

	public static void appendLog(String tag, String text, boolean bFile)
	{
		boolean bTrackLog = false;     // hard coded //
		
		if (bTrackLog) {
			if (bFile) {
				File ext_dir = Environment.getExternalStorageDirectory();
						
				File logFile = new File(ext_dir.getAbsolutePath() + "/" + LOG_FILE_NAME);
				if (!logFile.exists()) {
					try {
						logFile.createNewFile();
					} catch (IOException e) {
						// Errors are reported by calling back with bFile false, which skips the
						// file branch, so a broken log file cannot recurse endlessly.
						MyLog.appendLog(TAG_LOG_APP, e.getMessage(), false);
					}
				}
				try {
					
					//BufferedWriter for performance, true to set append to file flag
					BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)); 
					// Each entry is one line: the Date string, a tab, a space, then tag:text.
					buf.append(new Date().toString() + "\t" + " " + tag + ":" + text);
					buf.newLine();
					buf.close();
				} catch (IOException e) {
					MyLog.appendLog(TAG_LOG_APP, e.getMessage(), false);
				}
				
			}
			Log.i(tag, text);
		}
		return;
	}
}
