/*
 * A fixed info popup for coins: an icon, a title and a description, with the note showing the
 * character's gold coins as read once from the state when the view is built. The list is hidden
 * and the only button closes the popup.
 */
package com.soldelin.tw2.ui.screen.popup.unit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;

/**
 * Explains the coins of the academy tile and shows how many the character has.
 */
public class ScreenPopupInfoCoin extends Screen<Void> {

	/**
	 * The shared info popup layout; here its text fields are used and the list is not.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.screen_container_popup_info;
	}

	@Override
	protected void afterOnCreateView(View root) {
		TW2Utilities.addScreenPaperBackground(root, true);
		setScreenTitle(TW2Utilities.getString(R.string.popup_info__coin_title));
		((UIComponentPortraitImage) findViewById(R.id.image)).setImageResource(R.drawable.icon_coin);
		// Hidden because this popup shows text only and fills no list.
		findViewById(R.id.listview).setVisibility(View.GONE);
		((TextView) findViewById(R.id.description)).setText(TW2Utilities.getString(R.string.popup_info__coin_description));
		((TextView) findViewById(R.id.note)).setText(TW2Utilities.getString(R.string.popup_info__coin_amount,
				State.get().getCharacterInfo().gold_coins));
	}

	@Override
	protected void createButtonBar(ViewGroup buttonBarContainer) {
		// A single OK button that only closes the popup; nothing is sent.
		getControllerScreenButtonBar().injectStandardButtons(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Otto.getBus().post(new EventCloseScreen());
			}
		}, TW2Utilities.getString(R.string.popup__ok));
	}
}
