package com.soldelin.tw2.ui.screen;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.ui.screens.EventOpenScreenFinished;
import com.soldelin.tw2.ui.listview.AbstractGroupListManager;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer.DialogType;

/**
 * Base class for all screens.
 * Screen is an abstract class and extends
 * Fragment for integrating into the android OS.
 *<p>
 * Extend this class and override the "getLayoutId" function to return the id of your layout,
 * or extend ScreenForScreenContent to show a list based screen content.
 */
public abstract class Screen<T> extends Fragment {

	public static final int LAYOUT_ID_SCREEN_PHONE = R.layout.main_container_screen_phone;
	public static final int LAYOUT_ID_SCREEN_TABLET = R.layout.main_container_screen_tablet;
	public static final int LAYOUT_ID_POPUP_TABLET = R.layout.main_container_popup_tablet;
	public static final int LAYOUT_ID_FULLSCREEN_PHONE = R.layout.main_container_fullscreen_phone;

	private static final String TAG = Screen.class.getSimpleName();
	private ControllerScreenButtonBar controllerScreenButtonBar;
	private ControllerScreenContainer controllerScreenContainer;
	private View theView;
	private boolean isScreenReadyToShow;

	/**
	 * Use this to get access to the different parts of the screen (e.g. the button bar at the bottom) with a pretty
	 * controller interface.
	 */
	public ControllerScreenContainer getControllerScreenContainer() {
		return controllerScreenContainer;
	}

	public void setControllerScreenContainer(ControllerScreenContainer controllerScreenContainer) {
		this.controllerScreenContainer = controllerScreenContainer;
	}

	public ControllerScreenButtonBar getControllerScreenButtonBar() {
		return controllerScreenButtonBar;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The screen receives bus events only between onResume and onPause.
		Otto.getBus().register(this);
		// Subclasses get a fresh, empty event on every resume.
		afterOttoInit(new EventSelectedVillageDataChangedFromBackend());
		Otto.getBus().post(new EventOpenScreenFinished());
	}

	@Override
	public void onPause() {
		super.onPause();
		Otto.getBus().unregister(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbindDrawables(theView);
		// This needs controllerScreenContainer to have been set.
		unbindDrawables(controllerScreenContainer.getViewScreenContainer());
	}

	/**
	 * Detaches background drawables from their views and empties view groups, recursively.
	 * AdapterViews are skipped because they throw on removeAllViews.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// return the View which is needed by the FragmentManager
		int layoutId = getLayoutId();
		// A layout id of 0 or less only logs. The method then returns null and no button bar
		// controller is created.
		if (layoutId > 0) {
			theView = inflater.inflate(layoutId, container, false);
			if (TW2Utilities.isTablet()) {
				addRootLayoutTopAndBottomMarginToTabletScreens(theView);
			}
			// This is created before afterOnCreateView so subclasses can use
			// getControllerScreenButtonBar there.
			controllerScreenButtonBar = new ControllerScreenButtonBar(controllerScreenContainer);
			// A RuntimeException from the subclass is rethrown later on the view's queue. That way
			// the view is still returned and createButtonBar still runs.
			try {
				afterOnCreateView(theView);
			} catch (final RuntimeException e) {
				// Rethrow the exception later from the view's message queue.
				theView.post(new Runnable() {
					@Override
					public void run() {
						throw e;
					}
				});
			}
			createButtonBar(controllerScreenButtonBar.getViewGroup());
		} else {
			TW2Log.e(TAG, "Can not find layout id (" + layoutId + ")");
		}
		return theView;
	}


	/**
	 * This method have to be overriden with the method parameter type of "T".
	 */
	public void initParam(T param) {
		// Subclasses using parameters must override this. A null param fails with a
		// NullPointerException from getClass instead.
		throw new RuntimeException("Call with param:" + param.getClass().getName() + " but no appropriate initParam " +
				"method exists in:" + this.getClass().getName());
	}

	/**
	 * This method have to be called, then the screen gets created. It disables the visibility of your screen and
	 * enables the progress.
	 */
	public void beginScreenCreation() {
		// Hides the window and shows the loading indicator until endScreenCreation runs.
		isScreenReadyToShow = false;
		controllerScreenContainer.getViewScreenContainer().setVisibility(View.GONE);
		this.getActivity().findViewById(R.id.loading_indicator).setVisibility(View.VISIBLE);
	}

	/**
	 * This method have to be called, then the screen is completly created. It enabled the visibility of your screen and
	 * removes all progress bars.
	 */
	public void endScreenCreation() {
		final FragmentActivity activity = this.getActivity();
		// This runs once per beginScreenCreation, or once in total if that was never called. It
		// does nothing while detached or without a view.
		if (activity != null && this.getView() != null && !isScreenReadyToShow) {
			isScreenReadyToShow = true;
			controllerScreenContainer.getViewScreenContainer().setVisibility(View.VISIBLE);
			activity.findViewById(R.id.loading_indicator).setVisibility(View.GONE);

			// Try to do this after all currently queued layout operations have finished...
			theView.post(new Runnable() {
				@Override
				public void run() {
					Otto.getBus().post(new EventScreenCreated(Screen.this));
				}
			});
		}
	}

	/**
	 * The runnable is dropped when there is no view.
	 */
	protected void post(Runnable runnable) {
		View view = this.getView();
		if (view != null) {
			view.post(runnable);
		}
	}

	/**
	 * Scroll the list to focus notification item
	 */
	public void scrollToFocusedLVE(){
		AbstractGroupListManager listManager = getScrollableListManager();
		if (listManager != null) {
			listManager.scrollToFocusedLVE();
		}
	}

	/**
	 * Do the additional init work here that requires the {@link EventSelectedVillageDataChangedFromBackend}
	 */
	public void afterOttoInit(EventSelectedVillageDataChangedFromBackend event) {/* can be overwritten */ }

	/**
	 * Do any additional work that has to be done when the view of the screen was created.
	 */
	protected void afterOnCreateView(View view) {/* can be overwritten */ }

	/**
	 * Returns the id for the layout file that holds the content for this screen.
	 */
	protected abstract int getLayoutId();

	/**
	 * POPUP on a tablet maps to the tablet popup layout, and SCREEN on a tablet to the tablet
	 * screen layout. On phones both types use the fullscreen phone layout.
	 */
	protected int getContainerLayoutId(DialogType dialogType) {
		int layoutId = LAYOUT_ID_FULLSCREEN_PHONE;
		if (dialogType == DialogType.SCREEN) {
			if (TW2Utilities.isTablet()) {
				layoutId = LAYOUT_ID_SCREEN_TABLET;
			}


		} else {
			if (TW2Utilities.isTablet()) {
				layoutId = LAYOUT_ID_POPUP_TABLET;
			} else {
				layoutId = LAYOUT_ID_FULLSCREEN_PHONE;
			}
		}
		return layoutId;
	}

	/**
	 * The button bar's parent must be a LinearLayout. The padding is added on top of its existing
	 * padding, so each call adds it again.
	 */
	protected void addRootLayoutTopAndBottomMarginToTabletScreens(View rootView) {
		final int TOP_BOTTOM_OVERLAP_PADDING = getResources().getDimensionPixelSize(R.dimen
				.tile_bg_padding_default);
		LinearLayout containerScreenAndButtonBar = (LinearLayout) controllerScreenContainer.getViewButtonBar()
				.getParent();
		containerScreenAndButtonBar.setPadding(containerScreenAndButtonBar.getPaddingLeft(),
				containerScreenAndButtonBar.getPaddingTop() + TOP_BOTTOM_OVERLAP_PADDING,
				containerScreenAndButtonBar.getPaddingRight(),
				containerScreenAndButtonBar.getPaddingBottom() + TOP_BOTTOM_OVERLAP_PADDING);
	}

	/**
	 * This works only after onCreateView has inflated the layout.
	 */
	protected View findViewById(int id) {
		return theView.findViewById(id);
	}

	protected void setScreenTitle(String title) {
		controllerScreenContainer.setTitle(title);
	}

	protected void setScreenSubTitle(String subTitle) {
		controllerScreenContainer.setSubTitle(subTitle);
	}

	/**
	 * This could be overwritten to create a custom button bar at the bottom of the screen.
	 */
	protected void createButtonBar(ViewGroup buttonBarContainer) {/* can be overwritten */ }

	/***
	 * Sets the screen title and shows the building level as subtitle.
	 * @param title the screen title
	 * @param buildingLevel the level of the building
	 */
	protected void setScreenTitleAndBuildingLevel(String title, int buildingLevel) {
		setScreenTitle(title);
		setScreenSubTitle(TW2Utilities.getString(R.string.screen_resources__level, buildingLevel));
	}

	public static class EventScreenCreated {

		private Screen screen;

		public EventScreenCreated(Screen screen) {
			this.screen = screen;
		}

		public Screen getScreen() {
			return screen;
		}
	}

	/**
	 * Vetoes the closing of the window.
	 *
	 * @return Return true to veto the closing, return false otherwise.
	 */
	public boolean closeVeto() {
		return false;
	}

	public int getScreenWidth(DialogType dialogType, Resources resources){
		int dimensionId = dialogType == DialogType.SCREEN ? R.dimen.screen_container_standard_width_screen_tablet : R
				.dimen.screen_container_standard_width_popup_tablet;
		return resources.getDimensionPixelSize(dimensionId);
	}

	public int getVerticalScreenGravity() {
		return Gravity.CENTER_VERTICAL;
	}

	public int getMarginTop(Resources resources){
		return resources.getDimensionPixelSize(
				TW2Utilities.isTablet() ? R.dimen.screen_container_window_margin_top_tablet : R.dimen
						.screen_container_window_margin_top_phone);
	}

	/**
	 * This checks isTabletLarge, unlike getMarginTop, so a regular tablet gets the phone bottom
	 * margin.
	 */
	public int getMarginBottom(Resources resources){
		return resources.getDimensionPixelSize(
				TW2Utilities.isTabletLarge() ? R.dimen.screen_container_window_margin_bottom_tablet : R.dimen
						.screen_container_window_margin_bottom_phone);
	}

	/**
	 * The screen have a border around the content
	 * @return true if the screen has a border on phones
	 */
	public boolean hasBorderOnPhone() {
		return false;
	}

	public View.OnClickListener getInfoButtonOnClickListener(){
		return null;
	}

	public AbstractGroupListManager getScrollableListManager(){
		return null;
	}

	public void onKeyboardVisibilityChanged(boolean visible){}

}
