/*
 * Builds a table headline from one or more text segments on top of the cell-based headline row.
 * Every constructor first hands the segments to the superclass. It then copies them back through
 * getCell into a typed array, so the text can later be changed with setFirstHeadlineSegmentText.
 */
package com.soldelin.tw2.ui.listviewelements.table.row;

import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentText;

/**
 * this is a headline for a table.
 */
public class LVETableHeadline extends LVETableHeadlineCellBased {

    /**
     * Holds the same cell objects as the superclass, in the same order, typed as text segments.
     */
    private TableHeadlineSegmentText[] headlineCells;

    public LVETableHeadline(int textID) {
        super(new TableHeadlineSegmentText(textID));
        headlineCells = new TableHeadlineSegmentText[1];
        // The cast relies on getCell(0) returning the segment just passed to super. Any other cell
        // type would raise ClassCastException here.
        headlineCells[0] = (TableHeadlineSegmentText) this.getCell(0);
    }

    public LVETableHeadline(String text) {
        super(new TableHeadlineSegmentText(text));
        headlineCells = new TableHeadlineSegmentText[1];
        headlineCells[0] = (TableHeadlineSegmentText) this.getCell(0);
    }

    /**
     * Does nothing when headlineCells was never filled.
     */
    public void setFirstHeadlineSegmentText(String text) {
        // The checks also cover an empty segment array, where index 0 does not exist.
        if (headlineCells != null && headlineCells.length > 0 && headlineCells[0] != null) {
            headlineCells[0].setText(text);
        }
    }

    public LVETableHeadline(TableHeadlineSegmentText[] tableHeadlineCells, float[] weights, float[] widths) {
        super(weights, widths, tableHeadlineCells);
        // The array length follows the given segments. A null array fails at .length, after super
        // has already run.
        headlineCells = new TableHeadlineSegmentText[tableHeadlineCells.length];
        for (int i = 0; i < tableHeadlineCells.length; i++) {
            // Cells are read back by index, so headlineCells[i] matches tableHeadlineCells[i] only
            // if the superclass keeps the order it was given.
            headlineCells[i] = (TableHeadlineSegmentText) getCell(i);
        }
    }

    public LVETableHeadline(TableHeadlineSegmentText[] tableHeadlineCells, float[] weights) {
        super(weights, tableHeadlineCells);
        headlineCells = new TableHeadlineSegmentText[tableHeadlineCells.length];
        for (int i = 0; i < tableHeadlineCells.length; i++) {
            headlineCells[i] = (TableHeadlineSegmentText) getCell(i);
        }
    }

    /**
     * Wraps the given segment; headlineCells keeps a typed reference so later text updates
     * need no cast.
     */
    public LVETableHeadline(TableHeadlineSegmentText segment) {
        super(segment);
        headlineCells = new TableHeadlineSegmentText[1];
        headlineCells[0] = (TableHeadlineSegmentText) this.getCell(0);
    }


}
