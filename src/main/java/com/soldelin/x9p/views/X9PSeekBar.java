/*
 * A SeekBar that gets its background through X9PDrawableUtil.setAttrs and posts sound commands on
 * the Otto event bus when a touch starts and when it ends.
 */
package com.soldelin.x9p.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.events.CommandPlaySound;
import com.soldelin.x9p.graphics.X9PDrawableUtil;

public class X9PSeekBar extends SeekBar {

	public X9PSeekBar(Context context) {
		super(context);
	}

	public X9PSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		X9PDrawableUtil.setAttrs(this, attrs, 0);
	}

	@TargetApi(11)
	public X9PSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		X9PDrawableUtil.setAttrs(this, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if(event.getAction() == MotionEvent.ACTION_DOWN){
			Otto.getBus().post(new CommandPlaySound(R.raw.tw2_slider_pick_01));
		}

		if(event.getAction() == MotionEvent.ACTION_UP){
			Otto.getBus().post(new CommandPlaySound(R.raw.tw2_slider_release_01));
		}

		return super.onTouchEvent(event);
	}
}
