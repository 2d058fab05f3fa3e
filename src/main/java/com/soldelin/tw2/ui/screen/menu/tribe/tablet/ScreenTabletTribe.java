/*
 * Seven tab contents share one list view and one button bar, while the tab strip sits alone in a
 * separate one-row list. LVETabsManagedContent decides which content fills the shared list and
 * calls the listener when the tab strip's list needs refreshing. Bus registration follows the
 * screen's lifecycle: on resume only the selected tab's content is registered, and on pause the
 * tabs unregister. Closing is vetoed whenever the selected tab's content vetoes it. The profile's
 * title answer is handled here as well.
 */
package com.soldelin.tw2.ui.screen.menu.tribe.tablet;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeProfile;
import com.soldelin.tw2.ui.listview.GroupListManager;
import com.soldelin.tw2.ui.listviewelements.LVETabsManagedContent;
import com.soldelin.tw2.ui.listviewelements.LVETabsManagedContent.TabContentSetting;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;
import com.soldelin.tw2.ui.screen.menu.tribe.AbstractScreenTribe;
import com.soldelin.tw2.ui.screen.menu.tribe.screencontens.ScreenContentForum;
import com.soldelin.tw2.ui.screen.menu.tribe.screencontens.ScreenContentTribalQuests;
import com.soldelin.tw2.ui.screen.menu.tribe.screencontens.ScreenContentTribalWars;
import com.soldelin.tw2.ui.screen.menu.tribe.screencontens.ScreenContentTribeNoblePlanner;
import com.soldelin.tw2.ui.screen.menu.tribe.screencontens.ScreenContentTribeSettings;
import com.soldelin.tw2.ui.screen.menu.tribe.screencontens.newsandevents.ScreenContentNewsAndEvent;
import com.soldelin.tw2.ui.screen.menu.tribe.screencontens.tribeprofile.ScreenContentTribeProfile;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The own tribe on tablets: a tab strip above one list, in which the content of the selected tab
 * is shown. The profile tab is selected first.
 */
@Otto.UIThread
public class ScreenTabletTribe extends AbstractScreenTribe {

	private LVETabsManagedContent tabs;
	private GroupListManager tabListManager;

	@Override
	protected int getLayoutId() {
		return R.layout.screen_tribe_tablet;
	}

	@Override
	protected void afterOnCreateView(View view) {
		// Every content below receives this same activity, list view and button bar, so they all
		// draw into one list and one bar.
		Activity activity = getActivity();
		ExpandableListView listView = (ExpandableListView) findViewById(R.id.listview);
		ControllerScreenButtonBar buttonBar = getControllerScreenButtonBar();

		List<TabContentSetting> settings = new ArrayList<TabContentSetting>();
		// Only the profile content is given the tribe id, and it is the tab activated first.
		settings.add(new TabContentSetting(R.drawable.icon_tribe_info, NAME_TRIBE_PROFILE, new ScreenContentTribeProfile(parameter.tribeID, activity, listView, buttonBar)));
		settings.add(new TabContentSetting(R.drawable.icon_tribe_news, NAME_TRIBE_NEWS_AND_EVENTS, new ScreenContentNewsAndEvent(activity, listView, buttonBar)));
		settings.add(new TabContentSetting(R.drawable.icon_tribe_member_list, NAME_TRIBE_SETTINGS, new ScreenContentTribeSettings(activity, listView, buttonBar)));
		settings.add(new TabContentSetting(R.drawable.icon_tribe, NAME_TRIBE_FORUM, new ScreenContentForum(activity, listView, buttonBar)));
		settings.add(new TabContentSetting(R.drawable.icon_tribe, NAME_TRIBE_WARS, new ScreenContentTribalWars(activity, listView, buttonBar)));
		settings.add(new TabContentSetting(R.drawable.icon_tribe, NAME_TRIBE_QUESTS, new ScreenContentTribalQuests(activity, listView, buttonBar)));
		settings.add(new TabContentSetting(R.drawable.icon_tribe, NAME_TRIBE_NOBLE_PLANNER, new ScreenContentTribeNoblePlanner(activity, listView, buttonBar)));

		// The listener uses tabListManager, which is assigned below, so no refresh may be
		// requested before that assignment.
		tabs = new LVETabsManagedContent(settings, true, new LVETabsManagedContent.RefreshRequiredListener() {
			@Override
			public void onRefreshRequired() {
				tabListManager.updateListView();
			}
		});
		List<ListViewElement> tabRow = new ArrayList<ListViewElement>();
		tabRow.add(tabs);
		List<List<ListViewElement>> groups = new ArrayList<List<ListViewElement>>();
		groups.add(tabRow);
		tabListManager = new GroupListManager(activity, (ExpandableListView) findViewById(R.id.tribe_tabs), 1, groups);
		// Activated only after tabListManager exists, so a refresh caused by activation finds the
		// manager.
		tabs.activateTab(0);
	}

	@Subscribe
	public void apply(MessageSnapshotTribeProfile message) {
		// Profiles of other tribes are ignored by setScreenTitleFromProfile.
		setScreenTitleFromProfile(message);
	}

	@Override
	public void onResume() {
		super.onResume();
		// tabs is only built in afterOnCreateView and stays null until then.
		if (tabs != null) {
			// Only the selected tab's content joins the bus; the others stay unregistered.
			tabs.getScreenContent(tabs.getSelectedTabIndex()).register();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (tabs != null) {
			tabs.unregister();
		}
	}

	@Override
	public boolean closeVeto() {
		// Defers wholly to the selected tab's content, so tabs must already be built when this is
		// asked.
		return tabs.getScreenContent(tabs.getSelectedTabIndex()).closeVeto();
	}
}
