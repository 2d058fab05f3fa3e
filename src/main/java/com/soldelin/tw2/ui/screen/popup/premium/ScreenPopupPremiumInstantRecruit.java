/*
 * Supplies the two hooks of the premium popup that completes recruiting at once. addInfo lists the
 * unit, when given, and the time left, and getPrice reads the instant recruit price from the
 * premium game data.
 */
package com.soldelin.tw2.ui.screen.popup.premium;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.network.Request;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.listviewelements.LVETextViewSingleLine;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;

import java.util.List;

/**
 * Premium popup that finishes a recruiting job at once; it shows the unit and the time left.
 */
public class ScreenPopupPremiumInstantRecruit extends AbstractScreenPopupPremium<ScreenPopupPremiumInstantRecruit.OpenScreenParameter> {

	@Override
	protected void addInfo(List<ListViewElement> content) {
		// A null unit only drops the unit line; the time line is still added.
		if (parameter.unit != null) {
			content.add(new LVETextViewSingleLine(parameter.unit.toLocalizedName()));
		}
		// seconds is formatted as a span of time, with no check for zero or negative values.
		content.add(new LVETextViewSingleLine(TimeUtil.formatDeltaTimeInSeconds(parameter.seconds)));
	}

	@Override
	protected int getPrice() {
		// A fixed price from the game data that does not depend on the unit or on the time left.
		return State.get().getGameDataPremium().premium_instant_recruit;
	}

	public static class OpenScreenParameter extends AbstractScreenPopupPremium.OpenScreenParameter {
		private final GameEntityTypes.Unit unit;
		private final int seconds;

		/**
		 * seconds is the remaining time that the popup shows.
		 */
		public OpenScreenParameter(GameEntityTypes.InventoryItemType type, Request request, GameEntityTypes.Unit unit, int seconds) {
			super(type, request);
			this.unit = unit;
			this.seconds = seconds;
		}
	}
}
