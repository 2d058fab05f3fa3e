/*
 * Shows a research's required building level and status, taken from the selected village's data.
 * afterOnCreateView sets the title, subtitle and icon and binds an empty list to the shared
 * content. afterOttoInit refills that list from the village event and tells the list manager. Both
 * the building and the research in the parameter are needed: the building to find the village's
 * building model, and the research to find its entry there.
 */
package com.soldelin.tw2.ui.screen.popup.technology;

import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.model.ModelBuilding;
import com.soldelin.tw2.model.ModelTechnology;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.listviewelements.LVETextViewSingleLine;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a research of a building of the selected village: the building level it needs and whether
 * it is researched. A research unlocks with the building's level.
 */
public class ScreenPopupInfoTechnology extends Screen<ScreenPopupInfoTechnology.ScreenInfoResearchParameter> {

	/**
	 * Set by initParam; it holds the research and the building whose model is looked up in the
	 * village.
	 */
	private ScreenInfoResearchParameter parameter;
	/**
	 * The same list object is bound to the list manager and refilled in place, so the manager sees
	 * each refill.
	 */
	private final List<ListViewElement> content = new ArrayList<ListViewElement>();
	/**
	 * Read by afterOttoInit, which therefore expects afterOnCreateView to have run first.
	 */
	private GroupListManagerView listManager;

	@Override
	public void initParam(ScreenInfoResearchParameter param) {
		this.parameter = param;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.screen_container_popup_info;
	}

	@Override
	protected void afterOnCreateView(View root) {
		TW2Utilities.addScreenPaperBackground(root, true);
		setScreenTitle(parameter.research.toLocalizedName());
		setScreenSubTitle(parameter.building.toLocalizedName());
		((UIComponentPortraitImage) findViewById(R.id.image)).setImageResource(parameter.research.getTechnologyIconResourceID());
		findViewById(R.id.note).setVisibility(View.GONE);
		findViewById(R.id.description).setVisibility(View.GONE);
		listManager = new GroupListManagerView(getActivity(), (UIContainerListView) findViewById(R.id.listview), content);
	}

	@Override
	protected void createButtonBar(ViewGroup buttonBarContainer) {
		getControllerScreenButtonBar().injectStandardButtons(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Otto.getBus().post(new EventCloseScreen());
			}
		}, TW2Utilities.getString(R.string.popup__ok));
	}

	@Override
	public void afterOttoInit(EventSelectedVillageDataChangedFromBackend event) {
		// Cleared first so that repeated events do not stack rows.
		content.clear();
		// With no selected village, or no model for the building, no rows are added.
		ModelBuilding building = event.getSelectedVillage() == null ? null : event.getSelectedVillage().getBuilding(parameter.building);
		ModelTechnology technology = building == null ? null : building.getResearche(parameter.research);
		if (technology != null) {
			content.add(new LVETextViewSingleLine(TW2Utilities.getString(R.string.popup_info__required_level, technology.required_level)));
			// Researched when the unlocked flag is set or the building's level reaches the
			// required level. Example: required 5 and level 5 count as researched even when
			// unlocked is false.
			content.add(new LVETextViewSingleLine(technology.unlocked || building.level >= technology.required_level
					? R.string.snippet_researches__button_status_researched : R.string.snippet_researches__button_status_locked));
		}
		// Also runs when no rows were added, so old rows disappear.
		listManager.notifyDataSetChanged();
	}

	public static class ScreenInfoResearchParameter {
		private final GameEntityTypes.Technology research;
		private final GameEntityTypes.Building building;

		/**
		 * Both values are required: the research gives the title and icon, and the building gives
		 * the subtitle and the lookup.
		 */
		public ScreenInfoResearchParameter(GameEntityTypes.Technology research, GameEntityTypes.Building building) {
			this.research = research;
			this.building = building;
		}
	}
}
