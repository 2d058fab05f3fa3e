/*
 * Shows one unit type's data in an info popup. initParam keeps the unit. afterOnCreateView looks
 * up the unit's global info in the game data and adds its food, load and required level as rows
 * under a portrait and title. The list is built once and not refreshed afterwards, so the popup
 * shows the values as they were when it opened.
 */
package com.soldelin.tw2.ui.screen.popup.unit;

import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.model.ModelGlobalUnitInfo;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.listviewelements.LVETextViewSingleLine;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a unit type from the game data: the provisions it takes, what it carries and the building
 * level it needs.
 */
public class ScreenPopupInfoUnit extends Screen<GameEntityTypes.Unit> {

	/**
	 * Set by initParam and read when the view is built, for the title, the portrait and the game
	 * data lookup.
	 */
	private GameEntityTypes.Unit unit;

	@Override
	public void initParam(GameEntityTypes.Unit param) {
		this.unit = param;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.screen_container_popup_info;
	}

	@Override
	protected void afterOnCreateView(View root) {
		TW2Utilities.addScreenPaperBackground(root, true);
		setScreenTitle(unit.toLocalizedName());
		((UIComponentPortraitImage) findViewById(R.id.image)).setImageResource(unit.getUnitPortraitResourceID());
		// The note and description are unused here; the data goes into the list rows.
		findViewById(R.id.note).setVisibility(View.GONE);
		findViewById(R.id.description).setVisibility(View.GONE);

		List<ListViewElement> content = new ArrayList<ListViewElement>();
		// If the game data has no entry for the unit, the list stays empty and only the title and
		// portrait show.
		ModelGlobalUnitInfo info = State.get().getGameDataUnits().getUnit(unit);
		if (info != null) {
			// Each row formats one number from the game data entry into its string.
			content.add(new LVETextViewSingleLine(TW2Utilities.getString(R.string.popup_info__food, info.food)));
			content.add(new LVETextViewSingleLine(TW2Utilities.getString(R.string.popup_info__load, info.load)));
			content.add(new LVETextViewSingleLine(TW2Utilities.getString(R.string.popup_info__required_level, info.required_level)));
		}
		// Not kept in a field, because the content is never changed after this.
		new GroupListManagerView(getActivity(), (UIContainerListView) findViewById(R.id.listview), content);
	}

	@Override
	protected void createButtonBar(ViewGroup buttonBarContainer) {
		// A single OK button that only closes the popup.
		getControllerScreenButtonBar().injectStandardButtons(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Otto.getBus().post(new EventCloseScreen());
			}
		}, TW2Utilities.getString(R.string.popup__ok));
	}
}
