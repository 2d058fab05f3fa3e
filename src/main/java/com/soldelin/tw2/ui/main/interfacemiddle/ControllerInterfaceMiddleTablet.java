/*
 * Builds the tablet layout's middle interface by creating controllers for the unit bar, global
 * information, building queue, quests, timeline and reward animation from one activity, looking up
 * the first purchase offer view, and keeping them all in a list read through getChildController.
 * Unlike the phone variant, global information is a controller of its own rather than a button
 * handled here.
 */
package com.soldelin.tw2.ui.main.interfacemiddle;

import android.support.v4.app.FragmentActivity;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.main.buildingqueue.ControllerBuildingQueueTablet;
import com.soldelin.tw2.ui.main.firstpurchaseoffer.FirstPurchaseOfferComponent;
import com.soldelin.tw2.ui.main.globalinformation.ControllerGlobalInformation;
import com.soldelin.tw2.ui.main.quests.ControllerAnimatedQuestRewards;
import com.soldelin.tw2.ui.main.quests.ControllerQuestOverviewTablet;
import com.soldelin.tw2.ui.main.timeline.ControllerTimeline;
import com.soldelin.tw2.ui.main.unitbar.ControllerUnitBar;

import java.util.ArrayList;
import java.util.List;

@Otto.UIThread
public class  ControllerInterfaceMiddleTablet {
	
	/**
	 * Filled only by the constructor; the add calls fix the order, which differs from the creation
	 * order (timeline comes before quest overview).
	 */
	private List<Object> childController = new ArrayList<>();
	
	public ControllerInterfaceMiddleTablet(FragmentActivity activity) {
		
		// Unit bar
		ControllerUnitBar controllerUnitBar = new ControllerUnitBar(activity);
		
		// Global Information
		ControllerGlobalInformation controllerGlobalInformation = new ControllerGlobalInformation(activity);

		// Building queue
		ControllerBuildingQueueTablet controllerBuildingQueue = new ControllerBuildingQueueTablet(activity);

		// Quest
		ControllerQuestOverviewTablet controllerQuestOverview = new ControllerQuestOverviewTablet(activity);

		// Timeline
		ControllerTimeline controllerTimeline = new ControllerTimeline(activity);

		// Reward animation
		ControllerAnimatedQuestRewards controllerAnimatedQuestRewards = new ControllerAnimatedQuestRewards(activity);

		// First purchase offer reminder component
		FirstPurchaseOfferComponent firstPurchaseOfferComponent = (FirstPurchaseOfferComponent) activity.findViewById(
				R.id.first_purchase_offer_component);

		childController.add(controllerUnitBar);
		childController.add(controllerGlobalInformation);
		childController.add(controllerBuildingQueue);
		childController.add(controllerTimeline);
		childController.add(controllerQuestOverview);
		childController.add(controllerAnimatedQuestRewards);
		// If the activity layout lacks this view, findViewById gives null and the list holds a
		// null entry.
		childController.add(firstPurchaseOfferComponent);
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<Object> getChildController() {
		return childController;
	}
	
}
