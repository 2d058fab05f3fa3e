/*
 * Lays out a tribe's profile facts as a four-row, two-column table under an info headline, filling
 * each cell's second line from the ModelTribeProfile passed in. Rank, total points and enemies
 * killed fall back to the shared "not calculated" text when their value is not positive. Average
 * points falls back when total points or member count is zero. Name, members, villages and
 * best-player points are shown as their raw values. The profile is kept in a field so the two
 * private text helpers can read it while the constructor runs.
 */
package com.soldelin.tw2.ui.screen.menu.tribe.screencontens.tribeprofile;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.model.ModelTribeProfile;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellTwoLinesWithIcon;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;

/**
 * Layout
 * +--Info------------------------------ +
 * | Tribe Name       | Members          |
 * | Overall rank     |  Total points    |
 * | Avg. points      |  Villages        |
 * | Enemies killed   |  Best player pts |
 */
public class TableManagerTribeProfileDetails extends TableManager {

    /**
     * Resolved once when the class is loaded, so every instance and every fallback cell shows the
     * same text.
     */
    public static final String NOT_CALCULATED = TW2Utilities.getString(R.string.screen_tribe_profile__rank_not_calculated_yet);

    private ModelTribeProfile profile;

    public TableManagerTribeProfileDetails(ModelTribeProfile profile) {
        super(new LVETableHeadline(R.string.screen_tribe_profile__info_title));
        this.profile = profile;

        // Read once and passed to all eight cells, so they all share one size mode.
        boolean isPhoneSmall = TW2Utilities.isPhoneSmall();

        // fill cells
        TableCellTwoLinesWithIcon tribeName = new TableCellTwoLinesWithIcon(R.drawable.icon_tribe, R.string.screen_tribe_profile__name, 0, 3, isPhoneSmall);
        tribeName.setLine2(String.valueOf(profile.name));

        TableCellTwoLinesWithIcon tribeMembers = new TableCellTwoLinesWithIcon(R.drawable.icon_tribe_member_list, R.string.screen_tribe_profile__members, 0, 3, isPhoneSmall);
        tribeMembers.setLine2(String.valueOf(profile.num_members));

        TableCellTwoLinesWithIcon worldRank = new TableCellTwoLinesWithIcon(R.drawable.icon_rank, R.string.screen_tribe_profile__rank, 0, 3, isPhoneSmall);
        worldRank.setLine2(getTribeRankText());

        TableCellTwoLinesWithIcon points = new TableCellTwoLinesWithIcon(R.drawable.icon_points, R.string.screen_tribe_profile__total_points, 0, 3, isPhoneSmall);
        // A total of 0 or below shows the not-calculated text instead of a number.
        points.setLine2(profile.total_points > 0 ? String.valueOf(profile.total_points) : NOT_CALCULATED);

        TableCellTwoLinesWithIcon avgPoints = new TableCellTwoLinesWithIcon(R.drawable.icon_points_average, R.string.screen_tribe_profile__average_points, 0, 3, isPhoneSmall);
        avgPoints.setLine2(getAveragePointsText());

        TableCellTwoLinesWithIcon bestPoints = new TableCellTwoLinesWithIcon(R.drawable.icon_points_tribe_best_players, R.string.screen_tribe_profile__points_best_players, 0, 3, isPhoneSmall);
        bestPoints.setLine2(String.valueOf(profile.top_player_points));

        TableCellTwoLinesWithIcon defeatedEnemies = new TableCellTwoLinesWithIcon(R.drawable.icon_defeated_enemies, R.string.screen_tribe_profile__opponents_defeated, 0, 3, isPhoneSmall);
        // Same rule as total points: a kill score of 0 or below counts as not calculated yet.
        defeatedEnemies.setLine2(profile.kill_score > 0 ? String.valueOf(profile.kill_score) : NOT_CALCULATED);

        TableCellTwoLinesWithIcon villages = new TableCellTwoLinesWithIcon(R.drawable.icon_village, R.string.screen_tribe_profile__villages, 0, 3, isPhoneSmall);
        villages.setLine2(String.valueOf(profile.num_villages));


        // add to table manager
        add(new LVETableRowCellBased(new TableCell[]{tribeName, tribeMembers}));
        // Rows pair cells left to right in the order of the layout comment above, which differs
        // from the order the cells were built in; for example, villages sits beside average
        // points.
        add(new LVETableRowCellBased(new TableCell[]{worldRank, points}));
        add(new LVETableRowCellBased(new TableCell[]{avgPoints, villages}));
        add(new LVETableRowCellBased(new TableCell[]{defeatedEnemies, bestPoints}));
    }

    private String getAveragePointsText() {
        // The member check keeps the division below from dividing by zero, and zero total points
        // is also shown as not calculated.
        if (profile.total_points == 0 || profile.num_members == 0) {
            return NOT_CALCULATED;
        }

        // Integer division drops the remainder: 10000 points over 3 members gives "3333".
        return String.valueOf(profile.total_points / profile.num_members);
    }

    private String getTribeRankText() {
        // A rank of 0 or below means the tribe has no rank yet.
        return profile.rank > 0 ? String.valueOf(profile.rank) : NOT_CALCULATED;
    }

}
