/*
 * Horizontal scroll view with both scroll bars hidden, a horizontal fading edge enabled, and no
 * overscroll effect on API 9 and later. Its solid color is reported as black, so the fading edges
 * are drawn as black gradients. All three constructors run the same setup.
 */
package com.soldelin.tw2.ui.screen.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class UIComponentHorizontalScrollView extends HorizontalScrollView {

  public UIComponentHorizontalScrollView(Context context) {
    super(context);
    init();
  }

  public UIComponentHorizontalScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public UIComponentHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    this.setVerticalScrollBarEnabled(false);
    this.setHorizontalScrollBarEnabled(false);
    this.setHorizontalFadingEdgeEnabled(true);
    
    // setOverScrollMode exists only from API 9, and this check keeps it from being called on older
    // systems.
    if (Build.VERSION.SDK_INT >= 9) {
      this.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
  }
  
  @Override
  public int getSolidColor() {
    return Color.BLACK;
  }
}
