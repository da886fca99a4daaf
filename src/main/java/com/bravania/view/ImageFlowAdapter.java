/*
 * Supplies the help pages as images: each position shows the drawable id stored at that index, and
 * getItem returns that id.
 */
package com.bravania.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Adapter delle pagine dell'aiuto: one ImageView for each drawable id, in list order.
 */
public class ImageFlowAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Integer> ids;

	public ImageFlowAdapter(Context context, ArrayList<Integer> ids) {
		this.context = context;
		this.ids = ids;
	}

	public int getCount() {
		return ids.size();
	}

	public Object getItem(int position) {
		return ids.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled ImageView is reused; any other view is replaced by a new one.
		ImageView image = (convertView instanceof ImageView) ? (ImageView) convertView : new ImageView(context);
		image.setImageResource(ids.get(position));
		return image;
	}
}
