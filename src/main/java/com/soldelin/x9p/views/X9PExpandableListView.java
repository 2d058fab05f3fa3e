/*
 * An ExpandableListView that, when built with XML attributes, gets its background from the
 * TW2Background attribute through X9PDrawableUtil.setAttrs, parsed as an x9p or nine-patch
 * drawable.
 */
package com.soldelin.x9p.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.soldelin.x9p.graphics.X9PDrawableUtil;

public class X9PExpandableListView extends ExpandableListView {

	/**
	 * No attribute set is given here, so no x9p background is applied.
	 */
	public X9PExpandableListView(Context context) {
		super(context);
	}
	
	public X9PExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		X9PDrawableUtil.setAttrs(this, attrs, 0);
	}
	
	
	@TargetApi(11)
	public X9PExpandableListView(Context context, AttributeSet attrs, int defStyles) {
		super(context, attrs, defStyles);
		X9PDrawableUtil.setAttrs(this, attrs, defStyles);
	}
}
