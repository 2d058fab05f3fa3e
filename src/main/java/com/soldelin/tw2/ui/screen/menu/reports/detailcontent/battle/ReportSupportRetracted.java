/*
 * Builds and fills the detail view of a report about retracted support troops.
 * createInitialViewElements adds two content groups to contentList: tables for the supporter and
 * the supported village, then a unit table, plus a legend row on phones. It keeps references to
 * the cells it creates in fields. fillContent later writes the report's names, unit counts and
 * click listeners into those same cells, so it must run after createInitialViewElements or the
 * fields are still null. The per-unit arrays are indexed in GameEntityTypes.Unit.ARMY_UNITS order,
 * and both methods walk that list in the same order.
 */
package com.soldelin.tw2.ui.screen.menu.reports.detailcontent.battle;

import android.view.Gravity;
import android.view.View;

import com.soldelin.tw2.R;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.libgdx.EventPanToVillage;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.model.ModelReportSupportRetractedData;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.ui.screen.menu.characterprofile.ScreenCharacterProfile;
import com.soldelin.tw2.ui.screen.menu.reports.TableCellMultipleIcons;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.AbstractScreenReportDetailContent;
import com.soldelin.tw2.ui.screen.menu.village.ScreenForeignVillageInfo;
import com.soldelin.tw2.ui.screen.menu.village.ScreenOwnVillageInfo;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellBattleReportLegendary;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIcon;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellTwoLinesWithButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellWithThreeLinesOfIcons;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellWithThreeLinesOfText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentImage;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentText;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableFooter;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeader;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableMiddle;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableSpace;
import com.soldelin.tw2.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportSupportRetracted extends AbstractScreenReportDetailContent {
  /**
   * The six origin/target cells start with empty second lines and no listeners, and fillContent
   * fills them. "Origin" is the supporter's side and "target" is the supported village and its
   * owner, as the headline and label strings used for each row show.
   */
  private TableCellTwoLinesWithButton originCharacterNameCell;
  private TableCellTwoLinesWithButton targetCharacterNameCell;
  private TableCellButton originVillageInfoCell;
  private TableCellButton targetVillageInfoCell;
  private TableCellTwoLinesWithButton originVillageNameCell;
  private TableCellTwoLinesWithButton targetVillageNameCell;
  /**
   * Kept as a field so the phone-only legend rows can be appended after this list has been added
   * to contentList; the list in contentList is this same object.
   */
  private ArrayList<ListViewElement> unitContent;
  /**
   * Holds a TableCellWithThreeLinesOfText on tablets and a TableCellWithThreeLinesOfIcons on
   * phones; fillContent casts it to the text type only inside its tablet branch.
   */
  private TableCell unitsLegend;
  /**
   * The three legend cells are created only on phones and stay null on tablets, and fillContent
   * touches them only in its phone branch.
   */
  private TableCellBattleReportLegendary beforeLegend;
  private TableCellBattleReportLegendary returnedLegend;
  private TableCellBattleReportLegendary remainingLegend;
  /**
   * Entry i belongs to ARMY_UNITS.get(i) and sits in column i + 1 of the unit rows, because column
   * 0 holds the legend.
   */
  private TableHeadlineSegmentImage[] attackerUnitPortraitCells = new TableHeadlineSegmentImage[GameEntityTypes.Unit.ARMY_UNITS.size()];
  private TableCellWithThreeLinesOfText[] originUnitAmountCells = new TableCellWithThreeLinesOfText[GameEntityTypes.Unit.ARMY_UNITS.size()];
  /**
   * Fixed width given to each unit column in the widths array; those columns get weight 0.
   */
  private static final int PORTRAIT_WIDTH = 38;

  protected void createInitialViewElements(final View content, final List<List<ListViewElement>> contentList) {
    List<ListViewElement> list = new ArrayList<ListViewElement>();

    /**
     * Supporter tile
     */
    list.add(new LVETableHeader());
    list.add(new LVETableHeadline(new TableHeadlineSegmentText(R.string.screen_report_support__supporter, 3)));
    list.add(new LVETableMiddle());

    // The supporter row has five cells: attack icon, name with profile button, village icon,
    // village info button, and village name with jump button.
    final List<TableCell> cells = new ArrayList<TableCell>();

    cells.add(new TableCellIcon(R.drawable.icon_unit_attribute_attack_small));
    originCharacterNameCell = new TableCellTwoLinesWithButton(R.drawable.icon_player, TW2Utilities.getString(R.string.screen_report_support__supporter), "", 3);
    cells.add(originCharacterNameCell);
    cells.add(new TableCellIcon(R.drawable.icon_village));
    originVillageInfoCell = new TableCellButton(R.drawable.icon_village);
    cells.add(originVillageInfoCell);
    originVillageNameCell = new TableCellTwoLinesWithButton(R.drawable.icon_jump, TW2Utilities.getString(R.string.screen_report_support__support_origin_village), "", 3);
    cells.add(originVillageNameCell);

    // The list is copied into an array of exactly its size because the row constructor takes a
    // TableCell array.
    TableCell[] tableCells = new TableCell[cells.size()];
    cells.toArray(tableCells);
    list.add(new LVETableRowCellBased(tableCells));
    list.add(new LVETableFooter());

    list.add(new LVETableSpace());

    list.add(new LVETableHeader());
    list.add(new LVETableHeadline(new TableHeadlineSegmentText(R.string.screen_report_support__support_target_village, 3)));
    list.add(new LVETableMiddle());

    // Same five-cell layout as the supporter row, with a military support icon in place of the
    // attack icon.
    final List<TableCell> targetcells = new ArrayList<TableCell>();

    targetcells.add(new TableCellIcon(R.drawable.icon_military_support));
    targetCharacterNameCell = new TableCellTwoLinesWithButton(R.drawable.icon_player, TW2Utilities.getString(R.string.screen_report_support__village_owner), "", 3);
    targetcells.add(targetCharacterNameCell);
    targetcells.add(new TableCellIcon(R.drawable.icon_village));
    targetVillageInfoCell = new TableCellButton(R.drawable.icon_village);
    targetcells.add(targetVillageInfoCell);
    targetVillageNameCell = new TableCellTwoLinesWithButton(R.drawable.icon_jump, TW2Utilities.getString(R.string.screen_report_support__support_target_village), "", 3);
    targetcells.add(targetVillageNameCell);

    TableCell[] cellsArray = new TableCell[targetcells.size()];
    targetcells.toArray(cellsArray);
    list.add(new LVETableRowCellBased(cellsArray));
    list.add(new LVETableFooter());

    // The first content group holds both the supporter table and the target table.
    contentList.add(list);

    /**
     * Units
     */
    unitContent = new ArrayList<ListViewElement>();
    // Leading space row separates the unit group from the first group.
    unitContent.add(new LVETableSpace());
    unitContent.add(new LVETableHeader());
    unitContent.add(new LVETableHeadline(new TableHeadlineSegmentText(R.string.screen_report_spy__units, 3)));
    unitContent.add(new LVETableMiddle());

    final List<TableCell> unitHeaders = new ArrayList<TableCell>();
    // The first header column shows a text label on tablets and an icon on phones, matching the
    // legend cell type chosen below.
    if (TW2Utilities.isTablet()) {
      unitHeaders.add(new TableCellSingleLine(R.string.screen_report__unit));
    } else {
      unitHeaders.add(new TableCellMultipleIcons(R.drawable.icon_units_phone));
    }

    // Both arrays have one more slot than there are units, for the legend column at index 0.
    final float[] weights = new float[GameEntityTypes.Unit.ARMY_UNITS.size() + 1];
    final float[] widths = new float[GameEntityTypes.Unit.ARMY_UNITS.size() + 1];

    // Only the legend column gets a nonzero weight (1) and a width of 0, while every unit column
    // gets weight 0 and PORTRAIT_WIDTH. With 10 units there would be 11 columns.
    widths[0] = 0;
    weights[0] = 1;
    int i = 0;

    for (i = 0; i < GameEntityTypes.Unit.ARMY_UNITS.size(); i++) {
      GameEntityTypes.Unit unit = GameEntityTypes.Unit.ARMY_UNITS.get(i);
      final TableHeadlineSegmentImage unitSegment = new TableHeadlineSegmentImage(unit.getUnitIconResourceID());
      unitHeaders.add(unitSegment);

      // The header segment is kept so fillContent can gray out the portraits of units with no
      // troops.
      attackerUnitPortraitCells[i] = unitSegment;

      widths[i + 1] = PORTRAIT_WIDTH;
      weights[i + 1] = 0;
    }

    final TableCell[] unitHeadersTableCells = new TableCell[unitHeaders.size()];
    unitHeaders.toArray(unitHeadersTableCells);
    // The header row and the data row are built from the same weights and widths arrays, so their
    // columns line up.
    final LVETableRowCellBased unitHeaderRow = new LVETableRowCellBased(weights, widths, unitHeadersTableCells);
    unitContent.add(unitHeaderRow);

    final List<TableCell> unitCells = new ArrayList<TableCell>();
    if (TW2Utilities.isTablet()) {
      // Starts with three empty lines; fillContent later writes the before, returned and remaining
      // labels with the village names.
      unitsLegend = new TableCellWithThreeLinesOfText("", "", "");
      ((TableCellWithThreeLinesOfText)unitsLegend).setTextSize(12);
    } else {
      unitsLegend = new TableCellWithThreeLinesOfIcons(R.drawable.icon_units_invillage_phone, R.drawable.icon_units_outofvillage_phone, R.drawable.icon_units_total_phone);
    }

    unitCells.add(unitsLegend);

    TableCellWithThreeLinesOfText unitCell;
    for (i = 0; i < GameEntityTypes.Unit.ARMY_UNITS.size(); i++) {

      // The initial texts and colors are placeholders: fillContent overwrites all three lines and
      // their colors for every unit.
      unitCell = new TableCellWithThreeLinesOfText("", "", TW2Utilities.getColor(R.color.font_color_red_dark), "", TW2Utilities.getColor(R.color.font_color_black), Gravity.CENTER);
      unitCell.setTextSize(12);
      // Stored at the same index as the portrait so fillContent can update both for one unit.
      originUnitAmountCells[i] = unitCell;
      unitCells.add(unitCell);
    }

    final TableCell[] unitTableCells = new TableCell[unitCells.size()];
    unitCells.toArray(unitTableCells);

    final LVETableRowCellBased unitDataRow = new LVETableRowCellBased(weights, widths, unitTableCells);

    unitContent.add(unitDataRow);
    unitContent.add(new LVETableFooter());

    contentList.add(unitContent);

    // Phone-only legend that explains the three icons used in the legend column. It is appended to
    // unitContent after that list was already added to contentList.
    if (!TW2Utilities.isTablet()) {
      beforeLegend = new TableCellBattleReportLegendary(R.drawable.icon_units_invillage_phone, "", -1);

      returnedLegend = new TableCellBattleReportLegendary(R.drawable.icon_units_outofvillage_phone, "", -1);

      remainingLegend = new TableCellBattleReportLegendary(R.drawable.icon_units_total_phone, "", -1);

      unitContent.add(new LVETableSpace());
      unitContent.add(new LVETableHeader());

      // All three legend cells go into a single row.
      final LVETableRowCellBased legendRow = new LVETableRowCellBased(beforeLegend, returnedLegend, remainingLegend);

      unitContent.add(legendRow);

      unitContent.add(new LVETableFooter());
    }
  }

  public boolean fillContent(final ModelReportView reportModel) {
    // When the report has no support-retracted data, nothing is filled and the cells keep their
    // initial empty texts.
    final ModelReportSupportRetractedData reportSupportData = reportModel.ReportSupportRetracted;

    if (reportSupportData != null) {
      originCharacterNameCell.setLine2(reportSupportData.originCharacterName);
      // Each listener captures the final reportSupportData, so a click uses the ids from the data
      // this fill received.
      originCharacterNameCell.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Otto.getBus().post(
              new EventOpenScreen(ScreenCharacterProfile.class, new ScreenCharacterProfile.OpenCharacterProfileParameter(reportSupportData.originCharacterId), false));
        }
      });

      originVillageNameCell.setLine2(reportSupportData.originVillageName);
      // Whether the village is the player's own is checked through State when clicked, not when
      // filled, and this picks the own or foreign village screen.
      originVillageInfoCell.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (State.get().isOwnVillage(reportSupportData.originVillageId)) {
            Otto.getBus().post(new EventOpenScreen(ScreenOwnVillageInfo.class, reportSupportData.originVillageId, false));
          } else {
            Otto.getBus().post(new EventOpenScreen(ScreenForeignVillageInfo.class, reportSupportData.originVillageId, false));
          }
        }
      });

      // Tapping the name pans the map to the village first, then posts a close-screen event so the
      // map is visible.
      originVillageNameCell.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Jump to the village
          Otto.getBus().post(new EventPanToVillage(reportSupportData.originVillageId, false));
          Otto.getBus().post(new EventCloseScreen(true, true));
        }
      });

      targetCharacterNameCell.setLine2(reportSupportData.targetCharacterName);
      targetCharacterNameCell.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Otto.getBus().post(
              new EventOpenScreen(ScreenCharacterProfile.class, new ScreenCharacterProfile.OpenCharacterProfileParameter(reportSupportData.targetCharacterId), false));
        }
      });

      targetVillageNameCell.setLine2(reportSupportData.targetVillageName);
      targetVillageNameCell.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Jump to the village
          Otto.getBus().post(new EventPanToVillage(reportSupportData.targetVillageId, false));
          Otto.getBus().post(new EventCloseScreen(true, true));
        }
      });

      // Same own-versus-foreign choice as the origin info button, for the target village id.
      targetVillageInfoCell.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (State.get().isOwnVillage(reportSupportData.targetVillageId)) {
            Otto.getBus().post(new EventOpenScreen(ScreenOwnVillageInfo.class, reportSupportData.targetVillageId, false));
          } else {
            Otto.getBus().post(new EventOpenScreen(ScreenForeignVillageInfo.class, reportSupportData.targetVillageId, false));
          }
        }
      });

      for (int i = 0; i < GameEntityTypes.Unit.ARMY_UNITS.size(); i++) {
        // The "before" count comes from getAllAllUnits and the "after" count from getAllUnits. The
        // returned count is their difference, so 100 before and 30 after gives 70 returned.
        int before = reportSupportData.getAllAllUnits().get(GameEntityTypes.Unit.ARMY_UNITS.get(i));
        int after = reportSupportData.getAllUnits().get(GameEntityTypes.Unit.ARMY_UNITS.get(i));
        int returned = before - after;

        // A unit counts as present if either count is positive. Its portrait is grayed only when
        // both are zero.
        boolean hasAny = before > 0;
        hasAny |= after > 0;

        attackerUnitPortraitCells[i].setGrayscale(!hasAny);

        // Each line is black, red or green when its value is nonzero and uses the highlight color
        // when it is zero. For 100 before and 100 after, the returned line shows 0 in the
        // highlight color.
        if(hasAny) {
          originUnitAmountCells[i].setText(StringUtil.formatAmount(before));
          originUnitAmountCells[i].setTextColor(TW2Utilities.getColor(before == 0 ? R.color.font_color_value_highlight : R.color.font_color_black));

          originUnitAmountCells[i].setSublineText(StringUtil.formatAmount(returned));
          originUnitAmountCells[i].setSecondaryTextColor(TW2Utilities.getColor(returned == 0 ? R.color.font_color_value_highlight : R.color.font_color_red_dark));

          originUnitAmountCells[i].setThirdLineText(StringUtil.formatAmount(after));
          originUnitAmountCells[i].setThirdLineTextColor(TW2Utilities.getColor(after == 0 ? R.color.font_color_value_highlight : R.color.font_color_green_dark));
        } else {
          // With no troops of this unit, all three lines show a literal "0" in the highlight
          // color, without going through formatAmount.
          originUnitAmountCells[i].setText("0");
          originUnitAmountCells[i].setTextColor(TW2Utilities.getColor(R.color.font_color_value_highlight));

          originUnitAmountCells[i].setSublineText("0");
          originUnitAmountCells[i].setSecondaryTextColor(TW2Utilities.getColor(R.color.font_color_value_highlight));

          originUnitAmountCells[i].setThirdLineText("0");
          originUnitAmountCells[i].setThirdLineTextColor(TW2Utilities.getColor(R.color.font_color_value_highlight));
        }
      }

      // The legend lines match the three count lines: before and remaining name the target
      // village, and returned names the origin village.
      if (TW2Utilities.isTablet())
      {
        ((TableCellWithThreeLinesOfText) unitsLegend).setText(TW2Utilities.getString(R.string.screen_report_support__before, reportSupportData.targetVillageName));
        ((TableCellWithThreeLinesOfText) unitsLegend).setTextColor(TW2Utilities.getColor(R.color.font_color_black));

        ((TableCellWithThreeLinesOfText) unitsLegend).setSublineText(TW2Utilities.getString(R.string.screen_report_support__returned, reportSupportData.originVillageName));
        ((TableCellWithThreeLinesOfText) unitsLegend).setSecondaryTextColor(TW2Utilities.getColor(R.color.font_color_black));

        ((TableCellWithThreeLinesOfText) unitsLegend).setThirdLineText(TW2Utilities.getString(R.string.screen_report_support__remaining, reportSupportData.targetVillageName));
        ((TableCellWithThreeLinesOfText) unitsLegend).setThirdLineTextColor(TW2Utilities.getColor(R.color.font_color_black));
      }
      else {
        // On phones each legend text is prefixed with "= " because it sits next to the icon it
        // explains.
        beforeLegend.setText("= " + TW2Utilities.getString(R.string.screen_report_support__before, reportSupportData.targetVillageName));

        returnedLegend.setText("= " + TW2Utilities.getString(R.string.screen_report_support__returned, reportSupportData.originVillageName));

        remainingLegend.setText("= " + TW2Utilities.getString(R.string.screen_report_support__remaining, reportSupportData.targetVillageName));
      }
    }

    // Returns false in every case, whether or not the report had data.
    return false;
  }

  /**
   * The headline icon is the same for every report of this type; reportView is not used.
   */
  public int getReportIconIDForHeadline(final ModelReportView reportView) {
    return R.drawable.timeline_icon_returning_support;
  }
}
