/*
 * A RelativeLayout whose constructors that take attributes call X9PDrawableUtil.setAttrs after
 * super, so an x9p or nine-patch XML background from TW2Background replaces any background the
 * superclass set.
 */
package com.soldelin.x9p.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.soldelin.x9p.graphics.X9PDrawableUtil;

public class X9PRelativeLayout extends RelativeLayout {
	
	/**
	 * Built without attributes, the view keeps its default background.
	 */
	public X9PRelativeLayout(Context context) {
		super(context);
	}
	
	public X9PRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		X9PDrawableUtil.setAttrs(this, attrs, 0);
	}

	@TargetApi(11)
	public X9PRelativeLayout(Context context, AttributeSet attrs, int defStyles) {
		super(context, attrs, defStyles);
		X9PDrawableUtil.setAttrs(this, attrs, defStyles);
	}
}
