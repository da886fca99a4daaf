package com.bravania.geophoto;

import static com.bravania.utility.Constant.ID_NULL;
import static com.bravania.utility.Constant.PATH_IMG;
import static com.bravania.utility.Constant.PATH_IMG_GALLERY;
import static com.bravania.utility.Constant.PATH_TMB;
import static com.bravania.utility.Constant.TAG_LOG_APP;
import static com.bravania.utility.Constant.WRITE_LOG_ON_FILE;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.bravania.data.database.GestoreDatabase;
import com.bravania.utility.Exif;
import com.bravania.utility.GestoreImpostazioni;
import com.bravania.utility.MyLog;
import com.bravania.utility.Utility;

import java.io.File;
import java.util.Date;

/**
 * Scatta la fotografia con l'app camera del device, then stores it as SplashScreenActivity stores
 * an imported one: GPS EXIF, thumbnail in .tmb, gallery copy and GEO_PHOTO row.
 */
public class CameraActivity extends Activity {

	/**
	 * This is the only request sent, and onActivityResult does not look at requestCode.
	 */
	private static final int REQUEST_IMAGE_CAPTURE = 1;
	private File ext_dir_geophoto_img;
	private File ext_dir_geophoto_tum;
	private File ext_dir_geophoto_gallery;
	private String image_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		File ext_dir = Environment.getExternalStorageDirectory();
		ext_dir_geophoto_img = new File(ext_dir.getAbsolutePath() + PATH_IMG);
		ext_dir_geophoto_tum = new File(ext_dir.getAbsolutePath() + PATH_TMB);
		ext_dir_geophoto_gallery = new File(ext_dir.getAbsolutePath() + PATH_IMG_GALLERY);

		//Creo le Directory sulla memoria esterna
		ext_dir_geophoto_gallery.mkdirs();
		// The image folder must exist before the camera app is told to write into it; mkdirs just
		// returns false when it is already there.
		ext_dir_geophoto_img.mkdirs();
		ext_dir_geophoto_tum.mkdirs();

		// The name carries the shooting time, as Utility.convertImageNameToData reads it.
		image_name = "IMG_" + Utility.dateToString(new Date(), "yyyy-MM-dd-HH-mm-ss") + ".jpg";

		// The camera app writes the full picture straight to this file, so onActivityResult never
		// reads the data Intent.
		Uri output = Uri.fromFile(new File(ext_dir_geophoto_img, image_name));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		// With its own ClipData the file Uri reaches the camera app as it is, not turned into a
		// MediaStore one.
		intent.setClipData(ClipData.newRawUri(null, output));
		startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		File destination_img = new File(ext_dir_geophoto_img, image_name);

		// Any other code, RESULT_CANCELED included, goes to the cleanup branch.
		if (resultCode == RESULT_OK) {
			File destination_tum = new File(ext_dir_geophoto_tum, image_name);
			File destination_img_gallery = new File(ext_dir_geophoto_gallery, image_name);

			double latitudine = GestoreImpostazioni.getInstance(getApplicationContext()).getLatitudine();
			double longitudine = GestoreImpostazioni.getInstance(getApplicationContext()).getLongitudine();

			// The orientation written by the camera is kept, "0" when there is none.
			String strOrietation = Exif.getExifData(destination_img.getAbsolutePath(), "Orientation");
			if (strOrietation == null || strOrietation.isEmpty())
				strOrietation = "0";

			Exif exif = new Exif();
			// The orientation was read before this call, so the value written back is the camera's
			// own.
			exif.writeCoordinateToExif(getApplicationContext(), destination_img, latitudine, longitudine, strOrietation);

			// From a 640x480 picture this gives a 200x200 thumbnail, as CameraActivityTest checks.
			Utility.writeTumbnail(destination_img.getAbsolutePath(), destination_tum.getAbsolutePath(), 0);
			// Each derived file is tagged again after it is written, so all three copies carry the
			// same GPS data whatever the copy keeps.
			exif.writeCoordinateToExif(getApplicationContext(), destination_tum, latitudine, longitudine, strOrietation);

			Utility.writeImageIntoGalleryWithScan(getApplicationContext(), destination_img.getAbsolutePath(), destination_img_gallery.getAbsolutePath(), image_name, 50);
			exif.writeCoordinateToExif(getApplicationContext(), destination_img_gallery, latitudine, longitudine, strOrietation);

			//Recupero della localita'
			String sLocality = Utility.convertCoordinateToLocality(getApplicationContext(), latitudine, longitudine);

			// A null date makes the row's DATA_PHOTO today.
			GestoreDatabase gdb = new GestoreDatabase(getApplicationContext());
			// Longitude comes before latitude here; they land in columns 3 and 4, and column 1
			// gets the time parsed from image_name.
			gdb.insertOrUpdatePhoto(ID_NULL, image_name, Utility.convertImageNameToData(image_name), longitudine, latitudine, false, null, sLocality);
			gdb.close();
		} else {
			// Scatto annullato: the empty file is removed and no row is written.
			destination_img.delete();
			MyLog.appendLog(TAG_LOG_APP, "Foto annullata", WRITE_LOG_ON_FILE);
		}
		// Both outcomes close the activity, which has no layout of its own.
		finish();
	}
}
