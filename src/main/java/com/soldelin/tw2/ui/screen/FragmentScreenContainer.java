/*
 * Hosts a Screen fragment inside a window frame. onCreateView inflates the container layout the
 * screen chooses for its DialogType, wires the tablet close and help buttons or the phone
 * connection indicator, and hands the screen a ControllerScreenContainer. It then sizes the window
 * and places the screen as a child fragment in window_content. The connection indicator listens on
 * the Otto bus only between onResume and onPause, and dismiss removes this container from the
 * activity's fragment manager right away.
 */
package com.soldelin.tw2.ui.screen;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.ui.main.connectionindicator.ControllerConnectionIndicator;

/**
 * The actual "window" in which the screen is shown.
 */
@SuppressLint("ValidFragment")
public final class FragmentScreenContainer extends Fragment {

	/**
	 * Tag under which the hosted screen is added to the child fragment manager, so it can be
	 * looked up by tag.
	 */
	public static final String SCREEN_FRAGMENT_TAG = "SCREEN";

	private static final String TAG = FragmentScreenContainer.class.getSimpleName();

	private DialogType dialogType;
	private Screen screen;
	private Object screenParameter;
	private FrameLayout mainView;
	private ControllerConnectionIndicator connectionIndicator;
	private View screenAlphaCover;
	private View background;

	/**
	 * There is no no-argument constructor, so the system cannot re-create this fragment itself.
	 * The lint check is suppressed for that reason, and TW2Activity restores no fragments.
	 */
	public FragmentScreenContainer(Screen screen, Object screenParameter, DialogType dialogType) {
		this.dialogType = dialogType;
		this.screen = screen;
		this.screenParameter = screenParameter;
	}

	public final Screen getActualScreen() {
		return this.screen;
	}

	public final DialogType getDialogType(){
		return this.dialogType;
	}

	public final FrameLayout getMainView() {
		return this.mainView;
	}

	public final View getBackground(){
		return this.background;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Screen.getContainerLayoutId picks a layout: SCREEN on a tablet gives the tablet screen
		// layout, and POPUP on a tablet gives the tablet popup layout. On a phone, either type
		// gives the fullscreen phone layout.
		final int layoutId = screen.getContainerLayoutId(dialogType);

		// Inflating against the container without attaching gives mainView layout params made by
		// that container; the cast below relies on them being FrameLayout params.
		mainView = (FrameLayout) inflater.inflate(layoutId, container, false);

		background = mainView.findViewById(R.id.window_background);
		screenAlphaCover = mainView.findViewById(R.id.main_alpha_background);

		if (TW2Utilities.isTablet()) {
			mainView.findViewById(R.id.window_button_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Otto.getBus().post(new EventCloseScreen());
				}
			});
		} else {
			// Created only on phones; on tablets the field stays null, so onResume and onPause
			// skip bus registration.
			connectionIndicator = new ControllerConnectionIndicator(mainView.findViewById(R.id.bad_connection_panel));
		}

		// Must happen before the child transaction below, because Screen.onCreateView builds its
		// button bar and tablet padding from this controller.
		screen.setControllerScreenContainer(new ControllerScreenContainer((ViewGroup) getActivity().findViewById(R.id
				.main_activity), mainView));

		// The params are changed in place and take effect when the fragment manager attaches
		// mainView.
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) mainView.getLayoutParams();
		p.gravity = Gravity.CENTER_HORIZONTAL;
		p.height = LayoutParams.MATCH_PARENT;
		if (TW2Utilities.isTablet()) {
			p.width = screen.getScreenWidth(dialogType, getResources());
		} else {
			p.width = LayoutParams.MATCH_PARENT;
		}

		if (TW2Utilities.isTablet()) {
			// The help button and its divider are shown only when the screen supplies a listener.
			if (screen.getInfoButtonOnClickListener() != null) {
				mainView.findViewById(R.id.window_button_help).setOnClickListener(screen.getInfoButtonOnClickListener
						());
				mainView.findViewById(R.id.window_button_help).setVisibility(View.VISIBLE);
				mainView.findViewById(R.id.window_headline_divider).setVisibility(View.VISIBLE);
			} else {
				mainView.findViewById(R.id.window_button_help).setVisibility(View.GONE);
				mainView.findViewById(R.id.window_headline_divider).setVisibility(View.GONE);
			}
		}

		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.window_content, screen, SCREEN_FRAGMENT_TAG);
		// commit is asynchronous, so the screen's own onCreateView runs later, after this method
		// returns.
		fragmentTransaction.commit();

		// Screen.beginScreenCreation can show the indicator again while the screen builds its
		// content.
		getActivity().findViewById(R.id.loading_indicator).setVisibility(View.GONE);

		return mainView;
	}

	/**
	 * Shows or hides the alpha cover over the screen.
	 */
	public final void showAlphaCover(boolean show) {
		if(screenAlphaCover != null){
			// Insets the cover 7dp on each side of the background. For example, a 400px-wide
			// background at 2 pixels per dp gives a padding of 14px, so the cover is 400 - 28 =
			// 372px wide.
			int padding = TW2Utilities.convertDpToPixel(7.0F);
			screenAlphaCover.getLayoutParams().height = background.getHeight() - padding*2;
			screenAlphaCover.getLayoutParams().width = background.getWidth() - padding*2;
			screenAlphaCover.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public final void dismiss(){
		// After removal isAdded is false, so further calls do nothing.
		if(isAdded()){
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.remove(this);
			fragmentTransaction.commit();
			// Runs the removal at once instead of waiting for the asynchronous commit.
			fragmentManager.executePendingTransactions();
		}
	}

	public final Object getActualScreenParameter() {
		return screenParameter;
	}

	public static class EventWindowShowProgress {
	}

	public static class EventWindowHideProgress {
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (connectionIndicator != null) {
			// Paired with the unregister in onPause, so the indicator gets events only while this
			// fragment is resumed.
			Otto.getBus().register(connectionIndicator);
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		if (connectionIndicator != null) {
			Otto.getBus().unregister(connectionIndicator);
		}
	}

	public static enum DialogType {
		SCREEN, POPUP
	}
}
