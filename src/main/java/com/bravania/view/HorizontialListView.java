package com.bravania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Riga orizzontale scorrevole, filled once with a view for each row of the adapter.
 */
public class HorizontialListView extends HorizontalScrollView {

	private LinearLayout row;

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		// HorizontalScrollView holds a single child, so every item goes into this row.
		addView(row);
	}

	public void setAdapter(ListAdapter adapter) {
		row.removeAllViews();
		for (int position = 0; position < adapter.getCount(); position++) {
			// Views are built once here; later changes in the adapter are not picked up until
			// setAdapter runs again.
			row.addView(adapter.getView(position, null, row));
		}
	}
}
