/*
 * Shows how many hospital beds are in use and builds a patient table whose columns depend on the
 * patients. The bed count is refreshed on every update. The patient rows are rebuilt only when the
 * patients array is a different object from the one already shown, and the old rows are taken out
 * of content before the new ones go in. One patient with any cavalry switches every row to the
 * seven-unit layout.
 */
package com.soldelin.tw2.ui.screen.village.hospital;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.model.ModelPatient;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIcon;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadlineCellBased;
import com.soldelin.tw2.ui.screen.village.AbstractScreenBuilding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The hospital: its beds in use and its patients with their wounded units. Infantry has a column
 * each; the cavalry columns are shown once a patient has cavalry.
 */
public class ScreenBuildingHospital extends AbstractScreenBuilding<Object> {

	/** Patient rows: the state, spear, sword, axe and archer, the research note. */
	public static final float[] WEIGHTS = new float[]{3f, 1f, 1f, 1f, 1f, 3f};
	public static final float[] WIDTH = new float[]{0f, 0f, 0f, 0f, 0f, 0f};
	/** Patient rows with cavalry: the state and seven units. */
	public static final float[] WEIGHTS_RESEARCHED = new float[]{3f, 1f, 1f, 1f, 1f, 1f, 1f, 1f};
	public static final float[] WIDTH_RESEARCHED = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};

	private static final GameEntityTypes.Unit[] UNITS = {GameEntityTypes.Unit.spear, GameEntityTypes.Unit.sword, GameEntityTypes.Unit.axe,
			GameEntityTypes.Unit.archer, GameEntityTypes.Unit.light_cavalry, GameEntityTypes.Unit.mounted_archer, GameEntityTypes.Unit.heavy_cavalry};

	private final TableCellSingleLine bedsCell = new TableCellSingleLine("");
	private final List<ListViewElement> patientRows = new ArrayList<ListViewElement>();
	private ModelPatient[] shownPatients;

	@Override
	protected void createContent() {
		addTable(R.string.building_hospital__beds, Collections.singletonList(createValueRow(R.string.building_hospital__beds_in_use, bedsCell)));
	}

	@Override
	protected boolean updateContent() {
		// Until the patients arrive, nothing is shown and false is returned.
		if (hospitalPatients == null) {
			return false;
		}
		bedsCell.setText(hospitalPatients.beds_in_use + " / " + hospitalPatients.beds_max);
		// This is an identity check: if it is the same array, the rows are already current and
		// false is returned.
		if (hospitalPatients.patients == shownPatients) {
			return false;
		}
		shownPatients = hospitalPatients.patients;
		// patientRows tracks the rows from the last build, so exactly those can be removed from
		// the shared content list.
		content.removeAll(patientRows);
		patientRows.clear();

		boolean withCavalry = false;
		for (ModelPatient patient : shownPatients) {
			// For example, one patient with 2 mounted archers and no other cavalry sets
			// withCavalry for the whole table.
			withCavalry |= patient.light_cavalry + patient.mounted_archer + patient.heavy_cavalry > 0;
		}
		// Without cavalry, only the first four entries of UNITS get columns.
		int unitColumns = withCavalry ? UNITS.length : 4;
		List<TableCell> headlineCells = new ArrayList<TableCell>();
		headlineCells.add(new TableCellSingleLine(TW2Utilities.getString(R.string.building_hospital__patients)));
		for (int i = 0; i < unitColumns; i++) {
			headlineCells.add(new TableCellIcon(UNITS[i].getUnitIconResourceID()));
		}
		// The extra empty headline cell fills the sixth weight: 1 + 4 + 1 = 6. The cavalry layout
		// has 1 + 7 = 8 cells to match WEIGHTS_RESEARCHED.
		if (!withCavalry) {
			headlineCells.add(new TableCellSingleLine(""));
		}
		TableManager table = new TableManager(new LVETableHeadlineCellBased(withCavalry ? WEIGHTS_RESEARCHED : WEIGHTS,
				withCavalry ? WIDTH_RESEARCHED : WIDTH, headlineCells.toArray(new TableCell[headlineCells.size()])));
		for (ModelPatient patient : shownPatients) {
			LVETableRowCellBasedHospital row = withCavalry ? new LVETableRowCellBasedHospitalResearched() : new LVETableRowCellBasedHospital();
			// Each row starts with the patient's state: healed or in treatment.
			row.updateValues(0, TW2Utilities.getString(patient.healed ? R.string.building_hospital__healed : R.string.building_hospital__in_treatment),
					patient, 0);
			table.add(row);
		}
		// The table's elements are saved in patientRows before they join content, so the next
		// rebuild can remove them.
		patientRows.addAll(table.getElements());
		content.addAll(patientRows);
		return true;
	}
}
