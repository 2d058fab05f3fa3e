/*
 * A vertical scroll view with hidden scroll bars, a fading edge drawn against black, and no
 * over-scroll on API 9 and up. On tablets a padding offset is applied to its edges. It intercepts
 * touches only for gestures that are mostly vertical. In tutorial mode it consumes its own touch
 * events and blocks the parent from intercepting.
 */
package com.soldelin.tw2.ui.screen.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;

public class UIComponentScrollView extends ScrollView {

	private int paddingOffset;

	// gestures
	private float lastX = 0.0f;
	private float lastY = 0.0f;
	private float xDistance = 0.0f;
	private float yDistance = 0.0f;

	/**
	 * Normal constructor
	 * 
	 * @param context
	 */
	public UIComponentScrollView(Context context) {
		super(context);
		init();
	}

	/**
	 * Called when inflating from xml or attached to a parent view
	 * 
	 * @param context
	 * @param attrs
	 */
	public UIComponentScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Called when inflating from xml or attached to a parent view
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public UIComponentScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Initializes the UIComponentScrollView
	 */
	private void init() {
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setVerticalFadingEdgeEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
		if (State.get().isInTutorialMode()) {
			// Tutorial mode is read once here, while onTouchEvent checks it on every event.
			setScrollContainer(false);
		}

		paddingOffset = TW2Utilities.isTablet() ? getResources().getDimensionPixelSize(R.dimen.screen_container_content_padding_tablet_overflow) : 0;
	}

	@Override
	public int getSolidColor() {
		// The fading edge is drawn against this solid colour, so the fade blends into black.
		return Color.BLACK;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:

			xDistance = yDistance = 0.0f;
			lastX = ev.getX();
			lastY = ev.getY();

			break;

		case MotionEvent.ACTION_MOVE:
			float curX = ev.getX();
			float curY = ev.getY();
			// Absolute movement adds up from ACTION_DOWN: moves of (5, 2) then (4, 3) give 9
			// against 5, so the gesture is not intercepted.
			xDistance += Math.abs(curX - lastX);
			yDistance += Math.abs(curY - lastY);
			lastX = curX;
			lastY = curY;

			// Leave mostly horizontal gestures to the children
			if (xDistance > yDistance) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected boolean isPaddingOffsetRequired() {
		return true;
	}

	@Override
	protected int getLeftPaddingOffset() {
		// On phones paddingOffset is 0, so both offsets are zero; setPaddingOffset stores a new
		// value without redrawing.
		return this.paddingOffset;
	}
	
	@Override
	protected int getRightPaddingOffset() {
		return -this.paddingOffset;
	}
	
	public void setPaddingOffset(int paddingOffset) {
		this.paddingOffset = paddingOffset;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (State.get().isInTutorialMode()) {
			// Consuming the event and blocking the parent's interception keeps the view from
			// scrolling during the tutorial.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		} else {
			return super.onTouchEvent(ev);
		}
	}

}
