/*
 * Shows one hospital patient as a table row: a progress cell with two buttons, four unit-count
 * cells, and a trailing cell that holds only layout. The no-argument constructor builds the cells
 * in a fixed order and then keeps typed references to them by index. updateValues pushes a
 * patient's timer, report text, ids and counts into those cached cells.
 */
package com.soldelin.tw2.ui.screen.village.hospital;

import com.soldelin.tw2.model.ModelPatient;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleValue;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellWithLayoutOnly;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;

public class LVETableRowCellBasedHospital extends LVETableRowCellBased {

    protected TableCellProgressbarWithTwoButtonsHospital cellProgress;
    protected TableCellSingleValue cellSpear;
    protected TableCellSingleValue cellSword;
    protected TableCellSingleValue cellAxe;
    protected TableCellSingleValue cellArcher;

    /**
     * This constructor leaves the cached cell fields unset, so any caller using it must assign
     * them before updateValues runs.
     */
    public LVETableRowCellBasedHospital(float[] pWeights, float[] pWidth, TableCell... pCells) {
        super(pWeights, pWidth, pCells);
    }

    public LVETableRowCellBasedHospital() {
        super(ScreenBuildingHospital.WEIGHTS, ScreenBuildingHospital.WIDTH, new TableCellProgressbarWithTwoButtonsHospital(),
                new TableCellSingleValue(), new TableCellSingleValue(),
                new TableCellSingleValue(), new TableCellSingleValue(), new TableCellWithLayoutOnly());

        // The casts depend on the order of cells passed to super: index 0 is the progress cell and
        // 1 to 4 are the spear, sword, axe and archer counts. The layout-only cell at index 5 is
        // not cached.
        this.cellProgress = (TableCellProgressbarWithTwoButtonsHospital) this.getCell(0);
        this.cellSpear = (TableCellSingleValue) this.getCell(1);
        this.cellSword = (TableCellSingleValue) this.getCell(2);
        this.cellAxe = (TableCellSingleValue) this.getCell(3);
        this.cellArcher = (TableCellSingleValue) this.getCell(4);
    }

    /**
     * patient must not be null, because its id and unit counts are read directly.
     */
    public void updateValues(int secondsLeft, String hospitalizedReport, ModelPatient patient, int reportID) {
        this.cellProgress.setProgress(secondsLeft);
        this.cellProgress.setText(hospitalizedReport);
        this.cellProgress.setPatientID(patient.id);
        this.cellProgress.setReportID(reportID);

        this.cellSpear.changeValue(patient.spear);
        this.cellSword.changeValue(patient.sword);
        this.cellAxe.changeValue(patient.axe);
        this.cellArcher.changeValue(patient.archer);
    }
}
