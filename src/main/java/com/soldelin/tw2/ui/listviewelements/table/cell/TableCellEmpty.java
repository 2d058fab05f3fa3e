/*
 * Blank spacer cell. Its plain View also serves as its own holder, and updateView has nothing to
 * refresh.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soldelin.tw2.TW2Utilities;

public class TableCellEmpty implements TableCell<View> {
    private int height;

    public TableCellEmpty() {
        this(0);
    }

    public TableCellEmpty(int height) {
        this.height = height;
    }

    @Override
    public Pair<View, View> createView(Context context, ViewGroup parent) {
        View v = new View(context);
        // Width 0 with weight 1 makes the spacer share leftover width in a horizontal
        // LinearLayout. The height is converted from dp, and the default constructor gives 0.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                0,
                TW2Utilities.convertDpToPixel(height, context),
                1
        );
        v.setLayoutParams(p);
        return new Pair<>(v, v);
    }

    @Override
    public void updateView(Context context, View v) {

    }
}
