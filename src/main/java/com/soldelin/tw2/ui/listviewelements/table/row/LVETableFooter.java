/*
 * Supplies a fixed table footer row: it inflates one layout and has nothing to bind per position.
 */
package com.soldelin.tw2.ui.listviewelements.table.row;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;

public class LVETableFooter implements ListViewElement<View> {

    @Override
    public Pair<View, View> createView(Context context, ViewGroup viewGroup) {
        // With attachToRoot false, the parent only provides layout parameters, and the returned
        // view is not yet attached.
        View newView = LayoutInflater.from(context).inflate(R.layout.screen_component_table_footer, viewGroup, false);

        return new Pair<>(newView, newView);
    }

    @Override
    public void updateView(Context context, View viewHolder, int indexInGroup) {
        // nothing to do here
    }

    @Override
    public boolean isReusableView() {
        return true;
    }
}
