package com.soldelin.tw2.ui.screen.menu.reports.detailcontent.battle;

import android.view.Gravity;
import android.view.View;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentImage;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentText;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.menu.reports.TableCellMultipleIcons;

import java.util.List;
import java.util.Map;

/**
 * The units of one side of a battle report: a row of unit portraits over a row of amounts. The
 * report names the attacking units only; the other side's amounts show as unknown.
 */
public class TableManagerScreenBattleReportPlayer extends TableManager {

	private static final int PORTRAIT_WIDTH = 38;
	private static final String UNKNOWN_AMOUNT = "?";

	private final boolean attacker;
	private final TableCellSingleLine[] amountCells = new TableCellSingleLine[GameEntityTypes.Unit.ARMY_UNITS.size()];

	/**
	 * @param battle true for the sides of a battle (attacker, defender), false for a supporting
	 *               army and the village it stands in
	 */
	public TableManagerScreenBattleReportPlayer(View view, boolean attacker, boolean battle) {
		super(new LVETableHeadline(new TableHeadlineSegmentText(getHeadline(attacker, battle))));
		this.attacker = attacker;

		List<GameEntityTypes.Unit> units = GameEntityTypes.Unit.ARMY_UNITS;
		float[] weights = new float[units.size() + 1];
		float[] widths = new float[units.size() + 1];
		TableCell[] portraits = new TableCell[units.size() + 1];
		TableCell[] amounts = new TableCell[units.size() + 1];
		weights[0] = 1;
		portraits[0] = TW2Utilities.isTablet() ? new TableCellSingleLine(R.string.screen_report__unit) : new TableCellMultipleIcons(R.drawable.icon_units_phone);
		amounts[0] = TW2Utilities.isTablet() ? new TableCellSingleLine(R.string.screen_report_battle__amount) : new TableCellMultipleIcons(R.drawable.icon_amount_phone);
		for (int i = 0; i < units.size(); i++) {
			widths[i + 1] = PORTRAIT_WIDTH;
			portraits[i + 1] = new TableHeadlineSegmentImage(units.get(i).getUnitIconResourceID());
			amountCells[i] = new TableCellSingleLine(UNKNOWN_AMOUNT, Gravity.CENTER);
			amounts[i + 1] = amountCells[i];
		}
		add(new LVETableRowCellBased(weights, widths, portraits));
		add(new LVETableRowCellBased(weights, widths, amounts));
	}

	private static int getHeadline(boolean attacker, boolean battle) {
		if (battle) {
			return attacker ? R.string.screen_report__attacker : R.string.screen_report__defender;
		}
		return attacker ? R.string.screen_report_support__supporter : R.string.screen_report_support__village_owner;
	}

	/**
	 * Shows the amounts of the report; the rows stay the same, so this always returns false.
	 */
	public boolean fillContent(ModelReportView report) {
		Map<GameEntityTypes.Unit, Integer> units = attacker && report.ReportAttack != null ? report.ReportAttack.getAllAttUnits() : null;
		for (int i = 0; i < amountCells.length; i++) {
			amountCells[i].setText(units == null ? UNKNOWN_AMOUNT : String.valueOf(units.get(GameEntityTypes.Unit.ARMY_UNITS.get(i))));
		}
		return false;
	}
}
