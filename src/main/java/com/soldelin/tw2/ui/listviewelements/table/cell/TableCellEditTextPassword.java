/*
 * Edit cell that inflates its own password layout. Text, hint and watcher are applied by the
 * inherited updateView.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentEditText;

public class TableCellEditTextPassword extends TableCellEditText {
    private static final int LAYOUT_ID = R.layout.screen_component_edit_text_password;

    public TableCellEditTextPassword(String text) {
        super(text);
    }

    public TableCellEditTextPassword(String text, int hintResourceId) {
        // The hint is resolved from the resource in the constructor and stored as hintText. The
        // inherited updateView shows it, since createView here sets no hint.
        super(text, TW2Utilities.getString(hintResourceId));
    }

    @Override
    public Pair createView(Context context, ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
        UIComponentEditText editText = view.findViewById(R.id.edit_text);
        return new Pair<View, UIComponentEditText>(view, editText);
    }
}
