/*
 * A table row that wraps one recruiting-panel cell and returns false from isReusableView.
 */
package com.soldelin.tw2.ui.screen.village.barracks;

import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;

public class LVERecruitingPanel extends LVETableRowCellBased {
    public LVERecruitingPanel(TableCellRecruitingPanel recruitingCell) {
        super(recruitingCell);
    }

    @Override
    public boolean isReusableView() {
        return false;
    }
}
