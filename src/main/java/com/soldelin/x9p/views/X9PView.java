/*
 * A plain View whose only added behavior is a background parsed from an x9p or nine-patch XML
 * resource, applied by X9PDrawableUtil.setAttrs.
 */
package com.soldelin.x9p.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.soldelin.x9p.graphics.X9PDrawableUtil;

public class X9PView extends View {

	public X9PView(Context context) {
		super(context);
	}

	public X9PView(Context context, AttributeSet attrs) {
		super(context, attrs);
		X9PDrawableUtil.setAttrs(this, attrs, 0);
	}

	@TargetApi(11)
	public X9PView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Passing defStyle lets setAttrs also resolve TW2Background from that style.
		X9PDrawableUtil.setAttrs(this, attrs, defStyle);
	}
}
