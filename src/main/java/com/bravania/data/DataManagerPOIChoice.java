/*
 * Fills the DataManager parallel lists with two point-of-interest choices, gallery at index 0 and
 * geopoint at index 1, each unchecked and with an empty badge. loadData needs the Context given to
 * the constructor to resolve both labels, and its lists must grow in step.
 */
package com.bravania.data;

import static com.bravania.utility.Constant.TAG_GALLERY;
import static com.bravania.utility.Constant.TAG_GEOPOINT;

import android.content.Context;

import com.bravania.data.datahelper.DataManager;
import com.bravania.geophoto.R;

/**
 * Gestisce l'elenco delle icone.
 *
 */
public class DataManagerPOIChoice extends DataManager{
	
	Context context = null;
	
	public DataManagerPOIChoice(Context ctx)
	{
		context = ctx;
	}

	public void loadData() {
		

		// Preleva le icone
		listPkgIcone.add("pulsante_gallery_");
		listPkgIcone.add("pulsante_geopoint_");

		// Prelevo le stringhe
		listPkgNomi.add(context.getString(R.string.s_gallery));
		listPkgNomi.add(context.getString(R.string.s_geopoint));

		// Preleva lo stato
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));


		listPkgTAG.add(TAG_GALLERY);
		listPkgTAG.add(TAG_GEOPOINT);

		listPkgBadge.add("");
		listPkgBadge.add("");
		
	}
	
}
