/*
 * Covers the game with a full-screen wood background, opens the defeated screen on top, and then
 * waits for the player's new village before removing itself. activate adds the fragment and
 * registers it on the event bus, which is what lets the two apply handlers receive events;
 * deactivate undoes both. When a village-created update arrives, its id is stored in newVillageId,
 * character data is requested and the village is selected. Once the backend reports that village
 * as selected, the fragment removes itself and pans the map to it.
 */
package com.soldelin.tw2.ui.screen.menu.settings.subscreens;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Activity;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.libgdx.EventPanToVillage;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.state.EventVillageSelectionChanged;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.model.ModelCharacterVillageCreated;
import com.soldelin.tw2.network.BatchCallback;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterVillageCreated;
import com.squareup.otto.Subscribe;

import java.util.List;

public class FragmentDefeatedBackground extends Fragment
{
	private int newVillageId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View background = new View(container.getContext());
		background.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		background.setBackgroundResource(R.drawable.background_repeat_wood);
		// Being clickable, the view consumes touches, so they do not reach views underneath.
		background.setClickable(true);

		return background;
	}

	public void activate(final TW2Activity activity, final boolean isDefeated)
	{
		// The isAdded guard makes a repeated call do nothing: it neither registers on the bus
		// twice nor adds the fragment again.
		if (!this.isAdded())
		{
			Otto.getBus().register(this);

			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(R.id.content_fragment_top, this);
			transaction.commitAllowingStateLoss();
			// Executing pending transactions runs the add right away, so the fragment is in place
			// before the defeated screen is asked to open.
			fragmentManager.executePendingTransactions();

			Otto.getBus().post(new EventOpenScreen(ScreenDefeated.class, new ScreenDefeated.OpenScreenParameter(isDefeated)));
		}
	}

	public void deactivate()
	{
		if (this.isAdded())
		{
			Otto.getBus().unregister(this);

			FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
			transaction.remove(this);
			transaction.commit();
		}
	}

	@Subscribe
	public void apply(final MessageUpdateCharacterVillageCreated message)
	{
		this.newVillageId = message.getModel().village_id;
		State.get().requestCharacterData(new BatchCallback()
		{
			@Override
			public void handleResultMessages(final List<Message<?>> resultMessages)
			{
			}

			@Override
			public void onSingleMessageReceived(final int messageIndex, final int messageCount)
			{
				// This runs once per single message received, so a batch of three messages posts
				// the selection event three times.
				Otto.getBus().post(new EventVillageSelectionChanged(message.getModel().village_id));
			}
		});
	}

	@Subscribe
	public void apply(final EventSelectedVillageDataChangedFromBackend event)
	{
		// Selection changes to any other village are ignored, and newVillageId stays 0 until a
		// village-created update has been handled.
		if (event.getSelectedVillage().villageId == this.newVillageId)
		{
			this.deactivate();
			Otto.getBus().post(new EventPanToVillage(this.newVillageId, true));
		}
	}
}
