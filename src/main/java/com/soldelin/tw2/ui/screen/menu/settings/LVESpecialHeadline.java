/*
 * Shows one line of title text as a list element: createView inflates the headline layout and
 * keeps its text view in a ViewHolder, and updateView writes the title given at construction into
 * that view.
 */
package com.soldelin.tw2.ui.screen.menu.settings;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;

public class LVESpecialHeadline implements ListViewElement<LVESpecialHeadline.ViewHolder>
{
	public final static int LAYOUT_ID = R.layout.screen_component_special_headline;

	private String titleText = "";

	public LVESpecialHeadline(final String pTitleText)
	{
		this.titleText = pTitleText;
	}

	@Override
	public boolean isReusableView()
	{
		// Reports that this element's view is not to be reused for other elements.
		return false;
	}

	@Override
	public Pair<View, ViewHolder> createView(final Context context, final ViewGroup parent)
	{
		final ViewHolder vh = new ViewHolder();
		final View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);

		vh.textViewTitle = (TextView) v.findViewById(R.id.headline_text);

		return new Pair<>(v, vh);
	}

	@Override
	public void updateView(final Context context, final ViewHolder viewHolder, final int positionInGroup)
	{
		// positionInGroup is not used, so the text is the same wherever the element sits.
		viewHolder.textViewTitle.setText(this.titleText);
	}

	public class ViewHolder
	{
		public TextView textViewTitle;
	}
}
