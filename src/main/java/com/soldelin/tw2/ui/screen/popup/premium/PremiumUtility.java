package com.soldelin.tw2.ui.screen.popup.premium;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.network.Request;

/**
 * Starts the use of a premium item: the popup of the event, whose parameter carries the same
 * request, asks the player first and sends it. In the tutorial, which locks the popups' buttons and
 * asks for the item itself, the request is sent at once.
 */
public final class PremiumUtility {

	private PremiumUtility() {
	}

	public static void processRequest(GameEntityTypes.InventoryItemType type, Request request, EventOpenPopup openPopupEvent) {
		Otto.getBus().post(State.get().isInTutorialMode() ? request : openPopupEvent);
	}

	/**
	 * A job with no time left needs no instant completion, so then no popup opens.
	 */
	public static void processRequestForInstantComplete(GameEntityTypes.InventoryItemType type, int secondsLeft, Request request,
			EventOpenPopup openPopupEvent) {
		if (secondsLeft > 0) {
			processRequest(type, request, openPopupEvent);
		}
	}
}
