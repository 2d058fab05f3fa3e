/*
 * Draws a cell-based row with no background and no outer spacers. Its constructors force joinRows
 * and joinCells to true, and its background hook draws nothing. In place of dividers,
 * addInnerBorders evens out cell heights: it finds the tallest fixed height among the children and
 * stretches the other fixed-height cells to it.
 */
package com.soldelin.tw2.ui.listviewelements.table.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;

public class LVETableRowCellBasedNoBackground extends LVETableRowCellBased implements ListViewElement.NoBackground {

    public LVETableRowCellBasedNoBackground(TableCell... cells) {
        super(cells);
        // The flags are set after super returns, so they override whatever the constructor
        // arguments set.
        this.joinRows = true; // must not have a background
        this.joinCells = true; // must not have a background
    }

    public LVETableRowCellBasedNoBackground(float[] pWeights, TableCell... cells) {
        super(pWeights, cells);
        this.joinRows = true; // must not have a background
        this.joinCells = true; // must not have a background
    }

    public LVETableRowCellBasedNoBackground(float[] pWeights, float[] pWidth, TableCell... cells) {
        super(pWeights, pWidth, cells);
        this.joinRows = true; // must not have a background
        this.joinCells = true; // must not have a background
    }

    @Override
    protected void setRowBackground(Context context, LinearLayout rowRootView, int indexInTable) {
        // rows of this class have no background
    }

    @Override
    protected void addInnerBorders(Context context, LinearLayout rowRootView) {
        // Starts at 0, so if every child is MATCH_PARENT, no fixed height is found and nothing
        // gets resized.
        int maxCellHeight = 0;

        int childCount = rowRootView.getChildCount();

        for (int i = 0; i < childCount; i++) {
            int thisCellHeight = rowRootView.getChildAt(i).getLayoutParams().height;

            // WRAP_CONTENT ends the scan at once, because a fixed maximum cannot be known when one
            // cell sizes itself.
            if (thisCellHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                maxCellHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            } else if (thisCellHeight > maxCellHeight) {
                maxCellHeight = thisCellHeight;
            }
        }

        for (int i = 0; i < childCount; i++) {
            View child = rowRootView.getChildAt(i);

            // FILL_PARENT equals MATCH_PARENT. In the example above, the 40 cell becomes 60 and
            // the MATCH_PARENT cell stays as it is. If any cell is WRAP_CONTENT, every cell keeps
            // its height.
            if (child.getLayoutParams().height == ViewGroup.LayoutParams.FILL_PARENT || maxCellHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // keep the cell's own height
            } else {
                // The layout params object is changed in place, and no new params are set on the
                // child.
                child.getLayoutParams().height = maxCellHeight;
            }

            // add padding on all sides of a cell
            int existingPaddingLeft = child.getPaddingLeft() + TW2Utilities.convertDpToPixel(2, context);
            int existingPaddingTop = child.getPaddingTop() + TW2Utilities.convertDpToPixel(2, context);
            int existingPaddingRight = child.getPaddingRight() + TW2Utilities.convertDpToPixel(2, context);
            int existingPaddingBottom = child.getPaddingBottom() + TW2Utilities.convertDpToPixel(2, context);

            child.setPadding(existingPaddingLeft + child.getPaddingLeft(), existingPaddingTop + child.getPaddingTop(), existingPaddingRight + child.getPaddingRight(), existingPaddingBottom + child.getPaddingBottom());
        }
    }

    /**
     * Unlike section rows, no side spacers are added, so the cells reach the row edges.
     */
    @Override
    protected void addOuterBorders(Context context, ViewHolder viewHolder) {
        // there are no outer borders
    }

}
