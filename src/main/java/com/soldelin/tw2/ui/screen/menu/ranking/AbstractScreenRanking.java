/*
 * Shows a ranking table for the character in State and, once the server answers, one for its
 * tribe. Each attach redraws the character table and, for a tribe id other than 0, requests the
 * tribe's profile. The answer is used only if its tribe id still matches the character's. The
 * character table is then drawn again and the tribe table added below it, so repeated answers do
 * not pile up.
 */
package com.soldelin.tw2.ui.screen.menu.ranking;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelCharacterInfo;
import com.soldelin.tw2.model.ModelTribeProfile;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeProfile;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeGetProfile;
import com.soldelin.tw2.string.StringUtil;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIconWithText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.AbstractScreenContent;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;
import com.soldelin.tw2.ui.screen.ScreenForScreenContent;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * The ranking of the selected character and of its tribe: rank and points of each, a rank of 0
 * or less counting as not ranked yet.
 */
public abstract class AbstractScreenRanking extends ScreenForScreenContent<Object> {

	@Override
	public AbstractScreenContent createScreenContent(Activity activity, ExpandableListView listView, ControllerScreenButtonBar buttonBar, Object parameter) {
		return new Content(activity, listView, buttonBar);
	}

	@Otto.UIThread
	private static class Content extends AbstractScreenContent {

		Content(Activity activity, ExpandableListView listView, ControllerScreenButtonBar buttonBar) {
			// Tables of one kind: header, headline, middle, the rows (one kind), footer, space.
			super(activity, listView, 6, buttonBar);
		}

		@Override
		public String getName() {
			return "$string/screen_ranking__title";
		}

		@Override
		protected void onAttach(boolean firstTimeAttach) {
			// The character table is shown at once, without waiting for the tribe profile.
			ModelCharacterInfo character = showCharacter();
			getListManager().notifyDataSetChanged();
			// With a tribe id of 0 no tribe request is sent, so only the character table is shown.
			if (character.tribe_id != 0) {
				Otto.getBus().post(new RequestSnapshotTribeGetProfile(character.tribe_id));
			}
		}

		@Subscribe
		public void apply(MessageSnapshotTribeProfile message) {
			ModelTribeProfile tribe = message.getModel();
			// Profiles of other tribes are ignored.
			if (tribe.tribe_id == State.get().getCharacterInfo().tribe_id) {
				// Clears content and redraws the character first, so exactly one tribe table
				// follows it.
				showCharacter();
				content.addAll(createTable(tribe.name, tribe.rank, tribe.total_points));
				getListManager().notifyDataSetChanged();
			}
		}

		private ModelCharacterInfo showCharacter() {
			ModelCharacterInfo character = State.get().getCharacterInfo();
			content.clear();
			content.addAll(createTable(character.character_name, character.rank, character.points));
			return character;
		}

		private static List<ListViewElement> createTable(String name, int rank, int points) {
			// Each table has the given name as its headline and two rows: rank and points.
			TableManager table = new TableManager(new LVETableHeadline(name));
			// A rank of 0 or below shows the not-calculated text; for example, rank 0 gives that
			// text and rank 12 gives 12 as formatted by formatAmount.
			CharSequence rankText = rank > 0 ? StringUtil.formatAmount(rank) : TW2Utilities.getString(R.string.screen_tribe_profile__rank_not_calculated_yet);
			table.add(new LVETableRowCellBased(new TableCell[]{new TableCellIconWithText(R.drawable.icon_rank, R.string.screen_tribe_profile__rank), new TableCellSingleLine(rankText)}));
			table.add(new LVETableRowCellBased(new TableCell[]{new TableCellIconWithText(R.drawable.icon_points, R.string.screen_tribe_profile__total_points), new TableCellSingleLine(StringUtil.formatAmount(points))}));
			return table.getElements();
		}
	}
}
