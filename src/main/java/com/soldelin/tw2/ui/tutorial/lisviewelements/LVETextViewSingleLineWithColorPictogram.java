/*
 * Text element that draws a square in the given colour as the left compound drawable of a
 * single-line view with black text. The colour, and the resources used to turn dp into pixels, are
 * fixed at construction. createTextView builds a new square for each view.
 */
package com.soldelin.tw2.ui.tutorial.lisviewelements;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.soldelin.tw2.ui.listviewelements.AbstractLVETextView;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;

/**
 * A legend line: a small square in the given colour, then the text.
 */
public class LVETextViewSingleLineWithColorPictogram extends AbstractLVETextView
{
	private final int color;
	private final Resources resources;

	public LVETextViewSingleLineWithColorPictogram(String text, int color, Resources resources)
	{
		super(text);
		this.color = color;
		this.resources = resources;
		setTextColor(Color.BLACK);
	}

	@Override
	protected UIComponentTextView createTextView(Context context, ViewGroup container)
	{
		UIComponentTextView textView = new UIComponentTextView(context);
		textView.setSingleLine(true);
		int size = dp(12);
		GradientDrawable pictogram = new GradientDrawable();
		pictogram.setColor(color);
		// The border keeps a white or light square visible on the bubble.
		pictogram.setStroke(dp(1), Color.DKGRAY);
		pictogram.setSize(size, size);
		textView.setCompoundDrawablesWithIntrinsicBounds(pictogram, null, null, null);
		textView.setCompoundDrawablePadding(dp(8));
		return textView;
	}

	/**
	 * Converts dp to pixels with the display density and truncates the result: at density 1.5,
	 * dp(12) gives 18 and dp(1) gives 1.
	 */
	private int dp(float value)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.getDisplayMetrics());
	}
}
