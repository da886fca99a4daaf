/*
 * Shows one photo full screen from a list of Item objects passed in the launching Intent, with the
 * item's pers_name as its caption. onCreate takes the list from the extras and calls DispalyPhoto.
 * DispalyPhoto decodes the image from the gallery folder on external storage at the current screen
 * size and puts it in a zoomable TouchImageView. The same method runs again on landscape or
 * portrait changes so the bitmap is decoded for the rotated screen.
 */
package com.bravania.geophoto.gallery;

import static com.bravania.utility.Constant.PATH_IMG_GALLERY;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.widget.TextView;

import com.bravania.data.databean.Item;
import com.bravania.geophoto.R;
import com.bravania.utility.Utility;
import com.bravania.view.TouchImageView;

import java.io.File;
import java.util.ArrayList;

public class ImageViewer extends Activity {

	/**
	 * Filled from the Intent extra; must hold at least one element, since index 0 is read right
	 * away.
	 */
	private ArrayList<Item> items = null;
	private Item item = null;
	private File ext_dir;
	private TextView prevImage = null;
	private TextView nextImage = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_viewer);
		
		Intent intent = getIntent();
		String pkg = getPackageName();
		// The key is the app's package name plus ".Item", so the sender must use that exact key or
		// the list comes back null.
		items = (ArrayList<Item>) intent.getSerializableExtra(pkg + ".Item");
		item = items.get(0);
		

		prevImage = (TextView) findViewById(R.id.textPrevImage);
		nextImage = (TextView) findViewById(R.id.textNextImage);

		// Raising both labels keeps them drawn above the image view.
		prevImage.bringToFront();
		nextImage.bringToFront();
		
		DispalyPhoto(item);

	}
	
	private void DispalyPhoto(Item item){
		Display display = getWindowManager().getDefaultDisplay();

		Point size = new Point();

		// The screen size is passed to GetPhotoForDisplay as the target size for decoding.
		display.getSize(size);
		int ScrWidth = size.x;
		int ScrHeight = size.y;

		ext_dir = Environment.getExternalStorageDirectory();
		String imgAbsPath = ext_dir.getAbsolutePath() + PATH_IMG_GALLERY + items.get(0).name;
		
		Bitmap ob = Utility.GetPhotoForDisplay(imgAbsPath, ScrWidth, ScrHeight, getResources().getDisplayMetrics());

		final TouchImageView image = (TouchImageView) findViewById(R.id.image);
		
		TextView textFrameImage = (TextView) findViewById(R.id.textFrameImage);
		textFrameImage.setText(items.get(0).pers_name);
		
		image.setMaxZoom(10);
		image.setImageBitmap(ob);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
        	DispalyPhoto(items.get(0));
        }
        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
        	DispalyPhoto(items.get(0));
        }		
	}

}
