package com.soldelin.tw2.ui.main.firstpurchaseoffer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.Settings;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;
import com.soldelin.tw2.ui.screen.menu.crownshop.ScreenCrownShop;

/**
 * The offer for a first purchase, which runs for a day from the start that the login sets: it
 * tells how long it still runs and leads to the crown shop. Once shown, it no longer opens by
 * itself after a login.
 */
public class ScreenFirstPurchaseOffer extends Screen<Void>
{
	public static final int OFFER_DURATION_SECONDS = 24 * TimeUtil.HOUR_IN_SECONDS;

	/**
	 * @return the seconds the offer still runs; 0 before it starts, after it ends, and for a
	 *         player who has already paid, whose start is 0
	 */
	public static int getSecondsLeft()
	{
		int start = Settings.getFirstLoginValue();
		int now = TimeUtil.getNowInSeconds();
		return start == 0 || now < start ? 0 : Math.max(0, start + OFFER_DURATION_SECONDS - now);
	}

	/**
	 * @return true once the offer's day is over; not while its start is 0, which the first login
	 *         may still set
	 */
	public static boolean hasEnded()
	{
		int start = Settings.getFirstLoginValue();
		return start != 0 && TimeUtil.getNowInSeconds() >= start + OFFER_DURATION_SECONDS;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.screen_container_popup_info;
	}

	@Override
	protected void afterOnCreateView(View rootView)
	{
		Settings.setFirstPurchaseWindowSeen(true);
		setScreenTitle(TW2Utilities.getString(R.string.first_purchase_offer__title));
		TW2Utilities.addScreenPaperBackground(rootView, false);
		rootView.findViewById(R.id.listview).setVisibility(View.GONE);
		rootView.findViewById(R.id.note).setVisibility(View.GONE);
		((UIComponentPortraitImage) rootView.findViewById(R.id.image)).setImageResource(R.drawable.icon_premium_large);
		((TextView) rootView.findViewById(R.id.description)).setText(TW2Utilities.getString(R.string.first_purchase_offer__text,
				TimeUtil.formatDeltaTimeInSeconds(getSecondsLeft())));
	}

	@Override
	protected void createButtonBar(ViewGroup buttonBarContainer)
	{
		View buttonBar = LayoutInflater.from(getActivity()).inflate(R.layout.screen_composition_button_bar_one_button, buttonBarContainer, true);
		UIComponentButton button = (UIComponentButton) buttonBar.findViewById(R.id.button1);
		button.setButton(UIComponentButton.ButtonType.PREMIUM);
		button.setText(R.string.first_purchase_offer__button);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Otto.getBus().post(new EventCloseScreen());
				Otto.getBus().post(new EventOpenScreen(ScreenCrownShop.class));
			}
		});
		getControllerScreenButtonBar().showButtonBar();
	}
}
