/*
 * Extends the hospital row with three more count columns for light cavalry, mounted archers and
 * heavy cavalry, sized by the researched weights and widths. Its eight cells carry no layout-only
 * cell. updateValues first fills the inherited cells and then the three new ones.
 */
package com.soldelin.tw2.ui.screen.village.hospital;

import com.soldelin.tw2.model.ModelPatient;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleValue;

public class LVETableRowCellBasedHospitalResearched extends LVETableRowCellBasedHospital {

    TableCellSingleValue cellLightCavalry;
    TableCellSingleValue cellMountedArcher;
    TableCellSingleValue cellHeavyCavalry;

    public LVETableRowCellBasedHospitalResearched() {
        super(ScreenBuildingHospital.WEIGHTS_RESEARCHED, ScreenBuildingHospital.WIDTH_RESEARCHED,
                new TableCellProgressbarWithTwoButtonsHospital(), new TableCellSingleValue(), new TableCellSingleValue(),
                new TableCellSingleValue(), new TableCellSingleValue(), new TableCellSingleValue(),
                new TableCellSingleValue(), new TableCellSingleValue());

        // The varargs super constructor leaves the inherited fields unset, so all eight cells are
        // cast and cached here. Index 0 is the progress cell, 1 to 4 the base unit counts, and 5
        // to 7 the cavalry counts.
        this.cellProgress = (TableCellProgressbarWithTwoButtonsHospital) this.getCell(0);
        this.cellSpear = (TableCellSingleValue) this.getCell(1);
        this.cellSword = (TableCellSingleValue) this.getCell(2);
        this.cellAxe = (TableCellSingleValue) this.getCell(3);
        this.cellArcher = (TableCellSingleValue) this.getCell(4);
        this.cellLightCavalry = (TableCellSingleValue) this.getCell(5);
        this.cellMountedArcher = (TableCellSingleValue) this.getCell(6);
        this.cellHeavyCavalry = (TableCellSingleValue) this.getCell(7);
    }

    @Override
    public void updateValues(int secondsLeft, String hospitalizedReport, ModelPatient patient, int reportID) {
        // The call to super sets the progress cell and the first four counts. Then only the extra
        // cavalry columns remain to be filled.
        super.updateValues(secondsLeft, hospitalizedReport, patient, reportID);
        this.cellLightCavalry.changeValue(patient.light_cavalry);
        this.cellMountedArcher.changeValue(patient.mounted_archer);
        this.cellHeavyCavalry.changeValue(patient.heavy_cavalry);
    }
}
