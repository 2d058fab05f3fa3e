/*
 * Builds a fixed list of seven rows, one per tribe section, each posting its prepared open-screen
 * event when tapped. It also requests the tribe profile, whose answer sets the title to the
 * tribe's name and tag. initParam must have set a parameter before the view is built, because
 * afterOnCreateView reads its tribeID. Profiles of other tribes that arrive on the bus leave the
 * title unchanged.
 */
package com.soldelin.tw2.ui.screen.menu.tribe.phone;

import android.view.View;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeProfile;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeGetProfile;
import com.soldelin.tw2.ui.listview.GroupListManager;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellOverviewButton;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.menu.tribe.AbstractScreenTribe;
import com.soldelin.tw2.ui.screen.menu.tribe.phone.subscreens.ScreenPhoneTribeForum;
import com.soldelin.tw2.ui.screen.menu.tribe.phone.subscreens.ScreenPhoneTribeNewsAndEvent;
import com.soldelin.tw2.ui.screen.menu.tribe.phone.subscreens.ScreenPhoneTribeNoblePlanner;
import com.soldelin.tw2.ui.screen.menu.tribe.phone.subscreens.ScreenPhoneTribeProfile;
import com.soldelin.tw2.ui.screen.menu.tribe.phone.subscreens.ScreenPhoneTribeSettings;
import com.soldelin.tw2.ui.screen.menu.tribe.phone.subscreens.ScreenPhoneTribeTribalQuests;
import com.soldelin.tw2.ui.screen.menu.tribe.phone.subscreens.ScreenPhoneTribeTribalWars;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The own tribe on phones: one row per tribe section, each opening its screen above this menu.
 * The title is the tribe's name.
 */
@Otto.UIThread
public class ScreenPhoneTribeMenu extends AbstractScreenTribe {

	@Override
	protected int getLayoutId() {
		return R.layout.screen_container_listview;
	}

	@Override
	protected void afterOnCreateView(View view) {
		TableManager menu = new TableManager();
		// Only the profile screen gets this screen's parameter, so it shows the same tribe; the
		// other sections are opened without one.
		menu.add(row(NAME_TRIBE_PROFILE, R.drawable.icon_tribe_info, new EventOpenScreen(ScreenPhoneTribeProfile.class, parameter, false)));
		menu.add(row(NAME_TRIBE_NEWS_AND_EVENTS, R.drawable.icon_tribe_news, new EventOpenScreen(ScreenPhoneTribeNewsAndEvent.class, false)));
		menu.add(row(NAME_TRIBE_SETTINGS, R.drawable.icon_tribe_member_list, new EventOpenScreen(ScreenPhoneTribeSettings.class, false)));
		menu.add(row(NAME_TRIBE_FORUM, R.drawable.icon_tribe, new EventOpenScreen(ScreenPhoneTribeForum.class, false)));
		menu.add(row(NAME_TRIBE_WARS, R.drawable.icon_tribe, new EventOpenScreen(ScreenPhoneTribeTribalWars.class, false)));
		menu.add(row(NAME_TRIBE_QUESTS, R.drawable.icon_tribe, new EventOpenScreen(ScreenPhoneTribeTribalQuests.class, false)));
		menu.add(row(NAME_TRIBE_NOBLE_PLANNER, R.drawable.icon_tribe, new EventOpenScreen(ScreenPhoneTribeNoblePlanner.class, false)));

		List<List<ListViewElement>> groups = new ArrayList<List<ListViewElement>>();
		groups.add(menu.getElements());
		new GroupListManager(getActivity(), (ExpandableListView) findViewById(R.id.listview), 10, groups);

		// Sent after the list is set up; the answer reaches apply below, which may set the title.
		Otto.getBus().post(new RequestSnapshotTribeGetProfile(parameter.tribeID));
	}

	/**
	 * Each row holds one EventOpenScreen built once, and every tap posts that same object again.
	 */
	private static LVETableRowCellBased row(String name, int icon, final EventOpenScreen open) {
		return new LVETableRowCellBased(new TableCellOverviewButton(name, icon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Otto.getBus().post(open);
			}
		}));
	}

	@Subscribe
	public void apply(MessageSnapshotTribeProfile message) {
		// setScreenTitleFromProfile ignores any profile whose id differs from this screen's tribe.
		setScreenTitleFromProfile(message);
	}
}
