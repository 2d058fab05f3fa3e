/*
 * Draws one or two text labels over a progress bar whose bar drawable is blue, yellow, or
 * switchable between green and red. init runs from every constructor and again from
 * setBlueProgress and setYellowProgress, choosing drawables and text colours from the two flags.
 * onSizeChanged caches the size that onDraw's helpers use to place the labels, and setTextSize
 * measures the digit "0" into boundsY for vertical centring. The overridden setProgress and
 * setSecondaryProgress forward to each other's superclass setter, while setTwoProgresses calls the
 * superclass setters directly.
 */
package com.soldelin.tw2.ui.screen.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.util.FontManager;
import com.soldelin.x9p.graphics.X9PDrawableUtil;

public class UIComponentProgressBar extends ProgressBar {

	private CharSequence text, secondaryText;
	private int textColorGreen, textColorRed;
	private Paint textPaint = new Paint();
	/**
	 * Starts at -1 so the first setTextSize call from init never matches, and always sets the
	 * paint size and measures boundsY.
	 */
	private float textSize = -1;
	/**
	 * boundsX holds the label measured most recently; boundsY holds the bounds of "0" at the
	 * current text size and is used only for vertical placement.
	 */
	private Rect boundsX = new Rect(), boundsY = new Rect();
	/**
	 * progressWidth and progressHeight are set by onSizeChanged and stay 0 until the first size
	 * change; x and y are scratch values reused by each draw.
	 */
	private int x, y, progressWidth, progressHeight, textPadding;
	private boolean verticalText;
	private boolean showBlueProgress = false;
	private boolean showYellowProgress = false;
	private LayerDrawable progressDrawableGreen, progressDrawableRed;

	public UIComponentProgressBar(Context context) {
		super(context);
		init(context);
	}

	public UIComponentProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UIComponentProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Both flags start false, and field initializers run before the constructors call init, so
		// construction takes the green/red branch. Blue or yellow apply only when a setter re-runs
		// init, and blue wins if both are set.
		if (showBlueProgress) {
			// The blue colour goes into textColorGreen so the paint setup below uses it; the
			// yellow branch keeps whatever textColorGreen already held.
			textColorGreen = context.getResources().getColor(R.color.font_color_blue);
			setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_blue));
		} else if (showYellowProgress) {
			setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_yellow));
		} else {
			progressDrawableGreen = (LayerDrawable) context.getResources().getDrawable(R.drawable.progressbar_green);
			progressDrawableRed = (LayerDrawable) context.getResources().getDrawable(R.drawable.progressbar_red);
			// Layer 0 of each bar drawable is itself a LayerDrawable, and its layer with id 1 is
			// replaced by a track background built from these patch resources.
			Drawable greenProgressTrackDrawable = X9PDrawableUtil.createFromResource(context.getResources(),
					R.drawable.progressbar_track_bg_green_patch);
			Drawable redProgressTrackDrawable = X9PDrawableUtil.createFromResource(context.getResources(),
					R.drawable.progressbar_track_bg_red_patch);
			((LayerDrawable) progressDrawableGreen.getDrawable(0)).setDrawableByLayerId(1,
					greenProgressTrackDrawable);
			((LayerDrawable) progressDrawableRed.getDrawable(0)).setDrawableByLayerId(1,
					redProgressTrackDrawable);
			setProgressDrawable(progressDrawableGreen);
			textColorGreen = context.getResources().getColor(R.color.font_color_green_light);
			textColorRed = context.getResources().getColor(R.color.font_color_red_light);
		}
		setTextSize(TW2Utilities.getScreenContentFontSize());
		textPadding = context.getResources().getDimensionPixelSize(R.dimen.progress_bar_text_padding);
		
		// Re-running init resets the text to this colour even after setRedProgress(true).
		textPaint.setColor(textColorGreen);
		// isInEditMode is true in the layout editor preview, where the FontManager typeface is
		// skipped.
		if (!isInEditMode()) {
			textPaint.setTypeface(FontManager.getTypeFaceRegular());
		}
		textPaint.setAntiAlias(true);
		textPaint.setShadowLayer(1, 1, 1, Color.BLACK);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (secondaryText == null) {
			drawSingleText(canvas);
		} else {
			drawDoubleText(canvas);
		}
	}

	private void drawSingleText(Canvas canvas) {
		if (text != null) {
			textPaint.getTextBounds(text.toString(), 0, text.length(), boundsX);
			if (verticalText) {
				// Example: width 200 and label bounds with centerX 30 give x = 100 - 30 = 70, or
				// 100 - 15 = 85 when verticalText halves the offset.
				x = progressWidth / 2 - (boundsX.centerX() / 2);
			} else {
				x = progressWidth / 2 - boundsX.centerX();
			}
			// The bounds of "0" have a negative top, so subtracting their centerY lowers the
			// baseline: height 40 with top -10 and bottom 0 gives y = 20 + 5 = 25, centring the
			// digit on the bar.
			y = progressHeight / 2 - boundsY.centerY();
			canvas.drawText(text.toString(), x, y, textPaint);
		}
	}

	private void drawDoubleText(Canvas canvas) {
		if (secondaryText != null) {
			if (verticalText) {
				if (text != null) {
					textPaint.getTextBounds(text.toString(), 0, text.length(), boundsX);
				}
				x = progressWidth / 2 - boundsX.width() / 2;
				// The primary label sits textPadding below the middle; the secondary label's
				// baseline is textPadding plus a third of it (integer division), e.g. 12 + 4 = 16.
				y = progressHeight / 2;
				if (text != null) {
					canvas.drawText(text.toString(), x, y + textPadding, textPaint);
				}
				textPaint.getTextBounds(secondaryText.toString(), 0, secondaryText.length(), boundsX);
				x = progressWidth / 2 - boundsX.width() / 2;
				if (secondaryText != null) {
					canvas.drawText(secondaryText.toString(), x, textPadding + textPadding / 3, textPaint);
				}
			} else {
				textPaint.getTextBounds(secondaryText.toString(), 0, secondaryText.length(), boundsX);
				// The primary label starts textPadding from the left, and the secondary label is
				// right-aligned to end textPadding from the right edge; both share the centred
				// baseline.
				x = progressWidth - boundsX.width() - textPadding;
				y = progressHeight / 2 - boundsY.centerY();
				if (text != null) {
					canvas.drawText(text.toString(), textPadding, y, textPaint);
				}
				if (secondaryText != null) {
					canvas.drawText(secondaryText.toString(), x, y, textPaint);
				}
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		progressWidth = getWidth();
		progressHeight = getHeight();
	}

	public CharSequence getText() {
		return this.text;
	}

	public void setText(CharSequence text) {
		if (text instanceof String) {
			// String values pass through TW2Utilities.getString before being stored; other
			// CharSequence types are kept as given.
			text = TW2Utilities.getString((String) text);
		}
		// This compares references, so an equal but distinct object still replaces the text and
		// redraws.
		if (text != this.text) {
			this.text = text;
			invalidate();
		}
	}

	public CharSequence getSecondaryText() {
		return this.secondaryText;
	}

	public void setSecondaryText(CharSequence secondaryText) {
		if (secondaryText instanceof String) {
			secondaryText = TW2Utilities.getString((String) secondaryText);
		}
		if (secondaryText != this.secondaryText) {
			this.secondaryText = secondaryText;
			invalidate();
		}
	}
	
	public float getTextSize() {
		return this.textSize;
	}

	public void setTextSize(float textSize) {
		if (textSize != this.textSize) {
			this.textSize = textSize;
			textPaint.setTextSize(textSize);
			textPaint.getTextBounds("0", 0, 1, boundsY);
			invalidate();
		}
	}
	
	private void updateTextColorInTextPaint(int textColor) {
		// Skips the redraw when the colour is unchanged.
		if (textColor != textPaint.getColor()) {
			textPaint.setColor(textColor);
			invalidate();
		}
	}

	/**
	 * Sets the progress of two progress segments. The first progress is the "real" progress bar.
	 * The second progress is the glow beneath the progress bar. This shows the section the main progress will grow into when time passed.
	 * 
	 * @param mainProgress the main progress, e.g. the storage, in absolute values like 2000
	 * @param growProgress the section the main progress will grow into when time passed, in absolute values like 2000
	 */
	public void setTwoProgresses(int mainProgress, int growProgress) {
		super.setProgress(mainProgress);
		super.setSecondaryProgress(growProgress);
	}
	
	@Override
	public synchronized void setProgress(int progress) {
		super.setSecondaryProgress(progress);
	}
	
	@Override
	public synchronized void setSecondaryProgress(int secondaryProgress) {
		super.setProgress(secondaryProgress);
	}

	public void setVerticalText(boolean verticalText) {
		this.verticalText = verticalText;
	}

	public void setBlueProgress(boolean showBlueProgress, Context context) {
		this.showBlueProgress = showBlueProgress;
		init(context);
	}

	public void setYellowProgress(boolean showYellowProgress, Context context) {
		this.showYellowProgress = showYellowProgress;
		init(context);
	}

	/**
	 * Sets the progress drawable. On API 10 or lower this method keeps the bounds (size) of the previous progress drawable.
	 * 
	 * @param d the new progress drawable
	 */
	@Override
	public void setProgressDrawable(Drawable d) {
		// There are no previous bounds to carry over while no drawable has been set yet.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 && getProgressDrawable() != null) {
			Rect bounds = getProgressDrawable().getBounds();
			super.setProgressDrawable(d);
			getProgressDrawable().setBounds(bounds);
		} else {
			super.setProgressDrawable(d);
		}
	}

	public void setRedProgress(boolean showProgressInRed) {
		if (showProgressInRed) {
			// The red and green drawables and colours come only from init's default branch, which
			// always runs at construction.
			setProgressDrawable(progressDrawableRed);
			updateTextColorInTextPaint(textColorRed);
		} else {
			setProgressDrawable(progressDrawableGreen);
			updateTextColorInTextPaint(textColorGreen);
		}

	}

}
