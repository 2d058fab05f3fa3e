/*
 * A one-icon button cell that posts an EventOpenScreen on the Otto bus to open the tribe screen
 * for the stored tribe id. The click handler reads the id when the click happens, so setTribeID
 * changes the target without a rebind.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.menu.tribe.AbstractScreenTribe;

public class TableCellOpenTribeProfileButton extends TableCellOneIconButton
{
	private int	tribeID	= -1;

	public TableCellOpenTribeProfileButton(final int pTribeID)
	{
		super(R.drawable.icon_tribe_info, UIComponentButton.ButtonType.NORMAL);
		this.tribeID = pTribeID;

		// Unlike the player cell, this handler does not check the id.
		final View.OnClickListener onClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View pView)
			{
				// Whatever tribeID holds is posted, including the default -1 from the no-argument
				// constructor.
				Otto.getBus().post(
						new EventOpenScreen(AbstractScreenTribe.class, new AbstractScreenTribe.TribeScreenParameter(
								TableCellOpenTribeProfileButton.this.tribeID)));
			}
		};
		this.attachOnClickListener(onClickListener);
	}

	public TableCellOpenTribeProfileButton()
	{
		this(-1);
	}

	@Override
	public void updateView(Context pContext, ViewHolder pViewHolder)
	{
		super.updateView(pContext, pViewHolder);
	}

	public int getTribeID()
	{
		return this.tribeID;
	}

	public void setTribeID(int pTribeID)
	{
		this.tribeID = pTribeID;
	}
}
