/*
 * Describes the six main-menu buttons through the parallel lists inherited from DataManager, where
 * each index joins an icon prefix, a label resolved from the stored Context, a check state, a tag
 * and a badge. loadData fills them and checkTAG asks whether a tag belongs to this menu.
 */
package com.bravania.data;

import static com.bravania.utility.Constant.TAG_AIUTO;
import static com.bravania.utility.Constant.TAG_FIND;
import static com.bravania.utility.Constant.TAG_GALLERY;
import static com.bravania.utility.Constant.TAG_INFO;
import static com.bravania.utility.Constant.TAG_PHOTO;
import static com.bravania.utility.Constant.TAG_SETUP;

import android.content.Context;

import com.bravania.data.datahelper.DataManager;
import com.bravania.geophoto.R;

/**
 * Gestisce l'elenco delle icone.
 * 
 *
 */
public class DataManagerMain extends DataManager{

	Context context = null;
	
	public DataManagerMain(Context ctx)
	{
		context = ctx;
	}
	
	/**
	 * The int argument is boxed, so contains matches by value equality against the tags that
	 * loadData adds.
	 */
	public boolean checkTAG(int TAG)
	{
		return listPkgTAG.contains(TAG);
	}

	public void loadData()
	{
		
		listPkgIcone.add("pulsante_photo_");
		listPkgIcone.add("pulsante_gallery_");
		listPkgIcone.add("pulsante_find_");
		listPkgIcone.add("pulsante_setup_");
		listPkgIcone.add("pulsante_info_");
		// The sixth entry pairs the pulsante_libro_ icon with the s_aiuto label and TAG_AIUTO;
		// icon names and tags need not share a word, only a position.
		listPkgIcone.add("pulsante_libro_");

		listPkgNomi.add(context.getString(R.string.s_photo));
		listPkgNomi.add(context.getString(R.string.s_gallery));
		listPkgNomi.add(context.getString(R.string.s_find));
		listPkgNomi.add(context.getString(R.string.s_setup));
		listPkgNomi.add(context.getString(R.string.s_info));
		listPkgNomi.add(context.getString(R.string.s_aiuto));

		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));

		listPkgTAG.add(TAG_PHOTO);
		listPkgTAG.add(TAG_GALLERY);
		listPkgTAG.add(TAG_FIND);
		listPkgTAG.add(TAG_SETUP);
		listPkgTAG.add(TAG_INFO);
		listPkgTAG.add(TAG_AIUTO);

		listPkgBadge.add("");
		listPkgBadge.add("");
		listPkgBadge.add("");
		listPkgBadge.add("");
		listPkgBadge.add("");
		listPkgBadge.add("");

	}
	
}
