/*
 * Rotates its canvas about the origin by rotationAngle before the text view draws. A layout with
 * bottom vertical gravity gets top gravity and a positive rotation; otherwise the angle is
 * negated.
 */
package com.soldelin.tw2.ui.screen.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;

public class UIComponentRotatedTextView extends UIComponentTextView {

	private int rotationAngle = 0;
	final boolean topDown;

	public UIComponentRotatedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		int gravity = getGravity();
		if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
			setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
			topDown = false;
		} else {
			topDown = true;
		}
	}

	@Override
	public void draw(Canvas canvas) {

		if (topDown) {
			canvas.rotate(rotationAngle * -1);
		} else {
			canvas.rotate(rotationAngle);
		}

		// The clip is intersected with the view's own rectangle in the rotated coordinates.
		canvas.clipRect(0, 0, getWidth(), getHeight());
		super.draw(canvas);
	}

	public void setRotationAngle(int angle) {
		// Nothing is invalidated, so the new angle appears on the next draw.
		rotationAngle = angle;
	}
}
