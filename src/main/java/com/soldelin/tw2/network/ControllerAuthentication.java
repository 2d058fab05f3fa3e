/*
 * Builds the requests and popups used when the game connection or login fails, and posts each of
 * them as an event on the Otto bus. The reconnect and maintenance popups share
 * openNoConnectionPopup, whose buttons call DataAccess.connect either directly or after logging
 * out. The update popup opens the store listing and falls back to a no-store popup, and the
 * reconnect popup class turns a close attempt into its confirm action.
 */
package com.soldelin.tw2.network;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.PreferencesLogin;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Activity;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.CommandPlaySound;
import com.soldelin.tw2.events.state.EventLogout;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.login.Market;
import com.soldelin.tw2.login.MarketUtil;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationReconnect;
import com.soldelin.tw2.ui.screen.popup.ScreenPopupConfirmation;

public class ControllerAuthentication
{

	private DataAccess mDataAccess;

	public ControllerAuthentication(DataAccess dataAccess)
	{
		mDataAccess = dataAccess;
	}

	/**
	 * Reads player, token, character id and world id as currently stored in PreferencesLogin; the
	 * request is posted on the bus, not sent from here.
	 */
	public void reAuthenticate()
	{
		// send auto login
		RequestActionAuthenticationReconnect requestAuthenticationReconnect = new RequestActionAuthenticationReconnect(
				PreferencesLogin.getPlayer(),
				PreferencesLogin.getToken(),
				PreferencesLogin.getCharacterId(),
				PreferencesLogin.getWorldId()
		);

		Otto.getBus().post(requestAuthenticationReconnect);
	}

	public void openReconnectAuthenticationErrorPopup()
	{
		// Title and message both show the same autologin-failed string.
		ScreenPopupConfirmation.OpenScreenParameter params = new ScreenPopupConfirmation.OpenScreenParameter(
				TW2Utilities.getString(R.string.landing__autologin_failed),
				TW2Utilities.getString(R.string.landing__autologin_failed),
				null,
				null);

		Otto.getBus().post(new EventOpenPopup(ScreenPopupConfirmation.class, params));
	}

	public void openReconnectPopup()
	{
		// In direct play mode the logout label id becomes 0, the value openAppUpdateRequiredPopup
		// also passes for its second button together with a null listener.
		int logoutButton = R.string.interface_top__logout;
		if(State.get().isDirectPlayMode())
		{
			logoutButton = 0;
		}

		openNoConnectionPopup(R.string.reconnect__title, R.string.reconnect__message, R.string.reconnect__reconnect, logoutButton);
	}

	public void openMaintenancePopup()
	{
		openNoConnectionPopup(
				R.string.maintenance__title,
				R.string.maintenance__description,
				R.string.maintenance__btn_reload,
				R.string.interface_top__logout
		);
	}

	private void openNoConnectionPopup(int titleTextId, int messageTextId, int buttonTextId, int buttonLogoutTextId)
	{
		Otto.getBus().post(new CommandPlaySound(R.raw.tw2_error));
		// Any reconnect popup already open is closed before the new one of the same class is
		// posted below.
		closeReconnectRetryPopup();

		Market market = MarketUtil.getMarket(PreferencesLogin.getMarketIdentifier());
		String marketName;
		// An unknown market identifier is shown raw in the message instead of a market name.
		if (market == null)
		{
			marketName = PreferencesLogin.getMarketIdentifier();
		}
		else
		{
			marketName = market.name;
		}

		ScreenPopupConfirmation.OpenScreenParameter params = new ScreenPopupConfirmation.OpenScreenParameter(
				TW2Utilities.getString(titleTextId),
				TW2Utilities.getString(messageTextId, marketName),
                null,
				buttonTextId,
                new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						mDataAccess.connect();
					}
				},
				buttonLogoutTextId,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Logout is posted before the stored market and token change, and connect
						// then runs again with the market identifier emptied.
						Otto.getBus().post(new EventLogout(true));
						PreferencesLogin.setMarketIdentifier("");
						// An empty token stays empty; any other token is overwritten with a fixed
						// placeholder, so the old one is no longer stored.
						if (!PreferencesLogin.getToken().equals("")) {
							PreferencesLogin.setToken("invalid_token");
						}
						mDataAccess.connect();
					}
				});

		// Posted as ScreePopupReconnect rather than ScreenPopupConfirmation, so
		// closeReconnectRetryPopup can close it by class and a close attempt is routed through
		// closeVeto.
		Otto.getBus().post(new EventOpenPopup(ScreePopupReconnect.class, params));
	}

	public void openAppUpdateRequiredPopup(final TW2Activity activity)
	{
		ScreenPopupConfirmation.OpenScreenParameter params = new ScreenPopupConfirmation.OpenScreenParameter(
				TW2Utilities.getString(R.string.mobile_login__app_update_required_title),
				TW2Utilities.getString(R.string.mobile_login__app_update_required_text),
				null,
				R.string.mobile_login__app_update_required_button,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Closes the current screen before starting the store listing; if no
							// app handles the market URI, ActivityNotFoundException leads to the
							// no-store popup.
							Otto.getBus().post(new EventCloseScreen());
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id=com.soldelin.tw2"));
							activity.startActivity(intent);
						} catch (ActivityNotFoundException anfe) {
							openPlayStoreNotInstalledPopup();
						}
					}
				},
				0,
				null);

		params.canBeClosed = false;
		params.shownDuringLogin = true;

		Otto.getBus().post(new EventOpenPopup(ScreenPopupConfirmation.class, params));
	}

	public void openPlayStoreNotInstalledPopup()
	{
		ScreenPopupConfirmation.OpenScreenParameter params = new ScreenPopupConfirmation.OpenScreenParameter(
				TW2Utilities.getString(R.string.mobile_login__app_update_required_no_store_title),
				TW2Utilities.getString(R.string.mobile_login__app_update_required_no_store_text),
				null,
				null);

		params.canBeClosed = false;
		params.hideAllButtons = true;
		params.shownDuringLogin = true;

		Otto.getBus().post(new EventOpenPopup(ScreenPopupConfirmation.class, params));
	}

	public void closeReconnectRetryPopup()
	{
		Otto.getBus().post(new EventCloseScreen(true, ScreePopupReconnect.class));
	}

	public static class ScreePopupReconnect extends ScreenPopupConfirmation
	{

		@Override
		public boolean closeVeto()
		{
			// A close attempt runs the popup's confirm listener with a null view, then disables
			// the buttons, and returns true from the veto.
			param.onClickListenerConfirm.onClick(null);
			disableButtons();
			return true;
		}

		@Override
		public int getMarginBottom(Resources r) {
			return 0;
		}

		@Override
		public int getMarginTop(Resources r) {
			return 0;
		}
	}
}
