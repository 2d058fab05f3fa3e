/*
 * Supplies a fixed divider row for the list: it inflates one layout, keeps no state and binds
 * nothing per position.
 */
package com.soldelin.tw2.ui.listviewelements.table.row;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;

public class LVEDivider implements ListViewElement<View> {

    @Override
    public Pair<View, View> createView(Context context, ViewGroup viewGroup) {
        // With attachToRoot false, the parent only supplies layout parameters; the list is left to
        // attach the view itself.
        View newView = LayoutInflater.from(context).inflate(R.layout.screen_component_divider, viewGroup, false);

        // Both pair members are the same inflated view because there is nothing to look up later
        // when binding.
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
