/*
 * Supplies the two hooks of the premium popup for a cost-reduced upgrade. addInfo adds the
 * building's next calculated level when a building was given. getPrice reads this item's price
 * from the premium game data, and the base popup shows that price and checks it against the
 * player's premium.
 */
package com.soldelin.tw2.ui.screen.popup.premium;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelBuilding;
import com.soldelin.tw2.network.Request;
import com.soldelin.tw2.ui.listviewelements.LVETextViewSingleLine;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;

import java.util.List;

/**
 * Premium popup for an upgrade at reduced cost; it shows the level the upgrade leads to.
 */
public class ScreenPopupPremiumBuildCostReduction extends AbstractScreenPopupPremium<ScreenPopupPremiumBuildCostReduction.OpenScreenParameter> {

	@Override
	protected void addInfo(List<ListViewElement> content) {
		// A null building adds no row; the popup still opens with its title, description and
		// price.
		if (parameter.building != null) {
			content.add(new LVETextViewSingleLine(TW2Utilities.getString(R.string.building_headquarter__button_upgrade,
					parameter.building.nextCalculatedLevel)));
		}
	}

	@Override
	protected int getPrice() {
		// The price comes straight from the game data, so this popup shows a price note whenever
		// that value is 0 or more.
		return State.get().getGameDataPremium().premium_build_cost_reduction;
	}

	public static class OpenScreenParameter extends AbstractScreenPopupPremium.OpenScreenParameter {
		private final ModelBuilding building;

		/**
		 * building may be null; addInfo checks for it.
		 */
		public OpenScreenParameter(GameEntityTypes.InventoryItemType type, Request request, ModelBuilding building) {
			super(type, request);
			this.building = building;
		}
	}
}
