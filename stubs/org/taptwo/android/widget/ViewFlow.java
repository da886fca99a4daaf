// Stand-in for the third-party ViewFlow widget, which the registry does not serve: a small working
// replacement that shows the adapter's views one at a time and moves one page on a horizontal
// swipe, telling its CircleFlowIndicator the page.
package org.taptwo.android.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ViewFlow extends FrameLayout {

	private Adapter adapter;
	private int position;
	private CircleFlowIndicator indicator;
	private GestureDetector detector;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) <= Math.abs(velocityY))
					return false;
				// A swipe to the left shows the next page, to the right the previous one.
				int next = position + (velocityX < 0 ? 1 : -1);
				if (next >= 0 && next < adapter.getCount())
					show(next);
				return true;
			}
		});
	}

	public void setAdapter(Adapter adapter, int position) {
		this.adapter = adapter;
		show(position);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		indicator.setPage(position, adapter.getCount());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		show(position);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	private void show(int position) {
		this.position = position;
		removeAllViews();
		addView(adapter.getView(position, null, this));
		if (indicator != null)
			indicator.setPage(position, adapter.getCount());
	}
}
