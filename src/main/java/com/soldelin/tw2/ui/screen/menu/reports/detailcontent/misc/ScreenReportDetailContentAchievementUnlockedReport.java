/*
 * Shows a report about an unlocked achievement, earned by either a character or a tribe, as one
 * image element that holds a table inside it. createInitialViewElements must run first. It builds
 * a table with a headline, a description row and a reward row with no cells, and stores the
 * headline cell, the image element, the reward row and the inner element list in fields.
 * fillContent then reads the achievement type from the report. fillContentWithAchievementData sets
 * the portrait and title from that type, and puts a new reward row in place of the old one, built
 * from the achievement's definition in the global State. getResourceIconIDForRewardContentType
 * gives each reward content type its icon.
 */
package com.soldelin.tw2.ui.screen.menu.reports.detailcontent.misc;

import android.view.View;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelAchievementDefinition;
import com.soldelin.tw2.model.ModelAchievementReward;
import com.soldelin.tw2.model.ModelReportCharacterAchievementData;
import com.soldelin.tw2.model.ModelReportTribeAchievementData;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.string.StringUtil;
import com.soldelin.tw2.ui.listviewelements.LVEImageWithTextAndInnerListView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellDescriptionText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIconWithText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentText;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableSpace;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.AbstractScreenReportDetailContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScreenReportDetailContentAchievementUnlockedReport extends AbstractScreenReportDetailContent {
	/**
	 * Created with -1 as its text resource; its text is set from the achievement type in
	 * fillContentWithAchievementData.
	 */
	private TableHeadlineSegmentText achievementHeadline;
	private LVEImageWithTextAndInnerListView achievementImage;
	private LVETableRowCellBased rewardRow;
	/**
	 * Kept so fillContentWithAchievementData can find the current reward row in this list and
	 * replace it by position.
	 */
	private List<ListViewElement> innerElements;

	@Override
	public void createInitialViewElements(View parent, List<List<ListViewElement>> allElements) {
		achievementHeadline = new TableHeadlineSegmentText(-1);
		TableManager reportTableManager = new TableManager(new LVETableHeadline(achievementHeadline));
		reportTableManager.add(new LVETableRowCellBased(new TableCellDescriptionText(R.string.screen_report_achievement__reward_desc, 3, 0)));
		// This row starts without cells. fillContentWithAchievementData puts a row of reward cells
		// in its place once rewards are known.
		rewardRow = new LVETableRowCellBased();
		reportTableManager.add(rewardRow);

		// Copies the table's rows, then appends a spacer so blank space follows the table inside
		// the image element.
		innerElements = new ArrayList<>(reportTableManager.getElements());
		innerElements.add(new LVETableSpace());
		// The image shown until fillContentWithAchievementData sets the achievement's portrait;
		// 145 and null are passed as they are.
		achievementImage = new LVEImageWithTextAndInnerListView(R.drawable.profile_icon_00, 145, null, innerElements);
		List<ListViewElement> imageWithListViewList = new ArrayList<>();
		imageWithListViewList.add(achievementImage);
		// All content is one group holding only the image element, which carries the table.
		allElements.add(imageWithListViewList);
	}

	@Override
	public boolean fillContent(ModelReportView fillContent) {
		boolean updateCaseList = false;
		// ReportCharacterAchievement
		ModelReportCharacterAchievementData achievements = fillContent.ReportCharacterAchievement;
		// Character achievement data is used whenever it is present; the tribe data is read only
		// when it is absent.
		if (achievements != null) {
			updateCaseList = fillContentWithAchievementData(achievements.getAchievementType());
		}
		else {
			// ReportTribeAchievement
			ModelReportTribeAchievementData reportTribeAchievementData = fillContent.ReportTribeAchievement;
			updateCaseList = fillContentWithAchievementData(reportTribeAchievementData.getAchievementType());
		}
		// Always true, because fillContentWithAchievementData always returns true.
		return updateCaseList;
	}

	/**
	 * Puts a new rewardRow in place of the shown one and returns true: a row's cells can't be
	 * replaced once its view exists. An achievement with no positive points and no positive reward
	 * amounts gets a row without cells.
	 */
	private boolean fillContentWithAchievementData(GameEntityTypes.AchievementType achievementType) {
		achievementImage.setImageResource(achievementType.getPortraitResourceID());
		achievementHeadline.setText(TW2Utilities.getString(R.string.screen_report_achievement__achievement_title, achievementType.toLocalizedName()));
		// Looks up this type's definition in the global game state; its points and rewards decide
		// which reward cells appear.
		ModelAchievementDefinition definition = State.get().getAchievementAll().getAchievementtype(achievementType);

		/**
		 * create reward row
		 */
		LVETableRowCellBased newRewardRow = new LVETableRowCellBased();
		ArrayList<TableCell> rewardRowCells = new ArrayList<>();
		// AchievementPoints
		int achievementPointsAmount = definition.points[0];
		if (achievementPointsAmount > 0) {
			rewardRowCells.add(new TableCellIconWithText(R.drawable.icon_achievementpoint_shield, StringUtil.formatAmount(achievementPointsAmount), -1));
		}
		// ModelAchievementReward
		ModelAchievementReward[] rewards = definition.rewards;
		// A null or empty rewards array leaves only the points cell, if there is one.
		if (rewards != null && rewards.length > 0) {
			for (ModelAchievementReward reward : rewards) {
				Map<GameEntityTypes.AchievementRewardContentType, Integer> contents = reward.getAllContent();
				// Cells follow the map's iteration order. For example, points 10 and a reward of
				// wood 500 and iron 0 give two cells: shield 10 and wood 500.
				for (Map.Entry<GameEntityTypes.AchievementRewardContentType, Integer> entry : contents.entrySet()) {
					// filter content with values
					if (entry.getValue() > 0) {
						rewardRowCells.add(new TableCellIconWithText(getResourceIconIDForRewardContentType(entry.getKey()), StringUtil.formatAmount(entry.getValue().intValue()), -1));
					}
				}
			}
		}
		// With no cells, newRewardRow stays the row without cells that was made above.
		if (!rewardRowCells.isEmpty()) {
			TableCell[] rowCell = new TableCell[rewardRowCells.size()];
			rewardRowCells.toArray(rowCell);
			// every cell gets the same width
			float[] rowWidths = new float[rewardRowCells.size()];
			// With three cells the widths are {1, 1, 1}.
			for (int i = 0; i < rowWidths.length; i++) {
				rowWidths[i] = 1f;
			}
			newRewardRow = new LVETableRowCellBased(rowWidths, rowCell);
		}
		// indexOf finds the row because rewardRow is always the row currently in innerElements;
		// updating it on the next line lets a later call find and replace this new row.
		innerElements.set(innerElements.indexOf(rewardRow), newRewardRow);
		rewardRow = newRewardRow;

		return true;
	}

	/**
	 * Maps a reward content type to its small icon drawable: the three resources and each unit
	 * type have their own icon.
	 */
	private int getResourceIconIDForRewardContentType(GameEntityTypes.AchievementRewardContentType rewardContentType) {
		int iconId = 0;
		switch (rewardContentType) {
			case wood:
				iconId = R.drawable.icon_resource_wood;
				break;
			case clay:
				iconId = R.drawable.icon_resource_clay;
				break;
			case iron:
				iconId = R.drawable.icon_resource_iron;
				break;
			case spear:
				iconId = R.drawable.icon_unit_spear_small;
				break;
			case sword:
				iconId = R.drawable.icon_unit_sword_small;
				break;
			case axe:
				iconId = R.drawable.icon_unit_axe_small;
				break;
			case archer:
				iconId = R.drawable.icon_unit_archer_small;
				break;
			case light_cavalry:
				iconId = R.drawable.icon_unit_light_cavalry_small;
				break;
			case mounted_archer:
				iconId = R.drawable.icon_unit_mounted_archer_small;
				break;
			case heavy_cavalry:
				iconId = R.drawable.icon_unit_heavy_cavalry_small;
				break;
			case ram:
				iconId = R.drawable.icon_unit_ram_small;
				break;
			case catapult:
				iconId = R.drawable.icon_unit_catapult_small;
				break;
			case knight:
				iconId = R.drawable.icon_unit_knight_small;
				break;
			case snob:
				iconId = R.drawable.icon_unit_snob_small;
				break;
			case trebuchet:
				iconId = R.drawable.icon_unit_trebuchet_small;
				break;
			case doppelsoldner:
				iconId = R.drawable.icon_unit_doppelsoldner_small;
				break;
			// An unmapped type is logged and yields 0, which the caller passes on as the cell's
			// icon id.
			default:
				TW2Log.e(getClass()
						.getSimpleName(), "no icon implemented for AchievementRewardContentType " + rewardContentType.name());
		}
		return iconId;
	}

	@Override
	public int getReportIconIDForHeadline(ModelReportView updateContent) {
		// The same icon for every report, whatever updateContent holds.
		return R.drawable.icon_bigger_interface_bottom_8_achievements;
	}

}
