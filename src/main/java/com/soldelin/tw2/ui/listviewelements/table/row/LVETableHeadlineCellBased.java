/*
 * Draws a table headline row using the shared cell-based row logic. It overrides only the
 * background, so height and borders stay those of the base row.
 */
package com.soldelin.tw2.ui.listviewelements.table.row;

import android.content.Context;
import android.widget.LinearLayout;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.x9p.graphics.X9PDrawableUtil;

public class LVETableHeadlineCellBased extends LVETableRowOrHeadline {

    public LVETableHeadlineCellBased(TableCell... cells) {
        // The false matches what LVETableRowCellBased passes as joinRows in its plain cell
        // constructor.
        super(false, cells);
    }

    public LVETableHeadlineCellBased(float[] pWeights, TableCell... cells) {
        super(pWeights, cells);
    }

    public LVETableHeadlineCellBased(float[] pWeights, float[] pWidth, TableCell... cells) {
        super(pWeights, pWidth, cells);
    }

    @Override
    protected void setRowBackground(Context context, LinearLayout rowRootView, int indexInTable) {
        // indexInTable is ignored, so every headline row gets the same background regardless of
        // its position.
        X9PDrawableUtil.setAsBackgroundResource(context.getResources(), rowRootView, R.drawable.table_headline_bg_patch);
    }

}
