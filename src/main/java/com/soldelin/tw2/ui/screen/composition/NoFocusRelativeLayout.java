package com.soldelin.tw2.ui.screen.composition;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of the activity's main layout (id main_activity). It never takes the focus itself, so the
 * focus stays with the views of the screens inside it.
 */
public class NoFocusRelativeLayout extends RelativeLayout {

	public NoFocusRelativeLayout(Context context) {
		this(context, null);
	}

	public NoFocusRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
		setFocusableInTouchMode(false);
	}
}
