/*
 * Builds the phone layout's middle interface from an activity whose layout already holds the
 * middle container. The constructor creates one controller per area from that activity and keeps
 * them in a list that callers read through getChildController. It also handles the global
 * information button's click by posting a bus event for the matching screen.
 */
package com.soldelin.tw2.ui.main.interfacemiddle;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.ui.main.buildingqueue.ControllerBuildingQueuePhone;
import com.soldelin.tw2.ui.main.firstpurchaseoffer.FirstPurchaseOfferComponent;
import com.soldelin.tw2.ui.main.globalinformation.ScreenGlobalInformationPhone;
import com.soldelin.tw2.ui.main.quests.ControllerAnimatedQuestRewards;
import com.soldelin.tw2.ui.main.quests.ControllerQuestOverviewPhone;
import com.soldelin.tw2.ui.main.timeline.ControllerTimeline;
import com.soldelin.tw2.ui.main.unitbar.ControllerUnitBar;
import com.soldelin.tw2.ui.main.unitqueue.ControllerUnitQueuePhone;

import java.util.ArrayList;
import java.util.List;

public class ControllerInterfaceMiddlePhone implements View.OnClickListener {

	/**
	 * Holds controllers of unrelated types plus one view, hence the Object element type; the order
	 * is the order of construction below.
	 */
	private List<Object> childController = new ArrayList<>();
	
	public static final int LAYOUT_ID = R.id.main_interface_middle_container;
	
	public ControllerInterfaceMiddlePhone(FragmentActivity activity) {
		// global information button
		View interfaceMiddleContainer = activity.findViewById(LAYOUT_ID);
		// The button is searched inside the container only; if the container is absent from the
		// activity layout, findViewById gives null and this line throws a NullPointerException.
		interfaceMiddleContainer.findViewById(R.id.main_interface_middle_button_global_info).setOnClickListener(this);

		// Unit bar
		ControllerUnitBar controllerUnitBar = new ControllerUnitBar(activity);
		childController.add(controllerUnitBar);

		// Quest
		ControllerQuestOverviewPhone controllerQuestOverview = new ControllerQuestOverviewPhone(activity);
		childController.add(controllerQuestOverview);

		// Building queue
		ControllerBuildingQueuePhone controllerBuildingQueue = new ControllerBuildingQueuePhone(activity);
		childController.add(controllerBuildingQueue);

		// Unit queue
		ControllerUnitQueuePhone controllerUnitQueue = new ControllerUnitQueuePhone(activity);
		childController.add(controllerUnitQueue);

		// Timeline
		ControllerTimeline controllerTimeline = new ControllerTimeline(activity);
		childController.add(controllerTimeline);

		// Reward animation
		ControllerAnimatedQuestRewards controllerAnimatedQuestRewards = new ControllerAnimatedQuestRewards(activity);
		childController.add(controllerAnimatedQuestRewards);

		// First purchase offer reminder component
		FirstPurchaseOfferComponent firstPurchaseOfferComponent = (FirstPurchaseOfferComponent) activity.findViewById(
												   R.id.first_purchase_offer_component);
		// findViewById gives null when the view is absent, and that null is then added to the
		// list; a view of another class makes the cast throw.
		childController.add(firstPurchaseOfferComponent);
	}
	
	/**
	 * Returns the live list, not a copy, so a caller's changes show up here.
	 */
	public List<Object> getChildController() {
		return childController;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.main_interface_middle_button_global_info :

				// The event only carries the screen class; opening it is left to whoever
				// subscribes to EventOpenScreen.
				Otto.getBus().post(new EventOpenScreen(ScreenGlobalInformationPhone.class));

				break;

			// Other views are ignored; this class registers itself on the global information
			// button only.
			default :
				break;
		}
		
	}
	
}
