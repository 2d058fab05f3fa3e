/*
 * A recruiting cell that passes all its arguments unchanged to AbstractTableCellRecruitingOneUnit
 * and adds no behaviour of its own.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.view.View;
import android.widget.SeekBar;

import com.soldelin.tw2.data.GameEntityTypes;

public class TableCellRecruitingOneUnit extends AbstractTableCellRecruitingOneUnit
{
	public TableCellRecruitingOneUnit(GameEntityTypes.Unit pUnit, String pButtonText, int pImage, SeekBar.OnSeekBarChangeListener pSeekBarChangeListener, View.OnClickListener pRecruitingButtonClickListener)
	{
		super(pUnit, pButtonText, pImage, pSeekBarChangeListener, pRecruitingButtonClickListener);
	}
}
