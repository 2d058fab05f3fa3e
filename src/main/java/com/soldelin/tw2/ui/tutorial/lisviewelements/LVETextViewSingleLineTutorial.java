/*
 * Text element for a speech bubble whose view is built as one line in the bold typeface; the two
 * constructors take the text either as a resource id or as characters and pass it to the base
 * class.
 */
package com.soldelin.tw2.ui.tutorial.lisviewelements;

import android.content.Context;
import android.view.ViewGroup;

import com.soldelin.tw2.ui.listviewelements.AbstractLVETextView;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;
import com.soldelin.tw2.ui.util.FontManager;

/**
 * Headline of a speech bubble: one line in the bold font.
 */
public class LVETextViewSingleLineTutorial extends AbstractLVETextView
{
	public LVETextViewSingleLineTutorial(int textId)
	{
		super(textId);
	}

	public LVETextViewSingleLineTutorial(CharSequence text)
	{
		super(text);
	}

	@Override
	protected UIComponentTextView createTextView(Context context, ViewGroup container)
	{
		UIComponentTextView textView = new UIComponentTextView(context);
		textView.setTypeface(FontManager.getTypeFaceBold());
		textView.setSingleLine(true);
		return textView;
	}
}
