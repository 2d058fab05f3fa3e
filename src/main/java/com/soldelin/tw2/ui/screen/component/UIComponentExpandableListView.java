/*
 * Expandable list that, unless a styled attribute turns it off, adds a header and a footer layout
 * chosen for phone or tablet, and changes focus, touch, selection and measuring behavior. Each
 * constructor reads the attribute before it checks the flag, so the flag is settled before the
 * header and footer are added. Each setSelectionFromTop call posts a marker event on the bus
 * returned by Otto.getBus(). In tutorial mode, drags past the touch slop are swallowed. Exceptions
 * thrown while measuring are logged and the current measured size is kept.
 */
package com.soldelin.tw2.ui.screen.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;
import com.soldelin.x9p.views.X9PExpandableListView;

public class UIComponentExpandableListView extends X9PExpandableListView
{
  
  // //////
  // Const
  // //////
  
  private static final String TAG = UIComponentExpandableListView.class.getSimpleName();
  
  // //////
  // Data
  // //////
  
  /** the y position from the last ACTION_DOWN event used to detect steady touch */
  private float downY = 0;
  
  // //////
  // View
  // //////
  
  private boolean addHeaderAndFooter = true;
  
  // ////////////
  // Constructor
  // ////////////
  
  public UIComponentExpandableListView(Context context)
  {
    super(context);
    setAttrs(context, null, 0);
    if (this.addHeaderAndFooter)
    {
      injectHeaderAndFooter(context);
    }
  }
  
  public UIComponentExpandableListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setAttrs(context, attrs, 0);
    if (this.addHeaderAndFooter)
    {
      injectHeaderAndFooter(context);
    }
  }
  
  public UIComponentExpandableListView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    setAttrs(context, attrs, defStyle);
    if (this.addHeaderAndFooter)
    {
      injectHeaderAndFooter(context);
    }
  }
  
  private void setAttrs(Context context, AttributeSet attrs, int defStyle)
  {
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UIComponentExpandableListView, defStyle, R.style.screen_container_list_view);
    // Index 0 is the first entry of the styleable array. Values missing from the XML and from
    // defStyle come from the screen_container_list_view style, and true is used if no value is
    // found at all.
    this.addHeaderAndFooter = array.getBoolean(0, true);
    // The TypedArray must be recycled once its values are read, and it must not be used after this
    // call.
    array.recycle();
  }
  
  protected void injectHeaderAndFooter(Context pContext)
  {
    int resId = R.layout.main_container_listview_background_window_header_phone;
    if (TW2Utilities.isTablet())
    {
      resId = R.layout.main_container_listview_background_window_header_tablet;
    }
    
    // Passing this as the parent with attachToRoot false lets the inflater build layout params
    // from the list, while the view is attached only through addHeaderView.
    View header = LayoutInflater.from(pContext).inflate(resId, this, false);
    // This runs inside the constructor, so the header and footer are in place before outside code
    // can set an adapter.
    addHeaderView(header);
    
    resId = R.layout.main_container_listview_background_content_footer_phone;
    if (TW2Utilities.isTablet())
    {
      resId = R.layout.main_container_listview_background_content_footer_tablet;
    }
    
    View footer = LayoutInflater.from(pContext).inflate(resId, this, false);
    addFooterView(footer);
  }
  
  /**
   * An opaque solid color lets fading edges be drawn as black gradients instead of blending over a
   * saved layer.
   */
  @Override
  public int getSolidColor()
  {
    return Color.BLACK;
  }
  
  @Override
  protected int getLeftPaddingOffset()
  {
    // On tablets this positive left offset and the negated right offset pull both edges inward by
    // the same overflow dimension. On phones both offsets are zero.
    return TW2Utilities.isTablet() ? this.getResources().getDimensionPixelSize(R.dimen.screen_container_content_padding_tablet_overflow) : 0;
  }
  
  @Override
  protected int getRightPaddingOffset()
  {
    return TW2Utilities.isTablet() ? -this.getResources().getDimensionPixelSize(R.dimen.screen_container_content_padding_tablet_overflow) : 0;
  }
  
  @Override
  protected void layoutChildren()
  {
    // A focused view that is no longer among the attached children, for example a recycled row,
    // has its focus cleared before the base layout runs.
    View focusedChild = getFocusedChild();
    if (focusedChild != null)
    {
      boolean found = false;
      for (int i = 0; i < getChildCount(); i++)
      {
        if (focusedChild == getChildAt(i))
        {
          found = true;
          break;
        }
      }
      if (!found)
      {
        focusedChild.clearFocus();
        // Resets this group's record of its focused child, so the detached view is no longer
        // treated as focused.
        clearChildFocus(this);
      }
    }
    super.layoutChildren();
  }
  
  @Override
  public boolean requestFocus(int direction, Rect previouslyFocusedRect)
  {
    // the list never takes focus
    return false;
  }
  
  @Override
  public void setSelectionFromTop(int position, int y)
  {
    // The event is posted after the base call, so subscribers see the new position. The event
    // carries no data.
    super.setSelectionFromTop(position, y);
    Otto.getBus().post(new EventNewSelectionPerformed());
  }
  
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev)
  {
    boolean retVal = false;
    
    if (State.get().isInTutorialMode())
    {
      if (ev.getAction() == MotionEvent.ACTION_DOWN)
      {
        // Only ACTION_DOWN records a new start, so every later event in the gesture is measured
        // against the same downY.
        downY = ev.getY();
      }
      
      // Example: with a slop of 16px and a down event at y=100, a move to y=110 is dispatched. A
      // move to y=120 differs by 20, so it is swallowed, and so is any later event, including
      // ACTION_UP, while the finger stays more than 16px away.
      final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
      
      // in tutorial mode, swallow touch events once the finger moved beyond the touch slop
      if (Math.abs(downY - ev.getY()) > touchSlop)
      {        
        // Returning true reports the event as handled, so neither the list nor its rows react to
        // it.
        retVal = true;
      }
      else
      {
        retVal = super.dispatchTouchEvent(ev);
      }
    }
    else
    {
      retVal = super.dispatchTouchEvent(ev);
    }
    
    return retVal;
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    try
    {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    catch (Exception e)
    {
      // intercept and log exception
      TW2Log.e(TAG, "Exception in ListView.onMeasure()", e);
      // Reapplying the current measured size means onMeasure still ends with a
      // setMeasuredDimension call; without one, the framework throws IllegalStateException.
      setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredHeight());
    }
  }
  
  /**
   * Empty marker type; subscribers react to its type alone.
   */
  public static class EventNewSelectionPerformed
  {
    
  }
}
