/*
 * A text view that treats any String passed to setText as a key, shows TW2Utilities' lookup of it
 * and keeps the key for resetTextFromKey. Once highlighting is enabled, text that parses to zero
 * gets a highlight color and other text the color captured after inflation. An optional color
 * filter is put on the paint only while drawing, and clicks are swallowed in tutorial mode.
 */
package com.soldelin.tw2.ui.screen.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.ui.util.FontManager;
import com.soldelin.x9p.views.X9PTextView;

public class UIComponentTextView extends X9PTextView {
	private String key;
	/**
	 * White is the int -1, which isNumberHighlightingEnabled treats as off; highlighting works
	 * only after onFinishInflate captures a different color.
	 */
	private int standardColor = Color.WHITE;
	private boolean useHighlightColor = false;
	private ColorFilter colorFilter;
	
	public UIComponentTextView(Context context) {
		super(context);
		init(null);
	}
	
	public UIComponentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	
	public UIComponentTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}
	/**
	 * 
	 * @param text to parse.
	 * @return True if text represents floating point number and this number is zero
	 */
	public static boolean shouldBeHighlighted(CharSequence text) {
		boolean highlighted = false;
		try {
			// Examples: "0", "0.00" and "-0" give true; "1.5", "" and "abc" give false, and null
			// gives false through the caught NullPointerException.
			float value = Float.parseFloat(text.toString());
			if (value == 0) {
				highlighted = true;
			}
		} catch (NumberFormatException | NullPointerException e) {
			highlighted = false;
		}
		return highlighted;
	}
	
	public void setColorFilter(ColorFilter colorFilter) {
		if(this.colorFilter != colorFilter) {
			this.colorFilter = colorFilter;
			invalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		ColorFilter prevColorFilter = null;
		
		if(colorFilter != null) {
			// The paint is shared, so its own filter is saved here and restored after super draws.
			prevColorFilter = getPaint().getColorFilter();
			getPaint().setColorFilter(colorFilter);
		}
		
		super.onDraw(canvas);
		
		if(colorFilter != null)
			getPaint().setColorFilter(prevColorFilter);
	}
	
	private void init(AttributeSet attrs) {
		if(!isInEditMode()) {
			int textStyle = Typeface.NORMAL; // default
			if (attrs != null) {
				int[] ourStyleablesForSupportOlderThanAndroid31 = new int[] { android.R.attr.textStyle };
				TypedArray a = getContext().obtainStyledAttributes(attrs, ourStyleablesForSupportOlderThanAndroid31);
				// Any positive style (bold, italic or both) selects the bold typeface; a missing
				// attribute gives -1 and the regular one.
				textStyle = a.getInteger(0, -1); // -1 = invalid value.
				a.recycle();
			}
			setTypeface(textStyle > 0 ? FontManager.getTypeFaceBold() : FontManager.getTypeFaceRegular());
		}
		// Only text sized exactly to the font_size_screen dimension is rescaled; other sizes stay
		// as given.
		if (getTextSize() == getResources().getDimensionPixelSize(R.dimen.font_size_screen)) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, TW2Utilities.getScreenContentFontSize());		
		}
	}
		
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		if (text instanceof String) { 
			// calling setText with a String remembers it as key and shows the localized text,
			// so the text can be rebuilt later via resetTextFromKey.
			this.key = text.toString();
			// Other CharSequence types, such as styled text, are shown unchanged and keep the
			// previous key.
			text = TW2Utilities.getString(this.key);
		}
		if (isNumberHighlightingEnabled()) {
			if (shouldBeHighlighted(text))
				super.setTextColor(getResources().getColor(R.color.font_color_value_highlight));
			else
				super.setTextColor(standardColor);
		}

		// only assign the text if it is empty or has changed
		if (TextUtils.isEmpty(text) || !text.equals(getText()))
			super.setText(text, type);
	}
	
	public void resetTextFromKey() {
		// key is a String, so it goes through the lookup again.
		setText(key);
	}
	private boolean isNumberHighlightingEnabled() {
		return (standardColor != -1) && this.useHighlightColor;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Views created in code never get this call and keep white, so highlighting stays off for
		// them.
		standardColor = getCurrentTextColor();
	}
	public void enableHighlighting() {
		// Affects only later setText calls.
		this.useHighlightColor = true;
	}
	@Override
	public boolean performClick() {
		// In tutorial mode the click reports itself handled without running the listener.
		return State.get().isInTutorialMode() ? true : super.performClick();
	}
	@Override
	public void setTypeface(Typeface tf) {
		super.setTypeface(tf);
	}
}
