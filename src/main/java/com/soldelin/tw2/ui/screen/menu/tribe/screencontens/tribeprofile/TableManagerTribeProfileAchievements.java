/*
 * Shows a tribe's achievements as a one-row table under an achievements section headline, using
 * the achievement matrix cell from the character profile screens. The constructor wires the cell
 * to the list manager and limits its popup picker to achievements with a level above zero in the
 * tribe category. It then loads the snapshot's achievements as the current selection. Edit mode
 * and the read-back of modified achievements go straight to that cell.
 */
package com.soldelin.tw2.ui.screen.menu.tribe.screencontens.tribeprofile;

import com.soldelin.tw2.R;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.model.ModelAchievement;
import com.soldelin.tw2.model.ModelTribeProfile;
import com.soldelin.tw2.ui.listview.GroupListManager;
import com.soldelin.tw2.ui.listviewelements.LVESection;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.menu.characterprofile.ScreenPopupPickerAchievement;
import com.soldelin.tw2.ui.screen.menu.characterprofile.TableCellViewMatrixAchievements;

public class TableManagerTribeProfileAchievements extends TableManager {

    private final TableCellViewMatrixAchievements achievements;

    public TableManagerTribeProfileAchievements(ModelTribeProfile snapshot, GroupListManager listManager) {
        super(new LVESection(R.string.screen_tribe_profile__achievements_title));

        achievements = new TableCellViewMatrixAchievements();
        achievements.setListManager(listManager);
        achievements.setPopupAchievementFilter(new ScreenPopupPickerAchievement.AchievementFilter() {
            @Override
            public boolean keepAchievement(ModelAchievement achievement) {
                // An achievement at level 0 or below, or from any other category, is left out of
                // the picker.
                return achievement.level > 0 && achievement.getCategory() == GameEntityTypes.AchievementCategoryType.tribe;
            }
        });
        // The snapshot's achievements seed the matrix, and getModifiedAchievements later reads its
        // array back from this same cell.
        achievements.updateSelectedAchievements(snapshot.achievements);

        add(new LVETableRowCellBased(new TableCell[]{achievements}));
    }

    public void setEditModeEnabled(boolean enabled) {
        achievements.setEditModeEnabled(enabled);
    }

    public String[] getModifiedAchievements() {
        return achievements.getModifiedAchievements();
    }
}
