/*
 * Connects the phone layout's quest slots to the bus. A backend change of the selected village's
 * data shows or hides the slots anew, and each computed-data tick refreshes the stored storage and
 * resources that the warehouse warning needs.
 */
package com.soldelin.tw2.ui.main.quests;

import android.support.v4.app.FragmentActivity;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.events.state.EventSelectedVillageComputedDataMightHaveChangedTick;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.squareup.otto.Subscribe;

/**
 * The quest slots of the phone interface.
 */
@Otto.UIThread
public class ControllerQuestOverviewPhone extends AbstractControllerQuestOverview
{
	public ControllerQuestOverviewPhone(FragmentActivity activity)
	{
		super(activity);
	}

	@Subscribe
	public void apply(EventSelectedVillageDataChangedFromBackend event)
	{
		updateQuestViews();
	}

	@Subscribe
	public void apply(EventSelectedVillageComputedDataMightHaveChangedTick event)
	{
		updateResources(event);
	}
}
