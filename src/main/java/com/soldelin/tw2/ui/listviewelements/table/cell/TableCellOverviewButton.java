/*
 * Shows a row with a portrait image, a text and a button. One listener is attached to both the
 * button and the whole row. createView only looks up the child views. updateView binds the image,
 * the text and the listener, and greys the image out when the cell is in the disabled-clickable
 * state. Cells compare equal by their text alone.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;

public class TableCellOverviewButton implements TableCell<TableCellOverviewButton.ViewHolder>
{
	/**
	 * This names the same layout that createView inflates directly.
	 */
	public static final int				LAYOUT_ID			= R.layout.screen_component_phone_table_cell_tribe_overview;

	private int							imageResource;
	private String						text;
	private View.OnClickListener		buttonOnCLickListener;
	/**
	 * When true, the image is greyed out and the button is told it is disabled but still
	 * clickable.
	 */
	private boolean						isDisabledClickable	= false;

	public static class ViewHolder
	{
		UIComponentButton		buttonView;
		UIComponentTextView		textView;
		UIComponentPortraitImage	portraitImage;
		/**
		 * The row's root view, kept so that it can get the same click listener as the button.
		 */
		View					parentView;
	}

	public TableCellOverviewButton(String pText, int imageResource, View.OnClickListener pButtonCLickListener)
	{
		this.text 					= pText;
		this.imageResource 			= imageResource;
		this.buttonOnCLickListener 	= pButtonCLickListener;
	}

	@Override
	public Pair<View, ViewHolder> createView(Context pContext, ViewGroup pParentView)
	{
		View view = LayoutInflater.from(pContext).inflate(R.layout.screen_component_phone_table_cell_tribe_overview, pParentView, false);

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.portraitImage = (UIComponentPortraitImage) view.findViewById(R.id.icon);
		viewHolder.buttonView = (UIComponentButton) view.findViewById(R.id.one_button);
		viewHolder.textView = (UIComponentTextView) view.findViewById(R.id.text);
		viewHolder.parentView = view;

		return new Pair<View, ViewHolder>(view, viewHolder);
	}

	@Override
	public void updateView(Context pContext, ViewHolder pViewHolder)
	{
		// Setting the saturation to 0 turns the image into greyscale through the colour filter.
		if (isDisabledClickable == true)
		{
			final ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);
			pViewHolder.buttonView.setDisabledClickable(true);
			pViewHolder.portraitImage.setImageResource(imageResource);
			pViewHolder.portraitImage.setColorFilter(new ColorMatrixColorFilter(matrix));
		}
		else
		{
			pViewHolder.buttonView.setDisabledClickable(false);
			// In this branch the button is set to enabled explicitly.
			pViewHolder.buttonView.setEnabled(true);
			pViewHolder.portraitImage.setImageResource(imageResource);
		}
		
		pViewHolder.buttonView.setOnClickListener(buttonOnCLickListener); 
		pViewHolder.textView.setText(this.text);
		// A tap anywhere on the row runs the same listener as the button.
		pViewHolder.parentView.setOnClickListener(buttonOnCLickListener);
	}

	public void setImageResource(int pImageResource)
	{
		this.imageResource = pImageResource;
	}

	public void setButtonOnCLickListener(View.OnClickListener pButtonOnCLickListener)
	{
		this.buttonOnCLickListener = pButtonOnCLickListener;
	}

	public void setText(String pText)
	{
		this.text = pText;
	}

	/**
	 * A listener is kept only when the flag is true. Passing false stores null, so the row and the
	 * button stop reacting to clicks after the next updateView, even if a listener was given to
	 * the constructor.
	 */
	public void setDisabledClickable(boolean pDisabledClickable, View.OnClickListener pButtonOnCLickListener)
	{
		this.isDisabledClickable = pDisabledClickable;
		if (isDisabledClickable == true)
		{
			this.setButtonOnCLickListener(pButtonOnCLickListener);
		}
		else
		{
			this.setButtonOnCLickListener(null);
		}
	}
	
	/**
	 * Only the text is compared, so two cells with the same text and different images or listeners
	 * are equal. A null text throws a NullPointerException here and in hashCode.
	 */
	@Override
	public boolean equals(Object pO)
	{
		if (this == pO)
			return true;
		if (!(pO instanceof TableCellOverviewButton))
			return false;

		TableCellOverviewButton that = (TableCellOverviewButton) pO;

		return this.text.equals(that.text);

	}

	@Override
	public int hashCode()
	{
		return this.text.hashCode();
	}
}
