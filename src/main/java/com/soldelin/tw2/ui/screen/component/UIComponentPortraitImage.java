/*
 * Frame layout that shows one image in one of four modes, chosen by flags. Table portrait puts the
 * image behind an overlay in a child ImageView on a portrait background. Layout portrait uses the
 * image as this view's background with the overlay as foreground. Technology icon uses the image
 * as foreground on a large grey background. Plain icon shows the image in the child ImageView with
 * the stored scale type on a grey background. checkState applies whichever mode the flags select.
 * Flag setters only change fields, so the mode is reapplied at the next checkState call, for
 * example when setImageDrawable receives a different image. Measuring keeps the image's aspect
 * ratio in the portrait modes and squares technology icons.
 */
package com.soldelin.tw2.ui.screen.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.util.BackwardCompatibilityUtil;
import com.soldelin.x9p.graphics.X9PDrawableUtil;

public class UIComponentPortraitImage extends FrameLayout
{
  /**
   * In the attribute constructors, setAttrs always calls setPortraitInTable, which creates this
   * view. The one-argument constructor leaves it null, and the plain-icon branch of checkState
   * then dereferences it.
   */
  private ImageView imageView;
  
  private boolean isPortraitInTable;
  private boolean isPortraitInLayout;
  private ImageView.ScaleType scaleType;
  private Drawable image;
  private boolean technologyIcon = false;
  
  public UIComponentPortraitImage(Context context)
  {
    super(context);
    // Starts in layout-portrait mode with no image, and checkState is not run.
    setPortraitInLayout(true);
  }
  
  public UIComponentPortraitImage(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context, attrs, 0);
  }
  
  public UIComponentPortraitImage(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init(context, attrs, defStyle);
  }
  
  private void init(Context context, AttributeSet attrs, int defStyle)
  {
    setAttrs(context, attrs, defStyle);
    
    if (isPortraitInTable)
    {
      imageView = new ImageView(context);
      imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      addView(imageView);
    }
    
    checkState();
  }
  
  private void checkState()
  {
    if (isPortraitInTable)
    {
      imageView.setImageDrawable(X9PDrawableUtil.createFromResource(getResources(), R.drawable.image_overlay_patch));
      BackwardCompatibilityUtil.setBackgroundDrawable(imageView, image);
      setForeground(null);
      BackwardCompatibilityUtil.setBackgroundDrawable(this, X9PDrawableUtil.createFromResource(getResources(), R.drawable.portrait_background_patch));
    }
    else if (isPortraitInLayout)
    {
      BackwardCompatibilityUtil.setBackgroundDrawable(this, image);
      setForeground(X9PDrawableUtil.createFromResource(getResources(), R.drawable.image_overlay_patch));
    }
    else if (technologyIcon)
    {
      setForeground(image);
      BackwardCompatibilityUtil.setBackgroundDrawable(this, getResources().getDrawable(R.drawable.icon_bigger_bg_grey));
    }
    else
    {
      setForeground(null);
      imageView.setImageDrawable(image);
      imageView.setScaleType(scaleType);
      BackwardCompatibilityUtil.setBackgroundDrawable(this, getResources().getDrawable(R.drawable.icon_bg_grey));
    }
  }
  
  private void setAttrs(Context context, AttributeSet attrs, int defStyles)
  {
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UIComponentPortraitImage, defStyles, R.style.UIComponent_PortraitImage);
    
    // Order matters: setPortraitInLayout clears the table flag, and then a true table value clears
    // the layout flag. If both attributes are true, table mode wins.
    setPortraitInLayout(array.getBoolean(1, false));
    setPortraitInTable(array.getBoolean(0, false));
    
    image = array.getDrawable(2);
    // Any nonzero value selects CENTER_INSIDE; zero or a missing value selects CENTER.
    if (array.getInt(3, 0) != 0)
    {
      scaleType = ImageView.ScaleType.CENTER_INSIDE;
    }
    else
    {
      scaleType = ImageView.ScaleType.CENTER;
    }
    
    array.recycle();
  }
  
  public void setPortraitInTable(boolean portraitInTable)
  {
    this.isPortraitInTable = portraitInTable;
    // Table mode excludes layout mode, but passing false leaves the layout flag as it is.
    if (this.isPortraitInTable)
    {
      this.isPortraitInLayout = false;
    }
    
    if (imageView == null)
    {
      imageView = new ImageView(getContext());
      imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      addView(imageView);
    }
  }
  
  public void setPortraitInLayout(boolean portraitInLayout)
  {
    this.isPortraitInLayout = portraitInLayout;
    // The table flag is cleared even when false is passed.
    this.isPortraitInTable = false;
  }
  
  public void setImageDrawable(Drawable newImage)
  {
    if (newImage == null)
    {
      image = null;
    }
    
    // A null argument sets image to null, so this branch runs and reapplies the state without the
    // image. Drawables loaded from the same resource share a constant state, so reloading the same
    // image skips the rebuild.
    if ((image == null) || (!image.getConstantState().equals(newImage.getConstantState())))
    {
      image = newImage;
      checkState();
    }
  }
  
  public void setImageResource(int resId)
  {
    if (resId > 0)
    {
      Drawable newImage = getResources().getDrawable(resId);
      setImageDrawable(newImage);
    }
    else
    {
      // A resId of zero or less clears only the field; checkState is not run, so whatever is
      // already displayed stays.
      image = null;
    }
  }
  
  public void setAlpha(int alphaValue)
  {
    if (image != null)
    {
      // mutate gives this drawable its own state, so the alpha does not spread to other drawables
      // loaded from the same resource.
      image.mutate();
      image.setAlpha(alphaValue);
      
      // Below full opacity the overlay is removed in both portrait modes, and 255 restores it. In
      // the other modes only the alpha changes.
      if (alphaValue < 255)
      {
        if (isPortraitInTable)
        {
          imageView.setImageDrawable(null);
        }
        else if (isPortraitInLayout)
        {
          setForeground(null);
        }
      }
      else
      {
        if (isPortraitInTable)
        {
          imageView.setImageDrawable(X9PDrawableUtil.createFromResource(getResources(), R.drawable.image_overlay_patch));
        }
        else if (isPortraitInLayout)
        {
          setForeground(X9PDrawableUtil.createFromResource(getResources(), R.drawable.image_overlay_patch));
        }
      }
    }
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    
    if (image != null)
    {
      int imagewidth = image.getIntrinsicWidth();
      float ratio = (float) image.getIntrinsicHeight() / imagewidth;
      // Example: a 300x400 image at a measured width of 150 gives a ratio of 1.333 and a height of
      // 200. An odd result is raised by one.
      int viewheight = (int) (this.getMeasuredWidth() * ratio);
      if (viewheight % 2 == 1)
      {
        viewheight++;
      }
      
      if (isPortraitInTable || isPortraitInLayout)
      {
        this.setMeasuredDimension(this.getMeasuredWidth(), viewheight);
      }
      
      if (imageView != null)
      {
        // The base measure sized the children to the earlier dimension, so the child ImageView is
        // measured again, exactly, to the new inner size.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        imageView.measure(childWidthMeasureSpec, childHeightMeasureSpec);
      }
      
      if (technologyIcon)
      {
        // A technology icon is always made square at the measured width, which overrides any
        // height set above.
        this.setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredWidth());
      }
    }
  }
  
  public void setColorFilter(ColorMatrixColorFilter colorFilter)
  {
    // Requires an image to be set.
    image.mutate();
    image.setColorFilter(colorFilter);
  }
  
  public void setTechnologyIcon(boolean technologyIcon)
  {
    this.technologyIcon = technologyIcon;
    // Also clears both portrait flags, so checkState falls through to the technology-icon branch.
    setPortraitInLayout(false);
  }
  
  public void setScaleType(ImageView.ScaleType scaleType)
  {
    // The value is only stored; it takes effect in the plain-icon branch of the next checkState.
    this.scaleType = scaleType;
  }
}
