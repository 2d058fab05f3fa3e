package com.soldelin.tw2.ui.tutorial.lisviewelements;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIconWithText;

/**
 * Icon and text in a table of a speech bubble, with the bubble's black text.
 */
public class TableCellIconWithTextTutorial extends TableCellIconWithText
{
	public TableCellIconWithTextTutorial(int iconId, int textId)
	{
		super(iconId, textId);
		setTextColor(Color.BLACK);
	}

	/**
	 * @param multiLine true to wrap a text that is longer than the cell
	 */
	public TableCellIconWithTextTutorial(int iconId, int textId, boolean multiLine)
	{
		this(iconId, textId);
		setMultiLine(multiLine);
	}

	public TableCellIconWithTextTutorial(int iconId, CharSequence text, int gravity)
	{
		super(iconId, text, gravity);
		setTextColor(Color.BLACK);
	}

	/**
	 * A small icon: up to three cells share a row of the narrow bubble, and their text needs the
	 * room.
	 */
	@Override
	public Pair<View, ViewHolder> createView(Context context, ViewGroup parent)
	{
		Pair<View, ViewHolder> view = super.createView(context, parent);
		view.second.imageView.getLayoutParams().width = TW2Utilities.convertDpToPixel(20, context);
		view.second.imageView.getLayoutParams().height = TW2Utilities.convertDpToPixel(20, context);
		return view;
	}
}
