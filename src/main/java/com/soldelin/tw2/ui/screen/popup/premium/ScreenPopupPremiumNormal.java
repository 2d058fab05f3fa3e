package com.soldelin.tw2.ui.screen.popup.premium;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;

/**
 * Premium popup for items used on nothing in particular, such as a build queue slot or a longer
 * beginner protection.
 */
public class ScreenPopupPremiumNormal extends AbstractScreenPopupPremium<AbstractScreenPopupPremium.OpenScreenParameter> {

	@Override
	protected int getPrice() {
		if (parameter.type == GameEntityTypes.InventoryItemType.premium_build_queue_slot) {
			return State.get().getGameDataPremium().premium_build_queue_slot;
		}
		return super.getPrice();
	}
}
