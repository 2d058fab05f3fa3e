package com.soldelin.tw2.ui.main.quests;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.state.EventSelectedVillageComputedDataMightHaveChangedTick;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.model.ModelQuestLine;
import com.soldelin.tw2.model.ModelQuestReward;
import com.soldelin.tw2.model.ModelVillageVillage;
import com.soldelin.tw2.network.requests.RequestActionQuestClose;

/**
 * The quest slots of the main interface: shown while the character has quest lines; a tap closes
 * a quest whose goal is reached, or warns first when the warehouse cannot store its rewards. When
 * they come into view, EventQuestViewsVisible is posted, which the tutorial's quest task waits for.
 * The subclasses subscribe to the bus, since the bus finds only the handlers that a class declares.
 */
public abstract class AbstractControllerQuestOverview
{
	/**
	 * Posted when the quest slots come into view.
	 */
	public static class EventQuestViewsVisible
	{
	}

	private final View questSlot;
	/** The selected village's storage and resources, as the last tick computed them. */
	private int storage;
	private EventSelectedVillageComputedDataMightHaveChangedTick.ComputedResources resources;

	protected AbstractControllerQuestOverview(final FragmentActivity activity)
	{
		questSlot = activity.findViewById(R.id.quest_slot1);
		questSlot.setVisibility(View.GONE);
		// A tap closes the first quest whose goal is reached, for the selected village, and its
		// rewards rise; when they would pass the warehouse's storage, the warning asks first.
		questSlot.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				for (ModelQuestLine line : State.get().getQuestLines()) {
					if (line.finished) {
						if (exceedsStorage(line.rewards)) {
							Otto.getBus().post(new EventOpenPopup(ScreenPopupQuestResourceWarning.class,
									new ScreenPopupQuestResourceWarning.QuestResourceWarningParameter(line.quest_id, line.rewards)));
						} else {
							Otto.getBus().post(new RequestActionQuestClose(line.quest_id, State.get().getSelectedVillageId()));
							ControllerAnimatedQuestRewards.triggerRewardAnimations(line.rewards, activity);
						}
						return;
					}
				}
			}
		});
		updateQuestViews();
		Otto.getBus().register(this);
	}

	/**
	 * Keeps the selected village's storage and resources of the tick, for the warehouse's warning.
	 */
	protected final void updateResources(EventSelectedVillageComputedDataMightHaveChangedTick event)
	{
		ModelVillageVillage village = event.computeSelectedVillage();
		if (village != null) {
			storage = village.storage;
			resources = event.computeResources();
		}
	}

	private boolean exceedsStorage(ModelQuestReward[] rewards)
	{
		for (ModelQuestReward reward : rewards) {
			GameEntityTypes.Resource resource = GameEntityTypes.Resource.valueOf(reward.type);
			if (resources != null && resource != GameEntityTypes.Resource.food && resources.getCurrentProduction(resource) + reward.amount > storage) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shows the slots for the current quest lines. Call on the UI thread.
	 */
	protected final void updateQuestViews()
	{
		boolean visible = !State.get().getQuestLines().isEmpty();
		boolean wasVisible = questSlot.getVisibility() == View.VISIBLE;
		questSlot.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible && !wasVisible) {
			Otto.getBus().post(new EventQuestViewsVisible());
		}
	}
}
