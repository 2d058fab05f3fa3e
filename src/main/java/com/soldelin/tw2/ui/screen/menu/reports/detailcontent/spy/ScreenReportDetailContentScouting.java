/*
 * Builds and fills the detail view of a scouting report as a list of table sections, each a list
 * of ListViewElement rows. createInitialViewElements builds every section once and keeps
 * references to the cells that later receive values; it puts only the player section and the spy
 * section into contentElements. fillContent must therefore run after it: it writes one report's
 * values into the stored cells, inserts or removes the unit, building, resource and sabotage
 * sections, and adds or drops the defender spy row. It returns true only when the section list or
 * the spy rows changed shape, not when only text changed.
 */
package com.soldelin.tw2.ui.screen.menu.reports.detailcontent.spy;

import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.libgdx.EventPanToVillage;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.model.ModelReportScouting;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.string.StringUtil;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellBattleReportLegendary;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIcon;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIconWithText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellTwoLinesWithButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellWithThreeLinesOfIcons;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellWithThreeLinesOfText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentImage;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentText;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableFooter;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeader;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadlineCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableMiddle;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableSpace;
import com.soldelin.tw2.ui.screen.menu.characterprofile.ScreenCharacterProfile;
import com.soldelin.tw2.ui.screen.menu.reports.TableCellMultipleIcons;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.AbstractScreenReportDetailContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScreenReportDetailContentScouting extends AbstractScreenReportDetailContent {

	/**
	 * Fixed width given to each unit portrait and unit amount column in the widths array built in
	 * createInitialViewElements.
	 */
	private static final int PORTRAIT_WIDTH = 38;

	/**
	 * Both arrays are indexed in the same order as ARMY_UNITS, so index u of each refers to
	 * ARMY_UNITS.get(u); fillContent relies on this when it greys out portraits and writes
	 * amounts.
	 */
	private TableHeadlineSegmentImage[] attackerUnitPortraitCells = new TableHeadlineSegmentImage[GameEntityTypes.Unit.ARMY_UNITS.size()];
	private TableCellWithThreeLinesOfText[] attackerUnitAmountCells = new TableCellWithThreeLinesOfText[GameEntityTypes.Unit.ARMY_UNITS.size()];
	private TableCellIconWithText woodHaul;
	private TableCellIconWithText clayHaul;
	private TableCellIconWithText ironHaul;
	/**
	 * These sections are built once and then added to or removed from contentElements by
	 * fillContent; list identity is what contains and remove look for.
	 */
	private ArrayList<ListViewElement> buildingContent;
	private ArrayList<ListViewElement> unitContent;
	private ArrayList<ListViewElement> resourcesContent;
	private ArrayList<ListViewElement> spyContent;
	private ArrayList<ListViewElement> sabotageBuildingContent;
	private TableCellIconWithText sabotageBuildingIconWithName;
	private TableCellSingleLine sabotageBuildingLevelBeforeText;
	private TableCellSingleLine sabotageBuildingLevelAfterText;
	private LVETableRowCellBased tableRowSabotage;
	/**
	 * Holds one level cell per building, in the order of GameEntityTypes.Building.values, so
	 * fillContent can fill it by the same index b.
	 */
	private ArrayList<TableCellSingleLine> buildingLevelTexts = new ArrayList<>();
	private TableCellTwoLinesWithButton attackerCharacterNameCell;
	private TableCellTwoLinesWithButton defenderCharacterNameCell;
	private TableCellTwoLinesWithButton attackerVillageNameCell;
	private TableCellTwoLinesWithButton defenderVillageNameCell;
	private TableCellSingleLine attSpySentAmountText;
	private TableCellSingleLine attSpyDiedAmountText;
	private TableCellSingleLine defSpySentAmountText;
	private TableCellSingleLine defSpyDiedAmountText;
	/**
	 * Kept as a field so fillContent can take this row out of spyContent and put it back later.
	 */
	private LVETableRowCellBased defenderSpiesRow;

	@Override
	public void createInitialViewElements(View v, List<List<ListViewElement>> contentElements) {
		// The player section: attacker and defender tables. It is the first list added to
		// contentElements, so it ends up at index 0.
		final ArrayList<ListViewElement> content = new ArrayList<>();

		//---------------------------------------------------------------- ATTACKER
		content.add(new LVETableHeader());
		content.add(new LVETableHeadline(new TableHeadlineSegmentText(R.string.screen_report__attacker, 3)));
		content.add(new LVETableMiddle());
		List<TableCell> attackerRow1Cells = new ArrayList<>();
		attackerRow1Cells.add(new TableCellIcon(R.drawable.icon_unit_attribute_attack_small));
        attackerCharacterNameCell = new TableCellTwoLinesWithButton(R.drawable.icon_player, TW2Utilities.getString(R.string.screen_report__attacker), "", 3);
		attackerRow1Cells.add(attackerCharacterNameCell);
		attackerRow1Cells.add(new TableCellIcon(R.drawable.icon_village));
        attackerVillageNameCell = new TableCellTwoLinesWithButton(R.drawable.icon_jump, TW2Utilities.getString(R.string.screen_report__attacker_village), "", 3);
		attackerRow1Cells.add(attackerVillageNameCell);
		// Copies the cells into an array of exact size because the row constructor takes an array.
		TableCell[] attackerRow1Array = new TableCell[attackerRow1Cells.size()];
		attackerRow1Cells.toArray(attackerRow1Array);
		content.add(new LVETableRowCellBased(attackerRow1Array));
		content.add(new LVETableFooter());
		content.add(new LVETableSpace());
		//---------------------------------------------------------------- DEFENDER
		content.add(new LVETableHeader());
		content.add(new LVETableHeadline(new TableHeadlineSegmentText(R.string.screen_report__defender, 3)));
		content.add(new LVETableMiddle());
		List<TableCell> defenderRow1Cells = new ArrayList<>();
		defenderRow1Cells.add(new TableCellIcon(R.drawable.icon_unit_attribute_attack_small));
        defenderCharacterNameCell = new TableCellTwoLinesWithButton(R.drawable.icon_player, TW2Utilities.getString(R.string.screen_report__defender), "", 3);
		defenderRow1Cells.add(defenderCharacterNameCell);
		defenderRow1Cells.add(new TableCellIcon(R.drawable.icon_village));
        defenderVillageNameCell = new TableCellTwoLinesWithButton(R.drawable.icon_jump, TW2Utilities.getString(R.string.screen_report__defender_village), "", 3);
		defenderRow1Cells.add(defenderVillageNameCell);
		TableCell[] defenderRow1Array = new TableCell[defenderRow1Cells.size()];
		defenderRow1Cells.toArray(defenderRow1Array);
		content.add(new LVETableRowCellBased(defenderRow1Array));
		content.add(new LVETableFooter());

		// Only the player section is added at this point; units, buildings and resources are only
		// stored in fields and are inserted later by fillContent.
		contentElements.add(content);

		//---------------------------------------------------------------- BUILDINGS
		buildingContent = new ArrayList<>();

		buildingContent.add(new LVETableSpace());
		buildingContent.add(new LVETableHeader());
		// Shared by the headline and every building row so their columns match: the building
		// column gets weight 5 and the level column weight 1.
		float[] buildingTableWeights = {5f, 1f};
		buildingContent.add(new LVETableHeadlineCellBased(
			buildingTableWeights,
			new TableHeadlineSegmentText(R.string.screen_report_spy__building, 3),
			new TableHeadlineSegmentText(R.string.screen_report_spy__level)
		));
		buildingContent.add(new LVETableMiddle());

		// One row per building type, in values order; each level cell is also appended to
		// buildingLevelTexts at the matching index.
		for (GameEntityTypes.Building building : GameEntityTypes.Building.values) {
			TableCellIconWithText buildingIconWithText = new TableCellIconWithText(building.getBuildQueueProgressIconResourceID(), building.toLocalizedName(), -1, true);
			// Starts empty; fillContent sets the building's level here.
			TableCellSingleLine buildingLevelText = new TableCellSingleLine("", 17);
			buildingLevelText.setTextColor(v.getResources().getColor(R.color.font_color_black));
			buildingLevelTexts.add(buildingLevelText);
			buildingContent.add( new LVETableRowCellBased(buildingTableWeights,
				new TableCell[]{
					buildingIconWithText,
					buildingLevelText	
				}
			) );
		}

		//------------------------------------------------------------------------- UNITS
		unitContent = new ArrayList<>();

		unitContent.add(new LVETableSpace());
		unitContent.add(new LVETableHeader());
		unitContent.add(new LVETableHeadline(new TableHeadlineSegmentText(R.string.screen_report_spy__units, 3)));
		unitContent.add(new LVETableMiddle());

		List<TableCell> attackerRow2Cells = new ArrayList<>();

		// Tablets label the unit row with text, phones with an icon; on phones a legend explaining
		// the icons is added further down.
		if (TW2Utilities.isTablet()) {
			attackerRow2Cells.add(new TableCellSingleLine(R.string.screen_report__unit));
		} else {
			attackerRow2Cells.add(new TableCellMultipleIcons(R.drawable.icon_units_phone));
		}
		// One slot for the label column plus one for each army unit. Index 0 gets width 0 and
		// weight 1; each unit slot gets PORTRAIT_WIDTH and weight 0. With, say, 12 army units both
		// arrays hold 13 entries.
		float[] widths = new float[GameEntityTypes.Unit.ARMY_UNITS.size() + 1];
		float[] weights = new float[GameEntityTypes.Unit.ARMY_UNITS.size() + 1];

		widths[0] = 0f;
		weights[0] = 1f;

		// First row -> unit portraits
		for (int u = 0; u < GameEntityTypes.Unit.ARMY_UNITS.size(); u++) {
			GameEntityTypes.Unit unit = GameEntityTypes.Unit.ARMY_UNITS.get(u);
			TableHeadlineSegmentImage unitImage = new TableHeadlineSegmentImage(unit.getUnitIconResourceID());
			attackerRow2Cells.add(unitImage);
			// Keeps the portrait so fillContent can grey it out when the report shows none of this
			// unit.
			attackerUnitPortraitCells[u] = unitImage;
			widths[u + 1] = PORTRAIT_WIDTH;
			weights[u + 1] = 0f;
		}
		TableCell[] attackerRow2Array = new TableCell[attackerRow2Cells.size()];
		attackerRow2Cells.toArray(attackerRow2Array);
		// The same weights and widths arrays are passed to the amount row below, which keeps each
		// amount under its portrait.
		unitContent.add(new LVETableRowCellBased(weights, widths, attackerRow2Array));


		// Second row -> unit statistics
		List<TableCell> attackerRow3Cells = new ArrayList<>();

		// The label column of the amount row names the three lines: in village, away, total.
		// Phones show icons instead of text.
		if (TW2Utilities.isTablet()) {
			attackerRow3Cells.add(new TableCellWithThreeLinesOfText(TW2Utilities.getString(R.string.screen_report_spy__in_town),
					TW2Utilities.getString(R.string.screen_report_spy__away), TW2Utilities.getColor(R.color.font_color_black),
					TW2Utilities.getString(R.string.screen_report_spy__total), TW2Utilities.getColor(R.color.font_color_black)));
		} else {
			attackerRow3Cells.add(new TableCellWithThreeLinesOfIcons(R.drawable.icon_units_invillage_phone, R.drawable.icon_units_outofvillage_phone, R.drawable.icon_units_total_phone));
		}

		for(int u = 0; u < GameEntityTypes.Unit.ARMY_UNITS.size(); u++) {
			// Placeholder cell with empty lines; fillContent sets all three lines and their
			// colours for unit u.
			TableCellWithThreeLinesOfText unitStatistic = new TableCellWithThreeLinesOfText("",
					"", TW2Utilities.getColor(R.color.font_color_red_dark), "", TW2Utilities.getColor(R.color.font_color_black), 17);
			unitStatistic.setTextSize(12);
			unitStatistic.setSecondaryTextColor(TW2Utilities.getColor(R.color.font_color_black));
			attackerUnitAmountCells[u] = unitStatistic;
			attackerRow3Cells.add(unitStatistic);
		}
		TableCell[] attackerRow3Array = new TableCell[attackerRow3Cells.size()];
		attackerRow3Cells.toArray(attackerRow3Array);
		LVETableRowCellBased unitAmountRow = new LVETableRowCellBased(weights, widths, attackerRow3Array);
		unitContent.add(unitAmountRow);

		// Phones get a legend row after the unit table that pairs each icon with its text, because
		// the unit rows there show icons only.
		if (!TW2Utilities.isTablet()) {
			// Unit Icons
			final TableCellBattleReportLegendary unit = new TableCellBattleReportLegendary(
					R.drawable.icon_units_phone,
					"= " + TW2Utilities.getString(R.string.screen_report_spy__units),
					-1
			);
			final TableCellBattleReportLegendary amount = new TableCellBattleReportLegendary(
					R.drawable.icon_units_invillage_phone,
					"= " + TW2Utilities.getString(R.string.screen_report_spy__in_town),
					-1
			);
			final TableCellBattleReportLegendary losses = new TableCellBattleReportLegendary(
					R.drawable.icon_units_outofvillage_phone,
					"= " + TW2Utilities.getString(R.string.screen_report_spy__away),
					-1
			);
			final TableCellBattleReportLegendary reserves = new TableCellBattleReportLegendary(
					R.drawable.icon_units_total_phone,
					"= " + TW2Utilities.getString(R.string.screen_report_spy__total),
					-1
			);

			unitContent.add(new LVETableSpace());
			unitContent.add(new LVETableHeader());
			unitContent.add(new LVETableRowCellBased(new TableCell[] { unit, amount, losses, reserves }));
			unitContent.add(new LVETableFooter());
		}

		//------------------------------------------------------------------------- RESOURCES
		resourcesContent = new ArrayList<>();

		resourcesContent.add(new LVETableSpace());
		resourcesContent.add(new LVETableHeader());
		TableCellSingleLine haulHeadline = new TableCellSingleLine(R.string.screen_report__full_haul);

		// Haul cells start empty and get the defender's wood, clay and iron amounts when the
		// report includes resources.
		woodHaul = new TableCellIconWithText(R.drawable.icon_resource_wood, "", 19);
		clayHaul = new TableCellIconWithText(R.drawable.icon_resource_clay, "", 19);
		ironHaul = new TableCellIconWithText(R.drawable.icon_resource_iron, "", 19);

		resourcesContent.add(new LVETableRowCellBased(new TableCell[] { haulHeadline, woodHaul, clayHaul, ironHaul }));
		resourcesContent.add(new LVETableFooter());

		//---------------------------------------------------------------- SPIES
		spyContent = new ArrayList<>();

		spyContent.add(new LVETableSpace());
		spyContent.add(new LVETableHeader());
		spyContent.add(new LVETableHeadline(new TableHeadlineSegmentText(R.string.screen_report_spy__spies, 3)));
		spyContent.add(new LVETableMiddle());

		// First spy row: in fillContent it shows the attacker's counts, or the defender's when the
		// attacker sent no scouts.
		attSpySentAmountText = new TableCellSingleLine(-1);
		attSpyDiedAmountText = new TableCellSingleLine(-1);
		spyContent.add(new LVETableRowCellBased(new TableCell[] { attSpySentAmountText, attSpyDiedAmountText }));

		defSpySentAmountText = new TableCellSingleLine(-1);
		defSpyDiedAmountText = new TableCellSingleLine(-1);
		// Second spy row, with the defender's counts; fillContent leaves it in spyContent only
		// when the selected character is the defender and the defender won.
		defenderSpiesRow = new LVETableRowCellBased(new TableCell[] { defSpySentAmountText, defSpyDiedAmountText });

		spyContent.add(defenderSpiesRow);
		spyContent.add(new LVETableFooter());
		// The spy section is the second list added, so it starts at index 1 before fillContent
		// inserts the optional sections in front of it.
		contentElements.add(spyContent);
		//------------------------------------------------------------------------- Sabotage Building
		sabotageBuildingContent = new ArrayList<>();

		sabotageBuildingContent.add(new LVETableSpace());
		sabotageBuildingContent.add(new LVETableHeader());
		sabotageBuildingContent.add(new LVETableHeadlineCellBased(
				new TableHeadlineSegmentText(R.string.screen_report_spy__affected_building),
				new TableHeadlineSegmentText(R.string.screen_report_spy__level_before),
				new TableHeadlineSegmentText(R.string.screen_report_spy__level_after)
		));

		// Icon and text are placeholders until fillContent sets the sabotaged building's icon and
		// name.
		sabotageBuildingIconWithName = new TableCellIconWithText(-1, -1);

		sabotageBuildingLevelBeforeText = new TableCellSingleLine();
		sabotageBuildingLevelAfterText = new TableCellSingleLine();

		tableRowSabotage = new LVETableRowCellBased(new TableCell[]{
				sabotageBuildingIconWithName,
				sabotageBuildingLevelBeforeText,
				sabotageBuildingLevelAfterText
		});
		sabotageBuildingContent.add(tableRowSabotage);
		sabotageBuildingContent.add(new LVETableFooter());

	}

	@Override
	public boolean fillContent(final ModelReportView report) {
		// Set to true only when a section or the defender spy row is added or removed; a change to
		// text alone leaves it false.
		boolean layoutChanged = false;
		final ModelReportScouting reportScoutingData = report.ReportScouting;
		// Without scouting data nothing is changed and false is returned.
		if (reportScoutingData != null) {
			// Players and Villages
			// Attacker Village / Character
			attackerCharacterNameCell.setLine2(reportScoutingData.attCharacterName);
			// The listener is replaced on every fill and captures this report's data, so a click
			// opens the profile of the character in the report currently shown.
			attackerCharacterNameCell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					Otto.getBus().post(new EventOpenScreen(ScreenCharacterProfile.class, new ScreenCharacterProfile.OpenCharacterProfileParameter(reportScoutingData.attCharacterId), false));
				}
			});

			attackerVillageNameCell.setLine2(reportScoutingData.attVillageName);
			attackerVillageNameCell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
                    // Pans the map to the attacker village, then posts two close-screen events in
                    // a row.
                    Otto.getBus().post(new EventPanToVillage(reportScoutingData.attVillageId, false));

                    Otto.getBus().post(new EventCloseScreen());
                    Otto.getBus().post(new EventCloseScreen());
				}
			});

			// Defender Village / Character
			defenderCharacterNameCell.setLine2(reportScoutingData.defCharacterName);
			defenderCharacterNameCell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					Otto.getBus().post(new EventOpenScreen(ScreenCharacterProfile.class, new ScreenCharacterProfile.OpenCharacterProfileParameter(reportScoutingData.defCharacterId), false));
				}
			});

			defenderVillageNameCell.setLine2(reportScoutingData.defVillageName);
			defenderVillageNameCell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
                    Otto.getBus().post(new EventPanToVillage(reportScoutingData.defVillageId, false));

                    Otto.getBus().post(new EventCloseScreen());
                    Otto.getBus().post(new EventCloseScreen());
				}
			});

			// unit content
			int indexToInsert = 1;
			// Unit details are shown only for a units command that the defender did not win. A
			// command has one type, so at most one of the unit and building sections can be shown.
			if (reportScoutingData.getCommandType() == GameEntityTypes.SpyCommandType.units && !report.ReportScouting.defWon) {
				if (!contentElements.contains(unitContent)) {
					contentElements.add(1, unitContent);
					layoutChanged = true;
				}
				indexToInsert++;

				for (int u = 0; u < GameEntityTypes.Unit.ARMY_UNITS.size(); u++) {
					// In-village and away counts come from the defender's troops as listed in the
					// report.
					int unitsOfTypeInVillage = reportScoutingData.getDefUnitsVillage(GameEntityTypes.Unit.ARMY_UNITS.get(u));
					int unitsOfTypeOutsideVillage = reportScoutingData.getDefUnitsAway(GameEntityTypes.Unit.ARMY_UNITS.get(u));

					boolean unitsFound = unitsOfTypeInVillage > 0 | unitsOfTypeOutsideVillage > 0;

					// A portrait is shown in greyscale when the report lists none of that unit,
					// either in the village or away.
					attackerUnitPortraitCells[u].setGrayscale(!unitsFound);

					if (unitsFound) {
						attackerUnitAmountCells[u].setText(StringUtil.formatAmount(unitsOfTypeInVillage));
						// Each line is coloured with the highlight colour when its value is zero
						// and black otherwise. For example, 5 in the village and 0 away gives "5"
						// in black, "0" highlighted, and a total of "5" in black.
						attackerUnitAmountCells[u].setTextColor(TW2Utilities.getColor(unitsOfTypeInVillage == 0 ? R.color.font_color_value_highlight : R.color.font_color_black));
						attackerUnitAmountCells[u].setSublineText(StringUtil.formatAmount(unitsOfTypeOutsideVillage));
						attackerUnitAmountCells[u].setSecondaryTextColor(TW2Utilities.getColor(unitsOfTypeOutsideVillage == 0 ? R.color.font_color_value_highlight : R.color.font_color_black));
						attackerUnitAmountCells[u].setThirdLineText(StringUtil.formatAmount(unitsOfTypeInVillage + unitsOfTypeOutsideVillage));
						attackerUnitAmountCells[u].setThirdLineTextColor(TW2Utilities.getColor(unitsOfTypeInVillage + unitsOfTypeOutsideVillage == 0 ? R.color.font_color_value_highlight : R.color.font_color_black));
					} else {
						// With no units found, all three lines read "0" in the highlight colour,
						// which overwrites values left from an earlier report.
						attackerUnitAmountCells[u].setText("0");
						attackerUnitAmountCells[u].setTextColor(TW2Utilities.getColor(R.color.font_color_value_highlight));
						attackerUnitAmountCells[u].setSublineText("0");
						attackerUnitAmountCells[u].setSecondaryTextColor(TW2Utilities.getColor(R.color.font_color_value_highlight));
						attackerUnitAmountCells[u].setThirdLineText("0");
						attackerUnitAmountCells[u].setThirdLineTextColor(TW2Utilities.getColor(R.color.font_color_value_highlight));
					}
				}
			} else if (contentElements.contains(unitContent)) {
				contentElements.remove(unitContent);
				layoutChanged = true;
			}

			// building content
			if (reportScoutingData.getCommandType() == GameEntityTypes.SpyCommandType.buildings && !report.ReportScouting.defWon) {
				if (!contentElements.contains(buildingContent)) {
					// Inserted at indexToInsert, which is 1 here because the unit section cannot
					// be shown at the same time.
					contentElements.add(indexToInsert, buildingContent);
					layoutChanged = true;
				}
				indexToInsert++;

				final Map<GameEntityTypes.Building, Integer> defBuildings = reportScoutingData.getAllDefBuildings();
				// Relies on buildingLevelTexts being in Building.values order. Concatenating with
				// "" turns the Integer into text, so a building missing from the map is rendered
				// as "null".
				for (int b = 0; b < GameEntityTypes.Building.values.length; b++) {
					buildingLevelTexts.get(b).setText("" + defBuildings.get(GameEntityTypes.Building.values[b]));
				}
				// Resources appear only with the building section, right after it, and only when
				// the report includes defResources. For example, buildings at index 1 put
				// resources at 2 and move indexToInsert to 3.
				if (reportScoutingData.defResources != null) {
					if (!contentElements.contains(resourcesContent)) {
						contentElements.add(indexToInsert, resourcesContent);
						layoutChanged = true;
					}
					indexToInsert++;

					woodHaul.setText(StringUtil.formatAmount(reportScoutingData.defResources.wood));
					clayHaul.setText(StringUtil.formatAmount(reportScoutingData.defResources.clay));
					ironHaul.setText(StringUtil.formatAmount(reportScoutingData.defResources.iron));
				} else if (contentElements.contains(resourcesContent)) {
					contentElements.remove(resourcesContent);
					layoutChanged = true;
				}
			} else {
				if (contentElements.contains(buildingContent)) {
					contentElements.remove(buildingContent);
					layoutChanged = true;
				}
				if (contentElements.contains(resourcesContent)) {
					contentElements.remove(resourcesContent);
					layoutChanged = true;
				}
			}

		//------------------------------------------------------------------------- Spies
			boolean isDefender = (report.ReportScouting.defCharacterId == State.get().getSelectedCharacterId() && report.ReportScouting.defWon);
			if(isDefender) {
				attSpySentAmountText.setText(TW2Utilities.getString(R.string.screen_report_spy__att_sent_spies, StringUtil.formatAmount(reportScoutingData.attScouts)));
				attSpyDiedAmountText.setText(TW2Utilities.getString(R.string.screen_report_spy__att_deceased_spies, StringUtil.formatAmount(reportScoutingData.attLosses)));
				defSpySentAmountText.setText(TW2Utilities.getString(R.string.screen_report_spy__def_sent_spies, StringUtil.formatAmount(reportScoutingData.defScouts)));
				defSpyDiedAmountText.setText(TW2Utilities.getString(R.string.screen_report_spy__def_deceased_spies, StringUtil.formatAmount(reportScoutingData.defLosses)));
				if (!spyContent.contains(defenderSpiesRow)) {
					// Inserting at size() - 1 keeps the footer as the last element of the spy
					// section.
					spyContent.add(spyContent.size() - 1, defenderSpiesRow);
					layoutChanged = true;
				}
			} else {
				if(spyContent.contains(defenderSpiesRow)) {
					spyContent.remove(defenderSpiesRow);
					layoutChanged = true;
				}

				// If the attacker sent at least one scout, the first row shows the attacker's sent
				// and lost counts; otherwise it shows the defender's counts.
				final boolean isDefenderSpies = reportScoutingData.attScouts > 0;
				if(isDefenderSpies) {
					attSpySentAmountText.setText(TW2Utilities.getString(R.string.screen_report_spy__att_sent_spies, StringUtil.formatAmount(reportScoutingData.attScouts)));
					attSpyDiedAmountText.setText(TW2Utilities.getString(R.string.screen_report_spy__att_deceased_spies, StringUtil.formatAmount(reportScoutingData.attLosses)));
				}else {
					attSpySentAmountText.setText(TW2Utilities.getString(R.string.screen_report_spy__def_sent_spies, StringUtil.formatAmount(reportScoutingData.defScouts)));
					attSpyDiedAmountText.setText(TW2Utilities.getString(R.string.screen_report_spy__def_deceased_spies, StringUtil.formatAmount(reportScoutingData.defLosses)));
				}

			}

			// Moves past the spy section, which sits after any inserted unit, building and
			// resource sections. For example, with the unit section shown, units are at 1, spies
			// at 2, and sabotage goes to 3; with buildings and resources shown, sabotage goes to
			// 4.
			indexToInsert++;
		//------------------------------------------------------------------------- Sabotage Building
			if(reportScoutingData.isSabotage && reportScoutingData.getDefBuildingType() != null ) {
				if (!contentElements.contains(sabotageBuildingContent)) {
					contentElements.add(indexToInsert, sabotageBuildingContent);
					layoutChanged = true;
				}
				GameEntityTypes.Building sabotageBuilding = reportScoutingData.getDefBuildingType();
				int sabotageBuildingLevel = reportScoutingData.defBuildingLevel;
				sabotageBuildingIconWithName.setIconImageResourceId(sabotageBuilding.getBuildQueueProgressIconResourceID());
				sabotageBuildingIconWithName.setText(sabotageBuilding.toLocalizedName());
				// The report holds the level after sabotage, so "before" is computed as one
				// higher. For example, defBuildingLevel 4 shows 5 before and 4 after.
				sabotageBuildingLevelBeforeText.setText(StringUtil.formatAmount(sabotageBuildingLevel + 1));
				sabotageBuildingLevelAfterText.setText(StringUtil.formatAmount(sabotageBuildingLevel));
			} else if (contentElements.contains(sabotageBuildingContent)) {
				contentElements.remove(sabotageBuildingContent);
				layoutChanged = true;
			}
		}
		return layoutChanged;
	}

	@Override
	public int getReportIconIDForHeadline(ModelReportView report) {
		// Every scouting report uses the same headline icon, whatever its contents.
		return R.drawable.preset_icon_10;
	}
}
