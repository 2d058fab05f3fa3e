/*
 * An ImageView whose XML constructors run X9PDrawableUtil.setAttrs; because it implements
 * X9PImageViewInterface, that call can also parse the second TW2Background attribute as an x9p
 * drawable and hand it back through setX9PImageSrcDrawable.
 */
package com.soldelin.x9p.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.soldelin.x9p.graphics.X9PDrawableUtil;
import com.soldelin.x9p.graphics.X9PImageViewInterface;

/**
 * X9P image view. Same thing like ImageView but "src" can reference Android Xml drawables.
 */
public class X9PImageView extends ImageView implements X9PImageViewInterface {

	public X9PImageView(Context context) {
		super(context);
	}

	public X9PImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		X9PDrawableUtil.setAttrs(this, attrs, 0);
	}

	@TargetApi(11)
	public X9PImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		X9PDrawableUtil.setAttrs(this, attrs, defStyle);
	}

	@Override
	public void setX9PImageSrcDrawable(Drawable drawable) {
		this.setImageDrawable(drawable);
	}
}
