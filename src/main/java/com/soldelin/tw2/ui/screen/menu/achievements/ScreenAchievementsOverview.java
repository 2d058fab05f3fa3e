/*
 * Shows the selected character's achievements as a table with a picture, localized name, level and
 * formatted progress per achievement. Every attach posts a request for the achieved-achievements
 * snapshot of the selected character. The table is built only when the matching message arrives,
 * so the list stays empty until then. Each message replaces the whole content instead of adding to
 * it.
 */
package com.soldelin.tw2.ui.screen.menu.achievements;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelAchievement;
import com.soldelin.tw2.network.messages.MessageSnapshotAchievementAchieved;
import com.soldelin.tw2.network.requests.RequestSnapshotAchievementGetAchieved;
import com.soldelin.tw2.string.StringUtil;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellPortraitImage;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.AbstractScreenContent;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;
import com.soldelin.tw2.ui.screen.ScreenForScreenContent;
import com.squareup.otto.Subscribe;

/**
 * The selected character's achievements: each with its picture, level and progress.
 */
public class ScreenAchievementsOverview extends ScreenForScreenContent<Object> {

	@Override
	public AbstractScreenContent createScreenContent(Activity activity, ExpandableListView listView, ControllerScreenButtonBar buttonBar, Object parameter) {
		return new Content(activity, listView, buttonBar);
	}

	@Otto.UIThread
	private static class Content extends AbstractScreenContent {

		Content(Activity activity, ExpandableListView listView, ControllerScreenButtonBar buttonBar) {
			// One table: header, headline, middle, the achievement rows (one kind), footer, space.
			super(activity, listView, 6, buttonBar);
		}

		@Override
		public String getName() {
			return "$string/screen_achievements__title";
		}

		@Override
		protected void onAttach(boolean firstTimeAttach) {
			// The request is posted on every attach, not only the first, so coming back to the
			// screen fetches fresh progress.
			Otto.getBus().post(new RequestSnapshotAchievementGetAchieved(State.get().getSelectedCharacterId()));
		}

		@Subscribe
		public void apply(MessageSnapshotAchievementAchieved message) {
			TableManager table = new TableManager(R.string.screen_achievements__title);
			// One row per achievement, in the message's order; an empty array yields a table
			// without achievement rows.
			for (ModelAchievement achievement : message.getModel().achievements) {
				table.add(new LVETableRowCellBased(new TableCell[]{
						new TableCellPortraitImage(achievement.getType().getPortraitResourceID()),
						new TableCellSingleLine(achievement.getType().toLocalizedName()),
						new TableCellSingleLine(TW2Utilities.getString(R.string.screen_achievements__level, achievement.level)),
						new TableCellSingleLine(StringUtil.formatAmount(achievement.progress))}));
			}
			// The content is cleared before filling, so a second message replaces the rows instead
			// of doubling them.
			content.clear();
			content.addAll(table.getElements());
			// The list is told that its elements were replaced, not just redrawn.
			getListManager().notifyDataSetChanged();
		}
	}
}
