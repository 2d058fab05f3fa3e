package com.soldelin.tw2.ui.tutorial.lisviewelements;

import android.content.Context;
import android.view.ViewGroup;

import com.soldelin.tw2.ui.listviewelements.AbstractLVETextView;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;

/**
 * Paragraph of a speech bubble, wrapped to the bubble's width or to the line length set.
 */
public class LVETextViewMultiLineTutorial extends AbstractLVETextView
{
	public LVETextViewMultiLineTutorial(int textId)
	{
		super(textId);
	}

	public LVETextViewMultiLineTutorial(CharSequence text)
	{
		super(text);
	}

	@Override
	protected UIComponentTextView createTextView(Context context, ViewGroup container)
	{
		UIComponentTextView textView = new UIComponentTextView(context);
		textView.setSingleLine(false);
		return textView;
	}
}
