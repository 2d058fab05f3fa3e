/*
 * Progress bar that stores its public progress values mirrored and swapped: progress is kept as
 * the base secondary progress (max minus value) and secondary progress as the base progress, so
 * its fill appears from the opposite side. On top of the bar it draws either one centered label or
 * two labels, one at each end. Both share a single Paint whose color switches, together with the
 * progress drawable, between red and green in progressOutOfBounds. Text placement uses the size
 * cached in onSizeChanged and the glyph bounds in boundsY, so labels are placed correctly only
 * after a layout pass.
 */
package com.soldelin.tw2.ui.screen.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.util.FontManager;
import com.soldelin.x9p.graphics.X9PDrawableUtil;

public class UIComponentFlippedProgressBar extends ProgressBar
{
  
  private Paint textPaint = new Paint();
  /**
   * Scratch bounds of the label being drawn, refilled on every draw.
   */
  private Rect boundsX = new Rect();
  /**
   * Bounds of the digit "0", recomputed whenever the text size changes. Vertical centering
   * therefore uses one fixed glyph height, whatever characters the label contains.
   */
  private Rect boundsY = new Rect();
  private CharSequence text;
  private CharSequence secondaryText;
  private int progressWidth;
  private int progressHeight;
  /**
   * x and y are recomputed on every draw; between draws they hold no state.
   */
  private int x;
  private int y;
  private float textSize;
  private int textPadding;
  private LayerDrawable progressDrawableGreen;
  private LayerDrawable progressDrawableRed;
  private int textColorGreen, textColorRed;
  
  public UIComponentFlippedProgressBar(Context context)
  {
    super(context);
    init(context);
  }
  
  public UIComponentFlippedProgressBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context);
  }
  
  public UIComponentFlippedProgressBar(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init(context);
  }
  
  private void init(Context context)
  {
    // Both resources must be layer lists, or these casts throw ClassCastException. Layer 0 of each
    // must itself be a layer list that contains a layer with id 1.
    progressDrawableGreen = (LayerDrawable) context.getResources().getDrawable(R.drawable.progressbar_green);
    progressDrawableRed = (LayerDrawable) context.getResources().getDrawable(R.drawable.progressbar_red_flipped);
    
    Drawable greenProgressTrackDrawable = X9PDrawableUtil.createFromResource(context.getResources(), R.drawable.progressbar_track_bg_green_patch);
    Drawable redProgressTrackDrawable = X9PDrawableUtil.createFromResource(context.getResources(), R.drawable.progressbar_track_bg_red_patch);
    
    ((LayerDrawable) progressDrawableGreen.getDrawable(0)).setDrawableByLayerId(1, greenProgressTrackDrawable);
    ((LayerDrawable) progressDrawableRed.getDrawable(0)).setDrawableByLayerId(1, redProgressTrackDrawable);
    
    // Red is the starting state, which matches the red text color set below.
    setProgressDrawable(progressDrawableRed);
    
    textColorGreen = context.getResources().getColor(R.color.font_color_green_light);
    textColorRed = context.getResources().getColor(R.color.font_color_red_light);
    textSize = TW2Utilities.getScreenContentFontSize();
    textPadding = context.getResources().getDimensionPixelSize(R.dimen.progress_bar_text_padding);
    textPaint.setTextSize(textSize);
    textPaint.setColor(textColorRed);
    // The custom typeface is skipped in the layout editor preview.
    if (!this.isInEditMode())
    {
      textPaint.setTypeface(FontManager.getTypeFaceRegular());
    }
    textPaint.setAntiAlias(true);
    textPaint.setShadowLayer(1, 1, 1, Color.BLACK);
    textPaint.getTextBounds("0", 0, 1, boundsY);
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if (secondaryText == null)
    {
      drawSingleText(canvas);
    }
    else
    {
      drawDoubleText(canvas);
    }
  }
  
  private void drawSingleText(Canvas canvas)
  {
    if (text != null)
    {
      textPaint.getTextBounds(text.toString(), 0, text.length(), boundsX);
      // Example: width 200 and label bounds from 0 to 60 give centerX 30 and x=70. Height 40 and
      // "0" bounds from top -14 to bottom 0 give centerY -7, so the baseline is y=27 and the glyph
      // sits centered.
      x = (progressWidth / 2) - boundsX.centerX();
      y = (progressHeight / 2) - boundsY.centerY();
      canvas.drawText(text.toString(), x, y, textPaint);
    }
  }
  
  private void drawDoubleText(Canvas canvas)
  {
    if (secondaryText != null)
    {
      textPaint.getTextBounds(secondaryText.toString(), 0, secondaryText.length(), boundsX);
      // Right-aligns the secondary label: with width 200, a label width of 50 and padding 8, x is
      // 142. The primary label starts at x equal to textPadding.
      x = progressWidth - boundsX.width() - textPadding;
      y = (progressHeight / 2) - boundsY.centerY();
      if (text != null)
      {
        canvas.drawText(text.toString(), textPadding, y, textPaint);
      }
      if (secondaryText != null)
      {
        canvas.drawText(secondaryText.toString(), x, y, textPaint);
      }
    }
  }
  
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    progressWidth = this.getWidth(); // FIXME: width with padding
    progressHeight = this.getHeight();
  }
  
  public CharSequence getText()
  {
    return text;
  }
  
  public void setText(CharSequence text)
  {
    // Uses an identity check, so an equal but distinct CharSequence still triggers a redraw.
    if (text != this.text)
    {
      this.text = text;
      this.invalidate();
    }
  }
  
  public CharSequence getSecondaryText()
  {
    return secondaryText;
  }
  
  public void setSecondaryText(CharSequence secondaryText)
  {
    if (secondaryText != this.secondaryText)
    {
      this.secondaryText = secondaryText;
      this.invalidate();
    }
  }
  
  public float getTextSize()
  {
    return textSize;
  }
  
  public void setTextSize(float textSize)
  {
    if (textSize != this.textSize)
    {
      this.textSize = textSize;
      textPaint.setTextSize(textSize);
      // Refreshes the glyph bounds used for vertical centering at the new size.
      textPaint.getTextBounds("0", 0, 1, boundsY);
      this.invalidate();
    }
  }
  
  /**
   * Calling with true switches to the green drawable and green text, and false switches to red.
   * The drawable is reset on every call, but the text triggers a redraw only when its color
   * actually changes.
   */
  public void progressOutOfBounds(boolean isOutOfBounds)
  {
    if (isOutOfBounds)
    {
      setProgressDrawable(progressDrawableGreen);
      updateTextColorInTextPaint(textColorGreen);
    }
    else
    {
      setProgressDrawable(progressDrawableRed);
      updateTextColorInTextPaint(textColorRed);
    }
  }
  
  private void updateTextColorInTextPaint(int textColor)
  {
    if (textColor != textPaint.getColor()) { // set only for new color
      textPaint.setColor(textColor);
      this.invalidate();
    }
  }
  
  /**
   * Calls the base setters directly, so both values are stored raw, without the mirroring that
   * setProgress and setSecondaryProgress apply.
   */
  public void setTwoProgresses(int progress1, int progress2)
  {
    super.setProgress(progress1);
    super.setSecondaryProgress(progress2);
  }
  
  @Override
  public synchronized void setProgress(int progress)
  {
    // Example: with max 100, setProgress(30) stores 70 as the base secondary progress, and
    // getProgress returns 100 - 70 = 30. Changing max afterwards changes the reported value.
    super.setSecondaryProgress(this.getMax() - progress);
  }
  
  @Override
  public synchronized void setSecondaryProgress(int progress)
  {
    // Mirror image of setProgress: the value is stored as the base progress.
    super.setProgress(this.getMax() - progress);
  }
  
  @Override
  public synchronized int getProgress()
  {
    return this.getMax() - super.getSecondaryProgress();
  }
  
  @Override
  public synchronized int getSecondaryProgress()
  {
    return this.getMax() - super.getProgress();
  }
}
