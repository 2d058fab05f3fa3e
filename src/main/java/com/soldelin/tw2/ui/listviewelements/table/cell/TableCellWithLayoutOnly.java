/*
 * Inflates a fixed layout that has no data to bind. The inflated view also serves as its own
 * holder, so updateView has nothing to do.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;

public class TableCellWithLayoutOnly implements TableCell<View> {

  private static final int LAYOUT_ID = R.layout.screen_component_table_cell_research_needed;

  @Override
  public Pair<View, View> createView(Context context, ViewGroup parent) {
    View view = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);

    // The same root view is returned as both the cell view and its holder.
    return new Pair<View, View>(view, view);
  }

  @Override
  public void updateView(Context context, View viewHolder) {
    // nothing to do here
  }
}
