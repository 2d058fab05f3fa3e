package com.soldelin.tw2.ui.screen.popup.premium;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.network.Request;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.listviewelements.LVETextViewSingleLine;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;

import java.util.List;

/**
 * Premium popup that finishes a building job at once; it shows the building and the time left.
 */
public class ScreenPopupPremiumInstantBuild extends AbstractScreenPopupPremium<ScreenPopupPremiumInstantBuild.OpenScreenParameter> {

	@Override
	protected void addInfo(List<ListViewElement> content) {
		GameEntityTypes.Building building = GameEntityTypes.Building.fromBackendName(parameter.building);
		if (building != null) {
			content.add(new LVETextViewSingleLine(building.toLocalizedName()));
		}
		content.add(new LVETextViewSingleLine(TimeUtil.formatDeltaTimeInSeconds(parameter.seconds)));
	}

	@Override
	protected int getPrice() {
		return State.get().getGameDataPremium().premium_instant_build;
	}

	public static class OpenScreenParameter extends AbstractScreenPopupPremium.OpenScreenParameter {
		private final String building;
		private final int seconds;

		/**
		 * @param building the server name of the building
		 * @param seconds  the time until the job is done
		 */
		public OpenScreenParameter(GameEntityTypes.InventoryItemType type, Request request, String building, int seconds) {
			super(type, request);
			this.building = building;
			this.seconds = seconds;
		}
	}
}
