/*
 * Adds a blank gap to a list by inflating one layout that serves as both view and holder, with
 * nothing to refresh on update.
 */
package com.soldelin.tw2.ui.listviewelements.table.row;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;

public class LVETableSpace implements ListViewElement<View> {
    @Override
    public Pair<View, View> createView(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.screen_component_table_space, parent, false);
        return new Pair<>(v, v);
    }

    @Override
    public void updateView(Context context, View viewHolder, int indexInGroup) {

    }

    @Override
    public boolean isReusableView() {
        return true;
    }
}
