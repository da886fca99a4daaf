/*
 * Zooms and pans an image through a single Matrix. The scale detector sees every touch event
 * first; moves then pan the image only while no pinch is running and one finger is down. zoom
 * holds the total scale so each pinch step can be clamped.
 */
package com.bravania.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView che si ingrandisce con il pinch, from 1 up to setMaxZoom, and pans with one finger.
 */
public class TouchImageView extends ImageView {

	/**
	 * Holds both scale and translation; every gesture adds to it with a post operation.
	 */
	private Matrix matrix = new Matrix();
	private float maxZoom = 3;
	private float zoom = 1;
	private float lastX, lastY;
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The factor is clamped so the total zoom stays between 1 and maxZoom.
				float factor = Math.max(1 / zoom, Math.min(detector.getScaleFactor(), maxZoom / zoom));
				// With zoom 2.5, maxZoom 3 and a detector factor 1.5, the factor becomes min(1.5,
				// 1.2) = 1.2, so zoom ends at exactly 3.
				zoom *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	/**
	 * Only later pinches read the new limit; the current zoom is left unchanged.
	 */
	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					setImageMatrix(matrix);
				}
				// Updated on every move, pan or not, so the next delta starts from this event and
				// the image does not jump when a pinch ends.
				lastX = event.getX();
				lastY = event.getY();
				break;
		}
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}
}
