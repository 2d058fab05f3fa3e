/*
 * Draws an ordinary cell-based table row whose background depends on its state and position. A
 * highlight flag beats joined rows, and only unjoined, unhighlighted rows alternate between two
 * striped backgrounds by index.
 */
package com.soldelin.tw2.ui.listviewelements.table.row;

import android.content.Context;
import android.widget.LinearLayout;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.x9p.graphics.X9PDrawableUtil;

public class LVETableRowCellBased extends LVETableRowOrHeadline {
    /**
     * Defaults to false. setHighlighted only stores the value, so it shows up the next time
     * setRowBackground runs.
     */
    private boolean isHighlighted;

    public LVETableRowCellBased(boolean joinRows, TableCell... cells) {
        super(joinRows, cells);
    }

    public LVETableRowCellBased(boolean joinRows, boolean isClickable, TableCell... cells) {
        super(joinRows, isClickable, cells);
    }

    public LVETableRowCellBased(float[] pWeights, TableCell... cells) {
        super(pWeights, cells);
    }

    public LVETableRowCellBased(boolean pJoinRows, boolean pJoinCells, float[] pWeights, TableCell... cells) {
        super(pJoinRows, pJoinCells, pWeights, cells);
    }

    public LVETableRowCellBased(TableCell... cells) {
        super(false, cells);
    }

    public LVETableRowCellBased(float[] pWeights, float[] pWidth, TableCell... cells) {
        super(pWeights, pWidth, cells);
    }

    @Override
    protected void setRowBackground(Context context, LinearLayout rowRootView, int indexInTable) {
        // The order of the checks sets precedence: a highlighted row ignores joinRows and its
        // index.
        if (this.isHighlighted) {
            X9PDrawableUtil.setAsBackgroundResource(context.getResources(), rowRootView, R.drawable.table_cell_highlighted_bg_w_border_patch);
        } else if (this.joinRows) {
            X9PDrawableUtil.setAsBackgroundResource(context.getResources(), rowRootView, R.drawable.table_cell_bg_joint_cells_patch);
        } else {
            // Index 1 gives 1 % 2 = 1 > 0, so it uses the even drawable. Index 0 gives 0, so it
            // uses the odd drawable. A negative odd index such as -1 gives -1, which also falls to
            // the odd drawable.
            final boolean isEvenRow = indexInTable % 2 > 0;

            final int backgroundDrawableID = isEvenRow ?
                    R.drawable.table_cell_even_bg_w_border_patch :
                    R.drawable.table_cell_odd_bg_w_border_patch;

            X9PDrawableUtil.setAsBackgroundResource(context.getResources(), rowRootView, backgroundDrawableID);
        }
    }

    public void setHighlighted(boolean enabled) {
        isHighlighted = enabled;
    }
}
