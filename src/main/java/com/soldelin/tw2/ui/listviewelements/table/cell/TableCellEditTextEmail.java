/*
 * Edit cell using its own email layout, with an optional hint taken from a string resource when
 * the view is created. Text, filters and watcher still go through the inherited updateView.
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

public class TableCellEditTextEmail extends TableCellEditText {
    private static final int LAYOUT_ID = R.layout.screen_component_edit_text_email;
    /**
     * 0 means no hint. The hint is resolved in createView and never stored in hintText, so the
     * inherited updateView does not touch it.
     */
    private int hintRessourceId = 0;

    public TableCellEditTextEmail(String text) {
        super(text);
    }

    public TableCellEditTextEmail(String text, int hintResourceId) {
        super(text);
        this.hintRessourceId = hintResourceId;
    }

    @Override
    public Pair createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
        UIComponentEditText editText1 = view.findViewById(R.id.edit_text);
        if (hintRessourceId > 0) editText1.setHint(TW2Utilities.getString(hintRessourceId));
        return new Pair<View, UIComponentEditText>(view, editText1);
    }
}
