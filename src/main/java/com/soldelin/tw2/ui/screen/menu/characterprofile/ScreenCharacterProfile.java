/*
 * Shows a character profile. For the selected character there is a details table with name, rank,
 * points and, when the character is in a tribe, a button to the tribe profile. For any character
 * there is an achievements section whose matrix holds every type reached at a level above zero.
 * The tables are built once, on the first attach. Every attach then requests that character's
 * achievement snapshot, and each reply replaces the matrix's selection and redraws the list. The
 * details come from State's character info, so other characters get only the achievement section.
 */
package com.soldelin.tw2.ui.screen.menu.characterprofile;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelAchievement;
import com.soldelin.tw2.model.ModelCharacterInfo;
import com.soldelin.tw2.network.messages.MessageSnapshotAchievementAchieved;
import com.soldelin.tw2.network.requests.RequestSnapshotAchievementGetAchieved;
import com.soldelin.tw2.string.StringUtil;
import com.soldelin.tw2.ui.listviewelements.LVESection;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIconWithText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellOpenTribeProfileButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.AbstractScreenContent;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;
import com.soldelin.tw2.ui.screen.ScreenForScreenContent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * A character's profile: for the selected character its name, rank, points and tribe, for every
 * character the achievements it has reached. Without a parameter it shows the selected character.
 */
public class ScreenCharacterProfile extends ScreenForScreenContent<ScreenCharacterProfile.OpenCharacterProfileParameter> {

	@Override
	public AbstractScreenContent createScreenContent(Activity activity, ExpandableListView listView, ControllerScreenButtonBar buttonBar, OpenCharacterProfileParameter parameter) {
		// A null parameter means the selected character; the id is fixed once, when the content is
		// created.
		int characterId = parameter == null ? State.get().getSelectedCharacterId() : parameter.characterId;
		return new Content(activity, listView, buttonBar, characterId);
	}

	@Otto.UIThread
	private static class Content extends AbstractScreenContent {

		private final int characterId;
		/**
		 * One matrix cell for the life of the content; each reply replaces its selection, not the
		 * cell.
		 */
		private final TableCellViewMatrixAchievements achievements = new TableCellViewMatrixAchievements();

		Content(Activity activity, ExpandableListView listView, ControllerScreenButtonBar buttonBar, int characterId) {
			super(activity, listView, 10, buttonBar);
			this.characterId = characterId;
		}

		@Override
		public String getName() {
			return "$string/screen_character_profile__title";
		}

		@Override
		protected void onAttach(boolean firstTimeAttach) {
			// Rows are added only on the first attach; adding them again on later attaches would
			// duplicate the tables.
			if (firstTimeAttach) {
				ModelCharacterInfo character = State.get().getCharacterInfo();
				// getCharacterInfo is read only for the selected character, so for any other id
				// the details table is skipped.
				if (characterId == State.get().getSelectedCharacterId()) {
					TableManager details = new TableManager(new LVETableHeadline(character.character_name));
					// A rank of 0 or below shows the not-calculated text; rank 12 shows as the
					// formatted amount 12.
					details.add(new LVETableRowCellBased(new TableCell[]{new TableCellIconWithText(R.drawable.icon_rank, R.string.screen_tribe_profile__rank),
							new TableCellSingleLine(character.rank > 0 ? StringUtil.formatAmount(character.rank) : TW2Utilities.getString(R.string.screen_tribe_profile__rank_not_calculated_yet))}));
					details.add(new LVETableRowCellBased(new TableCell[]{new TableCellIconWithText(R.drawable.icon_points, R.string.screen_tribe_profile__total_points),
							new TableCellSingleLine(StringUtil.formatAmount(character.points))}));
					// A tribe_id of 0 means no tribe, and then there is no tribe-profile row.
					if (character.tribe_id != 0) {
						details.add(new LVETableRowCellBased(new TableCell[]{new TableCellIconWithText(R.drawable.icon_tribe, R.string.screen_character_info__open_tribe_profile),
								new TableCellOpenTribeProfileButton(character.tribe_id)}));
					}
					content.addAll(details.getElements());
				}
				// The matrix gets the list manager so it can redraw the list when its own
				// selection changes.
				achievements.setListManager(getListManager());
				TableManager achievementTable = new TableManager(new LVESection(R.string.screen_tribe_profile__achievements_title));
				achievementTable.add(new LVETableRowCellBased(achievements));
				content.addAll(achievementTable.getElements());
				getListManager().notifyDataSetChanged();
			}
			// Posted on every attach, including the first, after the rows exist, so the matrix has
			// a row to fill.
			Otto.getBus().post(new RequestSnapshotAchievementGetAchieved(characterId));
		}

		@Subscribe
		public void apply(MessageSnapshotAchievementAchieved message) {
			List<String> reached = new ArrayList<String>();
			for (ModelAchievement achievement : message.getModel().achievements) {
				// Level 0 counts as not reached. For levels 0, 2 and 1, the matrix gets the two
				// types with levels 2 and 1.
				if (achievement.level > 0) {
					reached.add(achievement.type);
				}
			}
			achievements.updateSelectedAchievements(reached.toArray(new String[reached.size()]));
			// The rows stay the same; only the matrix's content changed, so the list is redrawn
			// rather than reset.
			getListManager().updateListView();
		}
	}

	public static class OpenCharacterProfileParameter {
		public final int characterId;

		public OpenCharacterProfileParameter(int characterId) {
			this.characterId = characterId;
		}

		@Override
		public boolean equals(Object o) {
			// Two parameters are equal when their character ids match, and hashCode returns that
			// id, so both agree.
			return o instanceof OpenCharacterProfileParameter && ((OpenCharacterProfileParameter) o).characterId == characterId;
		}

		@Override
		public int hashCode() {
			return characterId;
		}
	}
}
