/*
 * Supplies the five gallery action buttons by filling the parallel lists kept by DataManager, so
 * position i in every list describes one button. The constructor stores the Context that loadData
 * later needs to resolve the localized labels.
 */
package com.bravania.data;

import static com.bravania.utility.Constant.TAG_DELETE;
import static com.bravania.utility.Constant.TAG_FIND;
import static com.bravania.utility.Constant.TAG_GEOPOINT;
import static com.bravania.utility.Constant.TAG_RENAME;
import static com.bravania.utility.Constant.TAG_SEND_MAIL;

import android.content.Context;

import com.bravania.data.datahelper.DataManager;
import com.bravania.geophoto.R;

/**
 * Gestisce l'elenco delle icone.
 *
 */
public class DataManagerGalleryChoice extends DataManager{
	
	Context context = null;
	
	public DataManagerGalleryChoice(Context ctx)
	{
		context = ctx;
	}

	/**
	 * The five add sequences must keep the same order and length; for example index 2 pairs the
	 * icon prefix pulsante_modifica_ with the s_modify label and TAG_RENAME, so inserting a button
	 * into one list alone shifts every later pairing.
	 */
	public void loadData() {
		

		// Preleva le icone
		listPkgIcone.add("pulsante_mail_");
		listPkgIcone.add("pulsante_cestino_");
		listPkgIcone.add("pulsante_modifica_");
		listPkgIcone.add("pulsante_find_");
		listPkgIcone.add("pulsante_geopoint_");

		// Prelevo le stringhe
		listPkgNomi.add(context.getString(R.string.s_send_mail));
		listPkgNomi.add(context.getString(R.string.s_delete));
		listPkgNomi.add(context.getString(R.string.s_modify));
		listPkgNomi.add(context.getString(R.string.s_find));
		listPkgNomi.add(context.getString(R.string.s_geopoint));

		// Preleva lo stato
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));
		listPkgCheck.add(Boolean.valueOf(false));


		listPkgTAG.add(TAG_SEND_MAIL);
		listPkgTAG.add(TAG_DELETE);
		listPkgTAG.add(TAG_RENAME);
		listPkgTAG.add(TAG_FIND);
		listPkgTAG.add(TAG_GEOPOINT);

		listPkgBadge.add("");
		listPkgBadge.add("");
		listPkgBadge.add("");
		listPkgBadge.add("");
		listPkgBadge.add("");

		
	}
	
}
