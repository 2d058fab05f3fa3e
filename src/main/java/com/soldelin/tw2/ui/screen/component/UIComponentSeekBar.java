/*
 * A seek bar that paints a caption centered behind its track and thumb, maps its zero-based
 * progress onto a configurable min..max range, and only allows interaction when the tutorial state
 * permits it. The caption is measured when it is set and repositioned when the view is resized.
 * Every progress change, whether from setProgress or from the wrapped listener, runs
 * updateTextColorAlpha. That method dims the caption once progress leaves zero and enables the
 * thumb only while the range is not empty. setThumb must have stored a drawable before a drag
 * starts, because the wrapped listener tints that drawable.
 */
package com.soldelin.tw2.ui.screen.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.ui.util.FontManager;
import com.soldelin.tw2.ui.util.HighlightEffect;
import com.soldelin.x9p.views.X9PSeekBar;

public class UIComponentSeekBar extends X9PSeekBar {
	private CharSequence text;
	/**
	 * Baseline origin of the caption, recomputed by setText and onSizeChanged.
	 */
	int x;
	int y;
	private Paint textPaint = new Paint();
	private int textPaintAlpha = 0xFF;
	private ColorStateList textColor;
	/**
	 * boundsX holds the caption's measured bounds for horizontal centering. boundsY holds the
	 * bounds of "0" for vertical centering, so the baseline does not move with the caption's
	 * glyphs.
	 */
	private Rect boundsX = new Rect();
	private Rect boundsY = new Rect();
	private Drawable mThumb;
	
	/**
	 * Offset added to the platform progress; the platform max holds max - min.
	 */
	private int min = 0;
	
	private boolean tutorialEnabled = false;
	
	public UIComponentSeekBar(Context context) {
		super(context);
		
		init(context);
	}
	public UIComponentSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}
	public UIComponentSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}

	private void init(Context context) {		
		textPaint.setTextSize(TW2Utilities.getScreenContentFontSize());
		
		if(!isInEditMode())
			textPaint.setTypeface(FontManager.getTypeFaceRegular());
		
		textPaint.getTextBounds("0", 0, 1, boundsY);
		
		// set default text color
		textPaint.setColor(context.getResources().getColor(R.color.font_color_black));
	}

	@Override
	protected void onDraw(Canvas c) {
		// The caption is drawn first so the track and thumb painted by super cover it.
		if(text != null)
			c.drawText(text.toString(), x, y, textPaint);
		
		super.onDraw(c);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if(text != null) {
			// Example: w = 200 and a caption whose bounds center at x = 30 gives x = 70.
			x = w / 2 - boundsX.centerX();
			y = h / 2 - boundsY.centerY();
		}
		
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setText(CharSequence text) {
		if(text != this.text) {
			this.text = text;
			textPaint.getTextBounds(this.text.toString(), 0, this.text.length(), boundsX);
			
			// Before layout getWidth() is 0, so these values hold only until onSizeChanged
			// recomputes them.
			x = getWidth() / 2 - boundsX.centerX();
			y = getHeight() / 2 - boundsY.centerY();
			
			invalidate();
		}
	}

	public void setTextColor(ColorStateList textColor) {
		if(textColor != this.textColor) {
			this.textColor = textColor;

			if(this.textColor != null) {
				// The color is resolved against the drawable state at this call only; a null list
				// leaves the paint color unchanged.
				textPaint.setColor(textColor.getColorForState(getDrawableState(), 0));
				invalidate();
			}
		}
		
	}

	public ColorStateList getTextColors() {
		return textColor;
	}
	
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// Keeps caption alpha and thumb enablement in step with programmatic changes, which the
		// listener wrapper does not see when no listener was set.
		updateTextColorAlpha(progress);
	}
	/**
	 * Set the minimum and maximum value of the SeekBar. The SeekBar itself only stores max - min and doesn't know the min value, so its own progress is never shifted.
	 * 
	 * @param min minimum value
	 * @param max maximum value
	 */
	public synchronized void setMinAndMax(int min, int max) {
		this.min = min;
		// Example: min 10 and max 50 store 40, so platform progress 0..40 stands for 10..50.
		super.setMax((max - min));
	}
	
	/**
	 * Get the progress of the SeekBar related to min value.
	 * 
	 * @return progress shifted by min value
	 */
	public int getProgressWithMin() {
		return super.getProgress() + this.min;
	}
	
	/**
	 * Set the progress of seek bar related to min value.
	 * 
	 * @param progress with min value shift
	 */
	public void setProgressWithMin(int progress) {
		// Example: with min 10, setProgressWithMin(25) stores 15.
		setProgress(progress - this.min);
	}
	
	public int getMaxWithMin() {
		// With min 10 and a stored max of 40 this returns 50.
		return super.getMax() + this.min;
	}
	
	@Override
	public int getMin() {
		return this.min;
	}

	@Override
	public void setOnSeekBarChangeListener(final OnSeekBarChangeListener customListener) {
		// Installs a wrapper so callers receive progress shifted by min and the thumb is tinted
		// while it is dragged.
		super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(customListener != null)
					customListener.onStopTrackingTouch(seekBar);
				
				mThumb.clearColorFilter();
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if(customListener != null)
					customListener.onStartTrackingTouch(seekBar);
				
				// mutate() gives this view its own drawable state, so the tint does not reach
				// other views that share the thumb drawable.
				mThumb.mutate().setColorFilter(HighlightEffect.HIGHLIGHT_COLOR, PorterDuff.Mode.SRC_ATOP);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Runs before the caller's callback so the caption already reflects the new
				// progress.
				updateTextColorAlpha(progress);
				if(customListener != null)
					customListener.onProgressChanged(seekBar, min + progress, fromUser);
			}
		});
	}
	
	private void updateTextColorAlpha(int progress) {
		// textPaint is null if this runs from the superclass constructor, because field
		// initializers run only after that constructor returns.
		if(textPaint != null) {
			// Any progress above zero dims the caption to alpha 100, and zero restores 255; the
			// cached alpha skips repeated setAlpha calls.
			if(progress > 0) {
				if(textPaintAlpha != 100) {
					textPaintAlpha = 100;
					textPaint.setAlpha(textPaintAlpha);
				}
			}else {
				if(textPaintAlpha != 255) {
					textPaintAlpha = 255;
					textPaint.setAlpha(textPaintAlpha);
				}
			}
			
			// A max of zero leaves nothing to drag, so the thumb is disabled.
			if(getMax() == 0)
				setEnableThumb(false);
			else
				setEnableThumb(true);
		}
	}
	
	@Override
	public void setThumb(Drawable thumb) {
		super.setThumb(thumb);
		
		mThumb = thumb;
	}
	
	public Drawable getSeekBarThumb() {
		return mThumb;
	}
	
	/**
	 * Allows to disable or enable the thumb drag in the seek bar. If you disable the drag, the thumb is shown in grey scale and can't be moved.
	 * 
	 * @param enabled whether the thumb can be dragged
	 */
	public void setEnableThumb(boolean enabled) {
		// Acts only on a change. The view stays disabled while the tutorial blocks it, even when
		// enabling is requested, and the thumb's grey scale follows the same combined flag.
		if(isEnabled() != enabled) {
			setEnabled(enabled && isInTutorialEnabled());
			TW2Utilities.setGreyScaleImage(getSeekBarThumb(), enabled && isInTutorialEnabled());
		}
	}
	public void setTutorialEnabled(boolean tutorialEnabled) {
		if(this.tutorialEnabled != tutorialEnabled){
			
			this.tutorialEnabled = tutorialEnabled;
			// Re-applies the grey scale only; the enabled state is left as it is.
			TW2Utilities.setGreyScaleImage(getSeekBarThumb(), isInTutorialEnabled() && isEnabled());
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When blocked, touches are consumed without moving the thumb, so they also don't reach
		// views behind it.
		return isInTutorialEnabled() ? super.onTouchEvent(event) : true;
	}
	@Override
	public void setPressed(boolean pressed) {
		// Entering the pressed state is blocked the same way, while a release always passes
		// through so the pressed state can't get stuck.
		if(!pressed || isInTutorialEnabled())
			super.setPressed(pressed);		
	}
	public boolean isInTutorialEnabled() {
		// Outside tutorial mode interaction is always allowed; inside it, only after
		// setTutorialEnabled(true).
		return !State.get().isInTutorialMode() ? true : tutorialEnabled;
	}
}
