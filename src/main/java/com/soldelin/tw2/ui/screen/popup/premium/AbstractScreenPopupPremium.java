package com.soldelin.tw2.ui.screen.popup.premium;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.network.Request;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks before a premium item is bought: it names the item, says what it does and, where the game
 * data holds its price, shows the price and the player's premium currency. Buying sends the request
 * the popup was opened with; the server charges for it. Buying is disabled while a known price is
 * more than the player has.
 */
public abstract class AbstractScreenPopupPremium<T extends AbstractScreenPopupPremium.OpenScreenParameter> extends Screen<T> {

	protected T parameter;

	@Override
	public void initParam(T param) {
		this.parameter = param;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.screen_container_popup_info;
	}

	@Override
	protected void afterOnCreateView(View root) {
		TW2Utilities.addScreenPaperBackground(root, true);
		setScreenTitle(parameter.type.toLocalizedName());
		((UIComponentPortraitImage) findViewById(R.id.image)).setImageResource(R.drawable.icon_premium_large);
		((TextView) findViewById(R.id.description)).setText(TW2Utilities.toStringValue("premium_items__description_" + parameter.type.name()));

		List<ListViewElement> content = new ArrayList<ListViewElement>();
		addInfo(content);
		new GroupListManagerView(getActivity(), (UIContainerListView) findViewById(R.id.listview), content);

		TextView price = (TextView) findViewById(R.id.note);
		if (getPrice() < 0) {
			price.setVisibility(View.GONE);
		} else {
			price.setText(TW2Utilities.getString(R.string.premium_popup__price, getPrice(), (int) State.get().getPremium()));
		}
	}

	@Override
	protected void createButtonBar(ViewGroup buttonBarContainer) {
		UIComponentButton[] buttons = getControllerScreenButtonBar().injectStandardButtons(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Otto.getBus().post(new EventCloseScreen());
			}
		}, TW2Utilities.getString(R.string.popup__cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Otto.getBus().post(parameter.request);
				Otto.getBus().post(new EventCloseScreen());
			}
		}, TW2Utilities.getString(R.string.premium_popup__buy));
		buttons[0].setButton(UIComponentButton.ButtonType.NEGATIVE);
		buttons[1].setButton(UIComponentButton.ButtonType.PREMIUM);
		buttons[1].setEnabled(getPrice() <= State.get().getPremium());
	}

	/**
	 * @return the price in premium currency, or -1 where the game data does not hold it
	 */
	protected int getPrice() {
		return -1;
	}

	/**
	 * Adds the rows that tell what the item is used on.
	 */
	protected void addInfo(List<ListViewElement> content) {
	}

	public static class OpenScreenParameter {
		public final GameEntityTypes.InventoryItemType type;
		public final Request request;

		public OpenScreenParameter(GameEntityTypes.InventoryItemType type, Request request) {
			this.type = type;
			this.request = request;
		}
	}
}
