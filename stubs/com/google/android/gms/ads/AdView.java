// Stand-in for the ad service's banner view, which is not rebuilt here: an empty View that
// inflates from the layouts and takes no room, as a banner that has not loaded; loadAd, resume,
// pause and destroy do nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	/**
	 * Loads nothing, unlike the real AdView.
	 */
	public void loadAd(AdRequest request) {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
