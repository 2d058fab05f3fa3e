/*
 * A popup that shows one text, chosen by whether the last village was lost or the character was
 * restarted, hides the close button and offers a single start button. Pressing it disables the
 * buttons and posts a request for a new village in a random direction. When the bus delivers the
 * village-created message, the screen sets its flag and posts its own close event. closeVeto keeps
 * the screen open until that flag is set. initParam must run before the view is built, since
 * afterOnCreateView reads the parameter.
 */
package com.soldelin.tw2.ui.screen.menu.settings.subscreens;

import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterVillageCreated;
import com.soldelin.tw2.network.requests.RequestActionCharacterCreateVillage;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.listviewelements.LVETextViewMultiLine;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells a character that lost its last village, or was restarted, and lets it start again with a
 * new village at a random place. It cannot be closed until that village is created.
 */
@Otto.UIThread
public class ScreenDefeated extends Screen<ScreenDefeated.OpenScreenParameter> {

	private OpenScreenParameter parameter;
	/**
	 * Set only by the village-created message; while it is false, closeVeto returns true.
	 */
	private boolean villageCreated = false;

	@Override
	public void initParam(OpenScreenParameter param) {
		this.parameter = param;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.screen_container_popup_list_view_elements;
	}

	@Override
	protected void afterOnCreateView(View view) {
		setScreenTitle(TW2Utilities.getString(R.string.defeated__title));
		TW2Utilities.addScreenPaperBackground(((ViewGroup) view).getChildAt(0), true);
		List<ListViewElement> content = new ArrayList<ListViewElement>();
		// Needs the parameter from initParam; isDefeated picks which of the two texts is shown.
		content.add(new LVETextViewMultiLine(parameter.isDefeated ? R.string.defeated__text_defeated : R.string.defeated__text_restarted));
		new GroupListManagerView(getActivity(), (UIContainerListView) findViewById(R.id.group_list_manager_view), content);
		// With the close button hidden, the start button is the only way forward, matching
		// closeVeto.
		getControllerScreenContainer().hideCloseButton();
	}

	@Override
	protected void createButtonBar(ViewGroup buttonBarContainer) {
		getControllerScreenButtonBar().injectStandardButtons(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The buttons are disabled before the request so repeated taps send nothing more,
				// and nothing in this class enables them again; the screen then waits for the
				// village-created message.
				getControllerScreenButtonBar().setButtonsEnabled(false);
				Otto.getBus().post(new RequestActionCharacterCreateVillage("", GameEntityTypes.VillageDirection.random, 0, 0));
			}
		}, TW2Utilities.getString(R.string.defeated__start)).setButton(UIComponentButton.ButtonType.POSITIVE);
	}

	@Subscribe
	public void apply(MessageUpdateCharacterVillageCreated message) {
		// The flag is set before the close event is posted, so closeVeto already returns false if
		// it is consulted for this close.
		villageCreated = true;
		Otto.getBus().post(new EventCloseScreen(true, ScreenDefeated.class));
	}

	@Override
	public boolean closeVeto() {
		return !villageCreated;
	}

	public static class OpenScreenParameter {
		private final boolean isDefeated;

		/**
		 * @param isDefeated true when the last village was lost, false when the character was restarted
		 */
		public OpenScreenParameter(boolean isDefeated) {
			this.isDefeated = isDefeated;
		}
	}
}
