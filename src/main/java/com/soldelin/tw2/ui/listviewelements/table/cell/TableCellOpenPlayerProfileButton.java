/*
 * A one-icon button cell that posts an EventOpenScreen on the Otto bus to open the character
 * profile of the stored player id. The click handler reads the id when the click happens, so
 * setPlayerID works after construction and after binding without a rebind.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.menu.characterprofile.ScreenCharacterProfile;

public class TableCellOpenPlayerProfileButton extends TableCellOneIconButton
{
	/**
	 * A value of -1, or any value of 0 or less, means there is no player, and clicks then do
	 * nothing.
	 */
	private int	playerId	= -1;

	public TableCellOpenPlayerProfileButton(final int pPlayerId)
	{
		super(R.drawable.icon_player, UIComponentButton.ButtonType.NORMAL);
		this.playerId = pPlayerId;

		final View.OnClickListener onClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View pView)
			{
				// Example: with the no-argument constructor the id is -1, so no event is posted
				// until setPlayerID(42) is called.
				if (TableCellOpenPlayerProfileButton.this.playerId > 0)
				{
					Otto.getBus().post(
							new EventOpenScreen(ScreenCharacterProfile.class, new ScreenCharacterProfile.OpenCharacterProfileParameter(
									TableCellOpenPlayerProfileButton.this.playerId), false));
				}
			}
		};
		// The listener is stored through the parent class, so it reaches the button on the next
		// updateView.
		this.attachOnClickListener(onClickListener);
	}

	public TableCellOpenPlayerProfileButton()
	{
		this(-1);
	}

	public void setPlayerID(int pPlayerID)
	{
		this.playerId = pPlayerID;
	}

	@Override
	public void updateView(Context pContext, ViewHolder pViewHolder)
	{
		super.updateView(pContext, pViewHolder);
	}
}
