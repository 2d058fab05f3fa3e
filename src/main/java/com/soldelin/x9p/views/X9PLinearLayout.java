package com.soldelin.x9p.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.soldelin.x9p.graphics.X9PDrawableUtil;

/**
 * Extension of the <code>LinearLayout</code> whose background can be a 9-Patch
 * drawable described as a XML file with the root tag <code>x9p</code> or
 * <code>nine-patch</code>.
 */
public class X9PLinearLayout extends LinearLayout {
	
	public X9PLinearLayout(Context context) {
		super(context);
	}
	
	/**
	 * Reads the background attribute after super so an x9p or nine-patch root overrides the
	 * standard background.
	 */
	public X9PLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		X9PDrawableUtil.setAttrs(this, attrs, 0);
	}

	/**
	 * TargetApi only silences lint. It adds no runtime version check.
	 */
	@TargetApi(11)
	public X9PLinearLayout(Context context, AttributeSet attrs, int defStyles) {
		super(context, attrs, defStyles);
		X9PDrawableUtil.setAttrs(this, attrs, defStyles);
	}
}
