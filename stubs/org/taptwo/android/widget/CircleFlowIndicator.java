// Stand-in for the third-party CircleFlowIndicator, which the registry does not serve: draws one
// circle for each page of its ViewFlow, the current one filled.
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View {

	private int page;
	private int count;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2);
	}

	void setPage(int page, int count) {
		this.page = page;
		this.count = count;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(getHeight() / 4f, getWidth() / (3f * count));
		float left = (getWidth() - count * radius * 3) / 2;
		for (int i = 0; i < count; i++) {
			paint.setStyle(i == page ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(left + radius * (3 * i + 1.5f), getHeight() / 2f, radius, paint);
		}
	}
}
