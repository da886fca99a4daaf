/*
 * Shows the photos passed in through the starting Intent as a horizontal strip of thumbnails. On
 * the send button it builds a plain-text e-mail describing each photo and hands that text, with
 * the photo files, to a chooser for ACTION_SEND_MULTIPLE. The item list read in onCreate is shared
 * by the button handler and the adapter, so it must be set before the adapter is attached. A lock
 * flag in GestoreImpostazioni is raised in onCreate and lowered in onDestroy, so it marks the
 * lifetime of this screen.
 */
package com.bravania.geophoto.SendMail;

import static com.bravania.utility.Constant.PATH_IMG_GALLERY;
import static com.bravania.utility.Constant.PATH_TMB;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravania.data.database.GestoreDatabase;
import com.bravania.data.databean.Item;
import com.bravania.geophoto.R;
import com.bravania.utility.GestoreImpostazioni;
import com.bravania.view.HorizontialListView;

import java.io.File;
import java.util.ArrayList;

public class SendMail extends Activity 
{
	/**
	 * Photos to describe and attach. The list is read from the starting Intent in onCreate and
	 * then read by both the adapter and the send handler.
	 */
	private ArrayList<Item>  items = null;
	
	private Button btSendMail=null;  
	private EditText edSubject;  
	private EditText edComment;

	/**
	 * External storage root. Gallery images and thumbnails are found by appending PATH_IMG_GALLERY
	 * or PATH_TMB, then the item name, to its absolute path.
	 */
	private File ext_dir;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//recupera parametri di start attivity
		Intent intent = getIntent();
		String pkg = getPackageName();

		// The extra key is the package name followed by ".Item", so the starter must use that same
		// key. This must run before setAdapter below, because getCount reads the list.
		items = (ArrayList<Item>) intent.getSerializableExtra(pkg+".Item");  //serve a recuperare le foto da inviare
		
		ext_dir = Environment.getExternalStorageDirectory();
		
		setContentView(R.layout.activity_send_mail);

		// Raised here and cleared in onDestroy, so the flag stays true for the life of this
		// activity.
		GestoreImpostazioni.getInstance(getApplicationContext()).setbPoiActivityLock(true);
		
        btSendMail = (Button) findViewById(R.id.idBtSendMail);  
        
        edSubject = (EditText) findViewById(R.id.idEdTitle);
        edComment = (EditText) findViewById(R.id.idEditComment);

		HorizontialListView listview = (HorizontialListView) findViewById(R.id.listview);
		listview.setAdapter(mAdapter);
		
		
        btSendMail.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {  
            	String sTitle = edSubject.getText().toString();
            	
    			String sComment0 = edComment.getText().toString(); 
            	
            	// The body is built up in order: a fixed header, the user's general comment, a
            	// localization heading, then one section per photo.
            	String eMail = getString(R.string.s_email_1)+"\n\n\n";
            	
            	eMail += getString(R.string.s_commenta_comment)+"\n---------------------------------------\n" + sComment0 + "\n\n\n";
            	
            	eMail += getString(R.string.s_localization)+"\n---------------------------------------\n\n";
            	
            	
            	final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            	emailIntent.setType("image/*");  
            	

            	GestoreDatabase gdb = new GestoreDatabase(getApplicationContext());

            	ArrayList<Uri> uriList = new ArrayList<Uri>();

            	// One body section per item, numbered from 1; for example, the item at position 2
            	// is headed with the number 3.
            	for (int position = 0, size = items.size(); position < size; position ++) 
            	{

            		String sPhotoCommentDb = "";
            		String sPhotoAbstractDb = "";

            		// The per-photo comment and abstract come from columns 2 and 3 of the first
            		// row for the photo id. With no row, both stay empty strings, but the section
            		// is still written.
            		Cursor cursor = gdb.getUserInfoByPhoto(items.get(position).id);
            		if (cursor.moveToFirst())
            		{
            			sPhotoCommentDb = cursor.getString(2);
            			sPhotoAbstractDb = cursor.getString(3);
            		}
            		cursor.close();

            		eMail += getString(R.string.s_fotografia_numero)+" "+(position+1)+"\n";
            		eMail += "---------------------------------------\n";
            		eMail += getString(R.string.s_email_2) + items.get(position).pers_name+"\n";
            		eMail += getString(R.string.s_email_3) + items.get(position).name+"\n";
            		
            		eMail += getString(R.string.s_email_4) + items.get(position).longitudine + "\n";
            		eMail += getString(R.string.s_email_5) + items.get(position).latitudine + "\n\n";
            		eMail += getString(R.string.s_email_6) + "\n---------------------------------------\n" + sPhotoAbstractDb + "\n\n";
            		eMail += getString(R.string.s_email_7) + "\n---------------------------------------\n" + sPhotoCommentDb + "\n\n\n\n";

            		// The full-size image is looked up under the gallery path. A missing file is
            		// left out of the attachments while its text section remains, so there can be
            		// fewer attachments than sections.
            		String uri =  ext_dir.getAbsolutePath()+PATH_IMG_GALLERY+items.get(position).name; 

            		final File file = new File(uri);

            		if (file.exists()) 
            		{
            			uriList.add(Uri.fromFile(file));
            		}

            	}

            	// Closed only after the loop, because every item's lookup reuses this one database
            	// handle.
            	gdb.close();

            	emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"default@recipient.com"});
            	emailIntent.putExtra(Intent.EXTRA_SUBJECT,  	sTitle);
            	emailIntent.putExtra(Intent.EXTRA_TEXT,  		eMail);

            	// This multiple-send action carries the attachments as a list of URIs under the
            	// stream extra, not as a single URI.
            	emailIntent.putExtra(Intent.EXTRA_STREAM,  uriList);

            	// A chooser titled with the app name lets the user pick the mail client.
            	startActivity(Intent.createChooser(emailIntent, getString(R.string.app_name)));

            }  
        });  
	}

	@Override
	protected void onDestroy ()
	{
	   super.onDestroy();  
	   // Lowers the lock raised in onCreate.
	   GestoreImpostazioni.getInstance(getApplicationContext()).setbPoiActivityLock(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	
	// List adapter and related components
	private BaseAdapter mAdapter = new BaseAdapter() {
	    @Override
	    public int getCount() {
	        return items.size();
	    }
	    @Override
	    public Object getItem(int position) {
	        return null;
	    }
	    @Override
	    public long getItemId(int position) {
	        return 0;
	    }
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // A new row is inflated on each call; convertView is not reused.
	        View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem, null);
	        TextView title = (TextView)retval.findViewById(R.id.title);
	        ImageView picture = (ImageView)retval.findViewById(R.id.image);
	        
	        title.setText(items.get(position).pers_name);
	        
			// Thumbnails come from PATH_TMB, not from the gallery path used for the attachments.
			File ext_dir_geophoto_img = new File (ext_dir.getAbsolutePath()+PATH_TMB+items.get(position).name);

			String  sPhotoAbsPath = ext_dir_geophoto_img.getAbsolutePath();
			
			Bitmap aBitmap = BitmapFactory.decodeFile (sPhotoAbsPath);
	        
			// decodeFile yields null when the thumbnail is missing or cannot be decoded; the image
			// view then keeps whatever the layout sets.
			if (aBitmap != null)
			{
				picture.setImageBitmap (aBitmap);
			}
			
	        return retval;
	    }
	};
	
}
