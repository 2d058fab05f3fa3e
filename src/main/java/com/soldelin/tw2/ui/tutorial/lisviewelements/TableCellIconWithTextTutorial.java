package com.soldelin.tw2.ui.tutorial.lisviewelements;

import android.graphics.Color;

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
}
