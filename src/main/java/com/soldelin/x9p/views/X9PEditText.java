/*
 * An AutoCompleteTextView whose constructors that take attributes let X9PDrawableUtil.setAttrs set
 * a background parsed from an x9p or nine-patch XML resource.
 */
package com.soldelin.x9p.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.soldelin.x9p.graphics.X9PDrawableUtil;

public class X9PEditText extends AutoCompleteTextView {

	public X9PEditText(Context context) {
		super(context);
	}

	public X9PEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs after super, so this background replaces any background the superclass set from the
		// same attributes.
		X9PDrawableUtil.setAttrs(this, attrs, 0);
	}

	@TargetApi(11)
	public X9PEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		X9PDrawableUtil.setAttrs(this, attrs, defStyle);
	}
}
