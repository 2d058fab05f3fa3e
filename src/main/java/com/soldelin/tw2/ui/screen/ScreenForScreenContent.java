package com.soldelin.tw2.ui.screen;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.ui.listview.AbstractGroupListManager;

/**
 * Shows the screen content created by the implementing class in an expandable list view. It can define action
 * buttons (see {@link ControllerScreenButtonBar}) if it wants to.
 */
public abstract class ScreenForScreenContent<T> extends Screen<T> {

	public static final int LAYOUT_ID = R.layout.screen_container_listview;
	private T openScreenParameter;
	private AbstractScreenContent screenContent;

	@Override
	protected int getLayoutId() {
		return LAYOUT_ID;
	}

	@Override
	protected void afterOnCreateView(View view) {
		// User defined screen contents
		ExpandableListView listView = (ExpandableListView) findViewById(R.id.listview);
		// openScreenParameter is whatever initParam set before the view was created, or null if it
		// was never set.
		screenContent = createScreenContent(this.getActivity(), listView, this.getControllerScreenButtonBar(),
				openScreenParameter);
		// The content is registered here and again on resume, and unregistered in onPause.
		screenContent.attachToListView(true);
		screenContent.register();

		final String title = screenContent.getName();
		// If the content gives no name, the window title is left unchanged.
		if (title != null) {
			setScreenTitle(screenContent.getName());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (screenContent != null) {
			screenContent.unregister();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (screenContent != null) {
			screenContent.register();
		}
	}

	@Override
	public AbstractGroupListManager getScrollableListManager(){
		// This is valid only after afterOnCreateView has created the content.
		return screenContent.getListManager();
	}

	/**
	 * Defines the screen contents.
	 *
	 * @param activity                The parent activity.
	 * @param listView                The list view that should be used for the list of actions.
	 * @param controllerScreenButtonBar The button bar.
	 * @param screenSpecificParameter The parameter the screen was opened with.
	 */
	public abstract AbstractScreenContent createScreenContent(Activity activity,
	                                                          ExpandableListView listView,
	                                                          ControllerScreenButtonBar controllerScreenButtonBar,
	                                                          T screenSpecificParameter);

	@Override
	public void afterOttoInit(EventSelectedVillageDataChangedFromBackend event) {
		if (screenContent != null) {
			screenContent.register();
		}
	}

	@Override
	public void initParam(T param) {
		// The value is used only when the view is created, so it must be set before that.
		this.openScreenParameter = param;
	}
}
