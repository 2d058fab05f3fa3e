/*
 * Supplies the two hooks of the premium popup for a paladin weapon upgrade. addInfo shows the
 * weapon name and the level it reaches. getPrice looks the price up in the weapon's price list,
 * using the current level as the index.
 */
package com.soldelin.tw2.ui.screen.popup.premium;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.network.Request;
import com.soldelin.tw2.ui.listviewelements.LVETextViewSingleLine;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;

import java.util.List;

/**
 * Premium popup that raises a paladin weapon to its next level, at the price the game data gives
 * for the current level.
 */
public class ScreenPopupPremiumPaladinWeapon extends AbstractScreenPopupPremium<ScreenPopupPremiumPaladinWeapon.OpenScreenParameter> {

	@Override
	protected void addInfo(List<ListViewElement> content) {
		content.add(new LVETextViewSingleLine(parameter.unit.toLocalizedPaladinItemName()));
		// Shows the level after the upgrade. Example: a current level of 2 shows level 3.
		content.add(new LVETextViewSingleLine(TW2Utilities.getString(R.string.screen_resources__level, parameter.level + 1)));
	}

	@Override
	protected int getPrice() {
		// The list is indexed by the current level. Example: level 0 takes prices[0].
		Integer[] prices = State.get().getGameDataPremium().getPremiumPaladinWeapon(parameter.unit);
		if (prices == null || parameter.level >= prices.length) {
			// A missing list or a level past its end gives -1. That hides the price note, and
			// since -1 is never more than the player's premium, buying stays enabled.
			return super.getPrice();
		}
		return prices[parameter.level];
	}

	public static class OpenScreenParameter extends AbstractScreenPopupPremium.OpenScreenParameter {
		private final GameEntityTypes.Unit unit;
		private final int level;

		/**
		 * @param level the weapon's current level
		 */
		public OpenScreenParameter(GameEntityTypes.InventoryItemType type, Request request, GameEntityTypes.Unit unit, int level) {
			super(type, request);
			this.unit = unit;
			this.level = level;
		}
	}
}
