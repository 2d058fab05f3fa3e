/*
 * Draws the same table row as LVETableRowCellBased, with identical constructors that forward their
 * arguments unchanged. The only change is that the view reports itself as not reusable.
 */
package com.soldelin.tw2.ui.listviewelements.table.row;

import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;

/**
 * table row whose view is never reused by the list view.
 */
public class LVETableRowCellBasedNotReusable extends LVETableRowCellBased {

    public LVETableRowCellBasedNotReusable(boolean joinRows, TableCell... cells) {
        super(joinRows, cells);
    }

    public LVETableRowCellBasedNotReusable(boolean joinRows, boolean isClickable, TableCell... cells) {
        super(joinRows, isClickable, cells);
    }

    public LVETableRowCellBasedNotReusable(float[] pWeights, TableCell... cells) {
        super(pWeights, cells);
    }

    public LVETableRowCellBasedNotReusable(boolean pJoinRows, boolean pJoinCells, float[] pWeights, TableCell... cells) {
        super(pJoinRows, pJoinCells, pWeights, cells);
    }

    public LVETableRowCellBasedNotReusable(TableCell... cells) {
        // The false mirrors the no-argument-flag constructor of the parent class.
        super(false, cells);
    }

    public LVETableRowCellBasedNotReusable(float[] pWeights, float[] pWidth, TableCell... cells) {
        super(pWeights, pWidth, cells);
    }

    /**
     * This override is the class's only behaviour. Everything else, including backgrounds and
     * highlighting, comes from LVETableRowCellBased.
     */
    @Override
    public boolean isReusableView() {
        return false;
    }
}
