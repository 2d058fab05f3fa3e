/*
 * A TextView that applies an x9p background from its XML attributes through
 * X9PDrawableUtil.setAttrs.
 */
package com.soldelin.x9p.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.soldelin.x9p.graphics.X9PDrawableUtil;

public class X9PTextView extends TextView
{
	public X9PTextView(Context context)
	{
		// Delegates with a null attribute set, and setAttrs returns at once on null, so no x9p
		// background is applied.
		this(context,null);		
	}
	
	public X9PTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		X9PDrawableUtil.setAttrs(this, attrs, 0);
	}

	@TargetApi(11)
	public X9PTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		X9PDrawableUtil.setAttrs(this, attrs, defStyle);
	}
}
