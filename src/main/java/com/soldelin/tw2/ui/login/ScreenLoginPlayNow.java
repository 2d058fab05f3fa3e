package com.soldelin.tw2.ui.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationRegisterGuest;
import com.soldelin.tw2.services.ServiceGooglePlayGames;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.listviewelements.LVETextViewMultiLine;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

import java.util.ArrayList;
import java.util.List;

/**
 * First login screen: play at once as a guest, which registers a guest account on the server, sign
 * in with Google, or go to the login with name and password.
 */
public class ScreenLoginPlayNow extends Screen<ScreenLoginPlayNow.GoToLoginCallback> {

	private GoToLoginCallback callback;

	@Override
	public void initParam(GoToLoginCallback param) {
		this.callback = param;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.screen_container_popup_list_view_elements;
	}

	@Override
	protected void afterOnCreateView(View view) {
		setScreenTitle(TW2Utilities.getString(R.string.login_screens__title_play_now));
		TW2Utilities.addScreenPaperBackground(((ViewGroup) view).getChildAt(0), true);
		List<ListViewElement> content = new ArrayList<ListViewElement>();
		content.add(new LVETextViewMultiLine(R.string.login_screens__play_now_text));
		new GroupListManagerView(getActivity(), (UIContainerListView) findViewById(R.id.group_list_manager_view), content);
	}

	@Override
	protected void createButtonBar(ViewGroup buttonBarContainer) {
		final UIComponentButton[] buttons = getControllerScreenButtonBar().injectStandardButtons(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.goToLogin();
			}
		}, TW2Utilities.getString(R.string.login_screens__login), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One guest account per tap: the buttons stay off until the login goes on.
				getControllerScreenButtonBar().setButtonsEnabled(false);
				Otto.getBus().post(new RequestActionAuthenticationRegisterGuest());
			}
		}, TW2Utilities.getString(R.string.login_screens__play_now));
		buttons[1].setButton(UIComponentButton.ButtonType.POSITIVE);
		buttons[1].setEnabled(TW2Utilities.isPlayNowAvailable());

		UIComponentButton google = new UIComponentButton(getActivity());
		google.setButton(UIComponentButton.ButtonType.GOOGLE);
		google.setText(R.string.login_screens__google);
		google.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceGooglePlayGames.get().authenticateWithGoogle();
			}
		});
		// as high as the buttons beside it, and as far from them as they are from each other
		((ViewGroup) buttons[0].getParent()).addView(google, new LinearLayout.LayoutParams((LinearLayout.LayoutParams) buttons[1].getLayoutParams()));
	}

	public interface GoToLoginCallback {
		void goToLogin();
	}
}
