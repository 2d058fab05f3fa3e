/*
 * Image view that can mirror its drawing horizontally and sizes itself to the drawable's aspect
 * ratio. By default the measured width is kept and the height is derived from it, rounded up to an
 * even number. With the scale_width attribute, the height is kept and the width is derived. The
 * attribute is read only from XML, so the one-argument constructor leaves scale_width false.
 */
package com.soldelin.tw2.ui.screen.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.soldelin.x9p.views.X9PImageView;

public class UIComponentImageView extends X9PImageView {

  private boolean isFlipped;
  private boolean scaleWidth;

  public UIComponentImageView(Context context) {
    super(context);
  }

  public UIComponentImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  public UIComponentImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs);
  }

  private void init(AttributeSet attrs) {
    if (attrs != null) {
      // The res-auto namespace resolves the app's own custom attributes whatever the package name
      // is.
      String packageName = "http://schemas.android.com/apk/res-auto";
      scaleWidth = attrs.getAttributeBooleanValue(packageName, "scale_width", false);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (isFlipped) {
      canvas.save();
      // Translating by the drawable's intrinsic width and then scaling x by -1 maps x to width -
      // x, mirroring within the drawable's width rather than the view's. A drawable must be set
      // whenever isFlipped is true.
      canvas.translate(getDrawable().getIntrinsicWidth(), 0);
      canvas.scale(-1, 1);
      super.onDraw(canvas);
      canvas.restore();
    } else {
      super.onDraw(canvas);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    if (this.getDrawable() != null) {
      int imageWidth = this.getDrawable().getIntrinsicWidth();
      int imageHeight = this.getDrawable().getIntrinsicHeight();
      if (scaleWidth) {
        float ratio = (float) imageWidth / imageHeight;
        // Example: a 100x50 drawable with a measured height of 40 gives a ratio of 2 and a width
        // of 80.
        int viewWidth = (int) (this.getMeasuredHeight() * ratio);
        this.setMeasuredDimension(viewWidth, this.getMeasuredHeight());
      } else {
        float ratio = (float) imageHeight / imageWidth;
        int viewHeight = (int) (this.getMeasuredWidth() * ratio);
        // Example: a 100x50 drawable at a width of 201 gives 100 after truncating 100.5, which is
        // kept. A width of 203 gives 101, which is raised to 102.
        if (viewHeight % 2 == 1) {
          viewHeight++;
        }
        this.setMeasuredDimension(this.getMeasuredWidth(), viewHeight);
      }
    }
  }

  /**
   * The view is not redrawn here, so the change shows only at the next draw.
   */
  public void setFlipped(boolean isFlipped) {
    this.isFlipped = isFlipped;
  }
}
