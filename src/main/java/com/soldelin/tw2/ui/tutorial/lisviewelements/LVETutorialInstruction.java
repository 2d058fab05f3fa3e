package com.soldelin.tw2.ui.tutorial.lisviewelements;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;

/**
 * A row of a step's to-do list: what the player is to tap, ticked once it is done.
 */
public class LVETutorialInstruction extends LVETableRowCellBased
{
	public LVETutorialInstruction(int textId, boolean checked)
	{
		super(new TableCellIconWithTextTutorial(checked ? R.drawable.icon_correct : R.drawable.icon_bg_grey, textId, true));
	}
}
