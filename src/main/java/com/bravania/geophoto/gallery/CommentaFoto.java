/*
 * Lets the user edit a photo's title, abstract and comment and save them. onCreate reads a list of
 * Item from the extra keyed by the package name plus ".Item", works on its first element, fills
 * the fields from the photo's user-info row and shows the thumbnail from external storage. The
 * save button renames the photo first, then inserts or updates the user info, shows a toast and
 * returns RESULT_OK. The POI activity lock in GestoreImpostazioni is set in onCreate and cleared
 * in onDestroy.
 */
package com.bravania.geophoto.gallery;

import static com.bravania.utility.Constant.ID_NULL;
import static com.bravania.utility.Constant.PATH_TMB;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bravania.data.database.GestoreDatabase;
import com.bravania.data.databean.Item;
import com.bravania.geophoto.R;
import com.bravania.utility.GestoreImpostazioni;
import com.bravania.utility.MyToast;

import java.io.File;
import java.util.ArrayList;

public class CommentaFoto extends Activity{
	
	protected EditText edTitle;
	protected EditText edAbstract;
	protected EditText edComment;
	
	private File ext_dir;
	private ArrayList<Item> items = null;
	private Item item;
	private Button btModifica = null;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		String pkg = getPackageName();
		// Set before anything else is loaded, and cleared again in onDestroy.
		GestoreImpostazioni.getInstance(getApplicationContext()).setbPoiActivityLock(true);
		items = (ArrayList<Item>) intent.getSerializableExtra(pkg + ".Item");
		ext_dir = Environment.getExternalStorageDirectory();
		
		setContentView(R.layout.activity_comment_photo);
		
		btModifica = (Button) findViewById(R.id.idBtModifica);
		edTitle = ((EditText) findViewById(R.id.idEdTitle));
		edAbstract = ((EditText) findViewById(R.id.idEdAbstract));
		edComment = ((EditText) findViewById(R.id.idEditComment));
		
		// Load the data from database
		item = items.get(0);
		// Columns are read by position: 2 is the comment and 3 the abstract. With no row, both
		// fields stay empty.
		GestoreDatabase gdb = new GestoreDatabase(getApplicationContext());
		Cursor cursor = gdb.getUserInfoByPhoto(item.id);
		if(cursor.moveToFirst())
		{
			String sPhotoCommentDb = cursor.getString(2);
			String sPhotoAbstractDb = cursor.getString(3);
			edAbstract.setText(sPhotoAbstractDb);
			edComment.setText(sPhotoCommentDb);
		}
		// The title always starts with the photo's name, with or without user info.
		edTitle.setText(item.pers_name);
		// Cursor and database are closed once the fields are filled; the save handler opens its
		// own.
		cursor.close();
		gdb.close();
		
		ImageView image = (ImageView) findViewById(R.id.picture);
		// Thumbnail path is the external storage root, then PATH_TMB, then the item's name.
		File ext_dir_geophoto_img = new File (ext_dir.getAbsolutePath() + PATH_TMB + items.get(0).name);
		String tumAbsPath = ext_dir_geophoto_img.getAbsolutePath();
		Bitmap thumbImage = BitmapFactory.decodeFile(tumAbsPath);
		// set image as background of your ImageView
		BitmapDrawable thumbDrawable = new BitmapDrawable(getApplicationContext().getResources(), thumbImage);
		image.setBackgroundDrawable(thumbDrawable);
	
		btModifica.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				String sTitle = edTitle.getText().toString();
				String sAbstract = edAbstract.getText().toString();
				String sComment = edComment.getText().toString();
				boolean bRename = false;
				boolean bInsert = false;
				GestoreDatabase gdb = new GestoreDatabase(getApplicationContext());
				
				// User info is written only if the rename succeeds; a failed rename skips it and
				// leads to the failure toast.
				bRename = gdb.renamePhoto(item.id,sTitle);
				
				if(bRename == true)
				{
					Cursor cursor = gdb.getUserInfoByPhoto(item.id);
					int id;
					
					if(cursor.moveToFirst())
					{
						// Column 0 is the existing row's id, passed so that row is updated. The
						// last two fields are saved as empty strings.
						id = cursor.getInt(0);
						bInsert = gdb.insertOrUpdateUserInfo(id, item.id,
		    					sComment,sAbstract,"","");
					}
					else
					{
						// ID_NULL is used when no row exists, the create case of
						// insertOrUpdateUserInfo.
						bInsert = gdb.insertOrUpdateUserInfo(ID_NULL, item.id,
								sComment,sAbstract,"","");
					}
					cursor.close();
					
				}
				// The success toast needs both the rename and the user-info write to succeed.
				if(bInsert == true && bRename == true )
				{
					MyToast.makeText(getApplicationContext(), R.string.s_commenta_save_ok, Toast.LENGTH_SHORT);
				}
				else
				{
					MyToast.makeText(getApplicationContext(), R.string.s_commenta_failed_save, Toast.LENGTH_SHORT);
				}
				
				gdb.close();
				
				// RESULT_OK is returned even after the failure toast.
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);            
				finish();
				
		}});
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the lock set in onCreate, after the superclass teardown.
		GestoreImpostazioni.getInstance(getApplicationContext()).setbPoiActivityLock(false);
	}
}
