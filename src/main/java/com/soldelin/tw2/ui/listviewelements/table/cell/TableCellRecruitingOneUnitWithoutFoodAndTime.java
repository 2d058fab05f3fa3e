/*
 * A recruiting cell that builds its view through AbstractTableCellRecruitingOneUnit, then hides
 * the costs bar and gives the button a coin sound. Both changes are made in createView, so they
 * apply once to each view this cell creates and are not repeated on update.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.soldelin.tw2.R;
import com.soldelin.tw2.data.GameEntityTypes;

public class TableCellRecruitingOneUnitWithoutFoodAndTime extends AbstractTableCellRecruitingOneUnit
{
	public TableCellRecruitingOneUnitWithoutFoodAndTime(GameEntityTypes.Unit pUnit, String pButtonText, int pImage,
			SeekBar.OnSeekBarChangeListener pSeekBarChangeListener, View.OnClickListener pRecruitingButtonClickListener)
	{
		super(pUnit, pButtonText, pImage, pSeekBarChangeListener, pRecruitingButtonClickListener);
	}

	@Override
	public Pair<View, ViewHolder> createView(Context pContext, ViewGroup pParentView)
	{
		Pair<View, ViewHolder> createView = super.createView(pContext, pParentView);
		// The holder from the parent class gives access to the costs bar.
		createView.second.costsBar.hide(true, true);
		// The sound is set once, when the view is created.
		createView.second.button.setSoundResourceId(R.raw.tw2_mint_coin);
		return createView;
	}
}
