/*
 * A table row that hands its join, clickable and cell arguments straight to LVETableRowOrHeadline
 * and adds no state of its own.
 */
package com.soldelin.tw2.ui.screen.menu.tribe.screencontens.newsandevents;

import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowOrHeadline;

public class LVETableCellExpandableText extends LVETableRowOrHeadline {

    public LVETableCellExpandableText(boolean joinRows, boolean isClickable, TableCell... cells) {
        super(joinRows, isClickable, cells);
        getCell(0);
    }
}
