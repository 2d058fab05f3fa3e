/*
 * Builds and refreshes the detail view of an attack report as groups of list rows.
 * createInitialViewElements creates the row groups once and appends them to contentElements in
 * display order: result headline with luck barometer, attacker table, defender table, a legend on
 * phones only, special attack actions, and the loot summary. fillContent later rewrites cell texts
 * in place, rebuilds the special action group, and adds or removes the loot summary group,
 * returning whether anything shown changed. getHaulType returns the haul type recorded by the most
 * recent fillContent that had attack data.
 */
package com.soldelin.tw2.ui.screen.menu.reports.detailcontent.battle;

import android.view.View;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelGameDataUnits;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.string.StringUtil;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellBattleReportLegendary;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellBattleReportLuckBarometer;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIcon;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellPortraitImage;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellTwoLinesWithIcon;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentText;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableFooter;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeader;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableMiddle;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableSpace;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.AbstractScreenReportDetailContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScreenReportDetailContentBattleReport extends AbstractScreenReportDetailContent {

	/**
	 * Indexed by report.result minus one, so results 1, 2 and 3 select the first, second and third
	 * text.
	 */
	private static final int[] REPORT_RESULT_TEXTS = new int[] { R.string.screen_report__result_1, R.string.screen_report__result_2, R.string.screen_report__result_3 };

	private TableHeadlineSegmentText battleReportHeadline;

	private TableManagerScreenBattleReportPlayer battleReportAttackerStats;
	private TableManagerScreenBattleReportPlayer battleReportDefenderStats;
	private TableCellBattleReportLuckBarometer battleReportBarometer;

	private TableCellTwoLinesWithIcon woodHaul;
	private TableCellTwoLinesWithIcon clayHaul;
	private TableCellTwoLinesWithIcon ironHaul;
	private TableCellTwoLinesWithIcon capacityHaul;

	/**
	 * Top group: header, result headline, luck barometer row, footer and spacing.
	 */
	private final List<ListViewElement> elements = new ArrayList<>();

	/**
	 * Cleared and rebuilt on each fillContent; it stays empty when no building, wall or loyalty
	 * value changed, so its slot in the content groups shows no rows.
	 */
	private final List<ListViewElement> specialAttackActionElements = new ArrayList<>();
	/**
	 * Built once; fillContent only rewrites its cells and adds or removes this whole list from the
	 * content groups.
	 */
	private final List<ListViewElement> claimedResourceSummaryElements = new ArrayList<>();

	/**
	 * Starts as none and is overwritten by each fillContent that has attack data.
	 */
	private GameEntityTypes.HaulType haulType = GameEntityTypes.HaulType.none;

	@Override
	public void createInitialViewElements(View view, List<List<ListViewElement>> contentElements) {

		this.elements.add(new LVETableHeader());

		this.battleReportHeadline = new TableHeadlineSegmentText(0);
		this.elements.add(new LVETableHeadline(this.battleReportHeadline));
		this.elements.add(new LVETableMiddle());

		this.battleReportBarometer = new TableCellBattleReportLuckBarometer();
		this.elements.add(new LVETableRowCellBased(new TableCell[] { this.battleReportBarometer }));

		this.elements.add(new LVETableFooter());
		this.elements.add(new LVETableSpace());

		// Only the first flag differs between the two tables: true for the attacker table, false
		// for the defender table.
		this.battleReportAttackerStats = new TableManagerScreenBattleReportPlayer(view, true, true);
		this.battleReportDefenderStats = new TableManagerScreenBattleReportPlayer(view, false, true);

		// Stays null on tablets, so no legend group is added there.
		List<ListViewElement> legendElements = null;
		if (!TW2Utilities.isTablet()) {
			legendElements = new ArrayList<>();

			TableCellBattleReportLegendary officerLegend = new TableCellBattleReportLegendary(R.drawable.icon_officers_phone, "= " + TW2Utilities.getString(R.string.screen_report__officers), -1);
			TableCellBattleReportLegendary unitLegend = new TableCellBattleReportLegendary(R.drawable.icon_units_phone, "= " + TW2Utilities.getString(R.string.screen_report_spy__units), -1);
			TableCellBattleReportLegendary amountLegend = new TableCellBattleReportLegendary(R.drawable.icon_amount_phone, "= " + TW2Utilities.getString(R.string.screen_report_battle__amount), -1);
			TableCellBattleReportLegendary lossesLegend = new TableCellBattleReportLegendary(R.drawable.icon_defeat, "= " + TW2Utilities.getString(R.string.screen_report_battle__losses), -1);
			TableCellBattleReportLegendary revivedLegend = new TableCellBattleReportLegendary(R.drawable.icon_revived_phone, "= " + TW2Utilities.getString(R.string.screen_report_battle__revived), -1);

			legendElements.add(new LVETableHeader());
			legendElements.add(new LVETableRowCellBased(new TableCell[] { officerLegend, unitLegend, amountLegend, lossesLegend, revivedLegend }));
			legendElements.add(new LVETableFooter());
			legendElements.add(new LVETableSpace());
		}


		this.claimedResourceSummaryElements.add(new LVETableHeader());
		TableCellSingleLine haulHeadline = new TableCellSingleLine(R.string.screen_report_battle__loot);
		// The two text lines start empty and are written by fillContent for reports that show
		// loot.
		this.woodHaul = new TableCellTwoLinesWithIcon(R.drawable.icon_resource_wood, "", "", 3);
		this.clayHaul = new TableCellTwoLinesWithIcon(R.drawable.icon_resource_clay, "", "", 3);
		this.ironHaul = new TableCellTwoLinesWithIcon(R.drawable.icon_resource_iron, "", "", 3);
		this.capacityHaul = new TableCellTwoLinesWithIcon(R.drawable.icon_capacity, "", "", 3);
		// wider than the headline, the resources' and the capacity's cells hold an icon beside their two lines
		this.claimedResourceSummaryElements.add(new LVETableRowCellBased(new float[] { 2, 5, 5, 5, 7 }, new TableCell[] { haulHeadline, this.woodHaul, this.clayHaul, this.ironHaul, this.capacityHaul }));
		this.claimedResourceSummaryElements.add(new LVETableFooter());

		// The order of these adds is the display order; the loot summary goes last, so re-adding
		// it later with add puts it back in the same place.
		contentElements.add(this.elements);

		contentElements.add(this.battleReportAttackerStats.getElements());
		contentElements.add(this.battleReportDefenderStats.getElements());

		if (legendElements != null) {
			contentElements.add(legendElements);
		}
		contentElements.add(this.specialAttackActionElements);
		contentElements.add(this.claimedResourceSummaryElements);

	}

	@Override
	public boolean fillContent(ModelReportView report) {
		boolean contentChanged = false;

		// Reports without attack data leave every cell untouched and return false.
		if (report.ReportAttack != null) {


			// Assumes result is 1, 2 or 3, matching the three entries of REPORT_RESULT_TEXTS.
			this.battleReportHeadline.setText(TW2Utilities.getString(REPORT_RESULT_TEXTS[report.result - 1]));

			// Luck is centred on 1: luck 1.2 gives fortune 0.2 and misfortune 0, luck 0.9 gives
			// fortune 0 and misfortune 0.1, and exactly 1 leaves both bars at 0.
			this.battleReportBarometer.setFortuneProgress(Math.max(0f, report.ReportAttack.luck - 1f));
			this.battleReportBarometer.setMisfortuneProgress(Math.max(0f, -report.ReportAttack.luck + 1f));

			contentChanged |= this.battleReportAttackerStats.fillContent(report);
			contentChanged |= this.battleReportDefenderStats.fillContent(report);


			// Clearing a list that held rows changes what is shown, so it counts as a change even
			// when no new rows are added.
			contentChanged |= !this.specialAttackActionElements.isEmpty();
			this.specialAttackActionElements.clear();

			// Any difference between the before and after values counts, in either direction.
			boolean buildingDamaged = (report.ReportAttack.buildingAfter != report.ReportAttack.buildingBefore);
			boolean wallDamaged = (report.ReportAttack.wallAfter != report.ReportAttack.wallBefore);
			boolean loyaltyLost = (report.ReportAttack.loyaltyAfter != report.ReportAttack.loyaltyBefore);

			if (buildingDamaged || wallDamaged || loyaltyLost) {

				this.specialAttackActionElements.add(new LVETableHeader());

				if (wallDamaged) {
					TableCellPortraitImage ramPortraitImage = new TableCellPortraitImage(R.drawable.icon_unit_ram_small);
					TableCellPortraitImage wallPortraitImage = new TableCellPortraitImage(GameEntityTypes.Building.wall.getBuildQueueProgressIconResourceID());

					this.specialAttackActionElements.add(new LVETableRowCellBased(new TableCell[] { ramPortraitImage, wallPortraitImage, new TableCellSingleLine(TW2Utilities.getString(R.string.screen_report_battle__wall_damage,
							GameEntityTypes.Building.wall.toLocalizedName(), report.ReportAttack.wallBefore, report.ReportAttack.wallAfter)) }));
				}

				if (buildingDamaged) {
					TableCellPortraitImage catapultPortraitImage = new TableCellPortraitImage(R.drawable.icon_unit_catapult_small);

					// building holds the name of an enum constant; valueOf throws
					// IllegalArgumentException when no constant matches.
					GameEntityTypes.Building attackedBuilding = GameEntityTypes.Building.valueOf(report.ReportAttack.building);
					TableCellPortraitImage catapultTargetPortraitImage = new TableCellPortraitImage(attackedBuilding.getBuildQueueProgressIconResourceID());

					this.specialAttackActionElements.add(new LVETableRowCellBased(new TableCell[] { catapultPortraitImage, catapultTargetPortraitImage, new TableCellSingleLine(TW2Utilities.getString(
							R.string.screen_report_battle__catapult_damage, attackedBuilding.toLocalizedName(), report.ReportAttack.buildingBefore, report.ReportAttack.buildingAfter)) }));
				}

				if (loyaltyLost) {
					// Both loyalty values are cast to int, dropping any fraction before
					// formatting.
					this.specialAttackActionElements.add(new LVETableRowCellBased(new TableCell[] { new TableCellIcon(R.drawable.icon_loyality), new TableCellSingleLine(TW2Utilities.getString(R.string.screen_report_battle__loyalty_loss, (int) report.ReportAttack.loyaltyBefore, (int) report.ReportAttack.loyaltyAfter)) }));
				}

				this.specialAttackActionElements.add(new LVETableFooter());
				this.specialAttackActionElements.add(new LVETableSpace());

				// A rebuilt group always counts as changed, even when its rows match the previous
				// ones.
				contentChanged = true;
			}


			// A null haul is stored as none, so getHaulType never returns null.
			this.haulType = report.getHaul() != null ? report.getHaul() : GameEntityTypes.HaulType.none;

			// loot summary is shown for victories, and for partial victories only to the attacker
			if ((report.result == 1) || ((report.result == 2) && ((report.ReportAttack.attCharacterId == State.get().getSelectedCharacterId())))) {

				// The level and amount lines of the three resource cells are only set when
				// buildings and haul are present.
				if (report.ReportAttack.buildings != null && report.ReportAttack.haul != null) {
					this.woodHaul.setLine1(TW2Utilities.getString(R.string.screen_resources__level, report.ReportAttack.buildings.timber_camp));
					this.woodHaul.setLine2(StringUtil.formatAmount(report.ReportAttack.haul.wood));

					this.clayHaul.setLine1(TW2Utilities.getString(R.string.screen_resources__level, report.ReportAttack.buildings.clay_pit));
					this.clayHaul.setLine2(StringUtil.formatAmount(report.ReportAttack.haul.clay));

					this.ironHaul.setLine1(TW2Utilities.getString(R.string.screen_resources__level, report.ReportAttack.buildings.iron_mine));
					this.ironHaul.setLine2(StringUtil.formatAmount(report.ReportAttack.haul.iron));
				}

				// The capacity label is set before the haul check, so it is in place even when the
				// method returns early below.
				this.capacityHaul.setLine1(TW2Utilities.getString(R.string.screen_report_battle__capacity));
				float totalResourceHaul = 0;
				// Without haul data, a summary that is already shown is removed and the method
				// returns at once, skipping the capacity line; if the summary is not shown, the
				// code goes on with a resource total of 0.
				if (report.ReportAttack.haul != null) {
					totalResourceHaul = report.ReportAttack.haul.wood + report.ReportAttack.haul.clay + report.ReportAttack.haul.iron;
				} else {
					if (contentElements.contains(this.claimedResourceSummaryElements)) {
						contentElements.remove(this.claimedResourceSummaryElements);
						contentChanged = true;
						return contentChanged;
					}
				}

				float totalCapacity = 0;
				ModelGameDataUnits gameDataUnits = State.get().getGameDataUnits();
				// Capacity sums unit load times count over attacker units with a positive count;
				// for example, 10 units of load 25 plus 5 units of load 50 give 500.
				for (Map.Entry<GameEntityTypes.Unit, Integer> attackerEntry : report.ReportAttack.getAllAttUnits().entrySet()) {
					if (attackerEntry.getValue() > 0) {
						totalCapacity += gameDataUnits.getUnit(attackerEntry.getKey()).load * attackerEntry.getValue();
					}
				}

				// Shows the total loot and the total capacity as two formatted amounts separated
				// by a slash, for example a haul of 300 against a capacity of 500.
				this.capacityHaul.setLine2(StringUtil.formatAmount(totalResourceHaul) + " / " + StringUtil.formatAmount(totalCapacity));

				// Adds the summary back for a report that needs it after an earlier report removed
				// it.
				if (!contentElements.contains(this.claimedResourceSummaryElements)) {
					contentElements.add(this.claimedResourceSummaryElements);
					contentChanged = true;
				}
			} else if (contentElements.contains(this.claimedResourceSummaryElements)) {
				contentElements.remove(this.claimedResourceSummaryElements);
				contentChanged = true;
			}

		}

		return contentChanged;
	}

	@Override
	public GameEntityTypes.HaulType getHaulType() {
		return this.haulType;
	}

}
