/*
 * Opens a tribe profile on phones, either for the tribe named in the screen parameter or, when
 * there is none, for the player's own tribe. createScreenContent builds the profile content and
 * keeps it in a field, so that closeVeto can hand the close decision to it.
 */
package com.soldelin.tw2.ui.screen.menu.tribe.phone.subscreens;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.ui.screen.AbstractScreenContent;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;
import com.soldelin.tw2.ui.screen.ScreenForScreenContent;
import com.soldelin.tw2.ui.screen.menu.tribe.AbstractScreenTribe;
import com.soldelin.tw2.ui.screen.menu.tribe.screencontens.tribeprofile.ScreenContentTribeProfile;

@Otto.UIThread
public class ScreenPhoneTribeProfile extends ScreenForScreenContent<AbstractScreenTribe.TribeScreenParameter>
{
	public static final int LAYOUT_ID = R.layout.screen_container_listview;
	private ScreenContentTribeProfile screenContent;

	@Override
	public AbstractScreenContent createScreenContent(final Activity pActivity, final ExpandableListView pListView, final ControllerScreenButtonBar pButtonBarController, final AbstractScreenTribe.TribeScreenParameter screenParameter)
	{
		int tribeId;

		// A null parameter falls back to the tribe_id of the current character info held in State.
		if (screenParameter == null)
		{
			tribeId = State.get().getCharacterInfo().tribe_id;
		}
		else
		{
			tribeId = screenParameter.tribeID;
		}

		// The activity and button bar controller come from this fragment's getters, not from the
		// matching arguments.
		this.screenContent = new ScreenContentTribeProfile(tribeId,
		                                                   this.getActivity(),
		                                                   pListView,
		                                                   this.getControllerScreenButtonBar());
		return this.screenContent;
	}

	@Override
	protected void afterOnCreateView(final View view)
	{
		super.afterOnCreateView(view);
	}

	@Override
	public boolean closeVeto()
	{
		// Relies on createScreenContent having run first, because screenContent is null until
		// then.
		return this.screenContent.closeVeto();
	}
}
