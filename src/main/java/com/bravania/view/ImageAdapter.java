/*
 * Supplies grid cells for a list of ItemChoice entries, each shown as an icon, an optional name
 * and a badge text. getView inflates a cell only when it is given no recycled view, and stores its
 * child views as tags keyed by their own ids so later binds skip the lookups. The icon drawable is
 * found by name at bind time, and inactive items are drawn faded. The list is held by reference,
 * so setListItem changes what getCount and getView read.
 */
package com.bravania.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravania.data.datahelper.DataManager;
import com.bravania.data.datahelper.ItemChoice;
import com.bravania.geophoto.R;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	private List<ItemChoice> itemChoices = new ArrayList<ItemChoice>();
	private LayoutInflater inflater;
	private Context context;
	private boolean bDescription;
	private DataManager dm;
	private boolean bSmallDescription=false;

	public ImageAdapter(Context context, List<ItemChoice> listElem,
			boolean bDescription, boolean bDescriptionSmall, DataManager dm) {
		inflater = LayoutInflater.from(context);
		this.itemChoices = listElem;
		this.context = context;
		this.bDescription = bDescription;
		this.dm = dm;
		this.bSmallDescription=bDescriptionSmall;
	}

	public int getCount() {
		return itemChoices.size();
	}

	public DataManager getDataManager() {
		return dm;
	}

	public List<ItemChoice> getListItem() {
		return this.itemChoices;
	}

	public void setListItem(List<ItemChoice> oItems) {
		this.itemChoices = oItems;
	}

	public Object getItem(int i) {
		return itemChoices.get(i);
	}

	public long getItemId(int i) {
		return 0;
	}

	public View getView(int i, View view, ViewGroup viewGroup) {

		View v = view;
		if (v == null) {
			v = inflater.inflate(R.layout.gridview_item, viewGroup, false);
			v.setTag(R.id.picture, v.findViewById(R.id.picture));
			TextView name = ((TextView) v.findViewById(R.id.text));
			// The name view is tagged only when descriptions are on, and getView reads that tag
			// under the same flag, so the two checks must stay in step.
			if (bDescription)
				v.setTag(R.id.text, name);
			else{
				name.setVisibility(android.view.View.GONE);
			}
				

			// badge
			TextView badge = ((TextView) v.findViewById(R.id.textBadge));
			v.setTag(R.id.textBadge, badge);
		}

		ItemChoice itemChoice = (ItemChoice) getItem(i);
		boolean check = itemChoice.isCheck();
		// For example, a pattern "x" with check true gives the drawable name "xpremuto", and
		// otherwise "xrilasciato"; getIdentifier returns 0 when no such drawable exists.
		String sIconaRes = itemChoice.getIconaIdPattern()
				+ ((check) ? "premuto" : "rilasciato");
		int resId = context.getResources().getIdentifier(sIconaRes,
				"drawable", context.getPackageName());

		ImageView picture = (ImageView) v.getTag(R.id.picture);
		// ATTIVO DIFACENDO USO DELL'ALFA
		if (!itemChoice.isActive()) {
			// Alpha runs from 0 to 255, so 80 shows an inactive icon at about a third of full
			// opacity. Both branches set it because a recycled view keeps its last value.
			picture.setAlpha(80);
		} else {
			picture.setAlpha(255);
		}
		picture.setImageResource(resId);

		if (bDescription == true) {
			TextView name = (TextView) v.getTag(R.id.text);
			if (bSmallDescription==true){
				name.setTextSize(8);
				name.setHeight(20);
			}
			
			name.setText(itemChoice.getName());
		}

		// tag
		TextView badge = (TextView) v.getTag(R.id.textBadge);
		badge.setText(itemChoice.getBadge());

		return v;
	}

}
