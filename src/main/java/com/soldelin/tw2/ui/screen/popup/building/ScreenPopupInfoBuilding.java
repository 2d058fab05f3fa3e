/*
 * Shows a building popup whose content depends on the selected village. initParam stores the
 * configuration. afterOnCreateView sets the title and image and binds the list to content.
 * createButtonBar makes either a single OK button or cancel and upgrade buttons. afterOttoInit
 * fills the rows from the event and the global building data, then sets whether the upgrade button
 * is enabled.
 */
package com.soldelin.tw2.ui.screen.popup.building;

import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.model.ModelBuilding;
import com.soldelin.tw2.model.ModelGlobalBuildingInfo;
import com.soldelin.tw2.network.requests.RequestActionBuildingUpgrade;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.listviewelements.LVETextViewSingleLine;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a building of the selected village: its level, its highest level and the headquarter level
 * it needs. Unless opened for information only, it has an upgrade button, enabled while the upgrade
 * is possible.
 */
public class ScreenPopupInfoBuilding extends Screen<ScreenPopupInfoBuilding.ScreenConfiguration> {

	private ScreenConfiguration configuration;
	/**
	 * Bound to listManager in afterOnCreateView and refilled in afterOttoInit.
	 */
	private final List<ListViewElement> content = new ArrayList<ListViewElement>();
	private GroupListManagerView listManager;
	/**
	 * Stays null in info-only mode, which is why afterOttoInit checks it before use.
	 */
	private UIComponentButton upgradeButton;

	@Override
	public void initParam(ScreenConfiguration param) {
		this.configuration = param;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.screen_container_popup_info;
	}

	@Override
	protected void afterOnCreateView(View root) {
		TW2Utilities.addScreenPaperBackground(root, true);
		setScreenTitle(configuration.building.toLocalizedName());
		((UIComponentPortraitImage) findViewById(R.id.image)).setImageResource(configuration.building.getTileIllustrationResourceID());
		findViewById(R.id.note).setVisibility(View.GONE);
		findViewById(R.id.description).setVisibility(View.GONE);
		listManager = new GroupListManagerView(getActivity(), (UIContainerListView) findViewById(R.id.listview), content);
	}

	@Override
	protected void createButtonBar(ViewGroup buttonBarContainer) {
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Otto.getBus().post(new EventCloseScreen());
			}
		};
		// In info-only mode a single OK button closes the popup, and no upgrade button is made.
		if (configuration.infoOnly) {
			getControllerScreenButtonBar().injectStandardButtons(close, TW2Utilities.getString(R.string.popup__ok));
			return;
		}
		String upgradeText = TW2Utilities.getString(R.string.building_headquarter__button_upgrade_mobile);
		UIComponentButton[] buttons = getControllerScreenButtonBar().injectStandardButtons(close,
				TW2Utilities.getString(R.string.popup__cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The upgrade is requested for the selected village's building from the
						// headquarters, and the popup closes without waiting for a reply.
						Otto.getBus().post(new RequestActionBuildingUpgrade(State.get().getSelectedVillageId(), configuration.building, false,
								GameEntityTypes.BuildJobLocation.hq));
						Otto.getBus().post(new EventCloseScreen());
					}
				}, upgradeText);
		buttons[0].setButton(UIComponentButton.ButtonType.NEGATIVE);
		upgradeButton = buttons[1];
		// The tutorial finds the button by its label.
		upgradeButton.setTag(upgradeText);
		upgradeButton.setButton(UIComponentButton.ButtonType.POSITIVE);
		// Disabled until afterOttoInit has the village data to decide.
		upgradeButton.setEnabled(false);
	}

	@Override
	public void afterOttoInit(EventSelectedVillageDataChangedFromBackend event) {
		// Cleared first, so that a repeated call does not add the rows twice.
		content.clear();
		ModelGlobalBuildingInfo info = State.get().getGameDataBuildings().getBuilding(configuration.building);
		// Null when there is no selected village or the village lacks this building; then the
		// level row is skipped and the upgrade stays disabled.
		ModelBuilding building = event.getSelectedVillage() == null ? null : event.getSelectedVillage().getBuilding(configuration.building);
		if (building != null) {
			content.add(new LVETextViewSingleLine(TW2Utilities.getString(R.string.screen_resources__level, building.level)));
		}
		// Without global data for the building, neither the highest level row nor the headquarters
		// row is shown.
		if (info != null) {
			content.add(new LVETextViewSingleLine(TW2Utilities.getString(R.string.popup_info__max_level, info.max_level)));
			content.add(new LVETextViewSingleLine(TW2Utilities.getString(R.string.popup_info__required_level, info.required_level)));
		}
		if (upgradeButton != null) {
			// Enabled only when the building's upgradeability maps to possible; any other result
			// leaves the button disabled.
			upgradeButton.setEnabled(building != null
					&& GameEntityTypes.Upgradeability.fromJavaScriptName(building.upgradeability) == GameEntityTypes.Upgradeability.possible);
		}
		listManager.notifyDataSetChanged();
		endScreenCreation();
	}

	/**
	 * The fields are private but read directly by the outer class.
	 */
	public static class ScreenConfiguration {
		private final GameEntityTypes.Building building;
		private final boolean infoOnly;

		/**
		 * @param infoOnly true shows the building without the upgrade button
		 */
		public ScreenConfiguration(GameEntityTypes.Building building, boolean infoOnly) {
			this.building = building;
			this.infoOnly = infoOnly;
		}
	}
}
