/*
 * A FrameLayout whose XML constructors pass the attribute set and default style to
 * X9PDrawableUtil.setAttrs, which replaces the background when a TW2Background resource id is
 * present.
 */
package com.soldelin.x9p.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.soldelin.x9p.graphics.X9PDrawableUtil;

public class X9PFrameLayout extends FrameLayout {

	public X9PFrameLayout(Context context) {
		super(context);
	}
	
	public X9PFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A default style of 0 makes setAttrs resolve TW2Background from the given attributes
		// alone.
		X9PDrawableUtil.setAttrs(this, attrs, 0);
	}

	@TargetApi(11)
	public X9PFrameLayout(Context context, AttributeSet attrs, int defStyles) {
		super(context, attrs, defStyles);
		X9PDrawableUtil.setAttrs(this, attrs, defStyles);
	}
}
