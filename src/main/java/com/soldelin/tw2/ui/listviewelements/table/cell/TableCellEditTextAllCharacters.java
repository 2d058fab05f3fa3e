/*
 * Edit cell that inflates its own layout in place of the parent's and sets the hint when the view
 * is created. The inherited updateView still handles text, filters, watcher and hint.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentEditText;

public class TableCellEditTextAllCharacters extends TableCellEditText {

    private static final int LAYOUT_ID = R.layout.screen_component_edit_text;

    public TableCellEditTextAllCharacters(String text) {
        super(text);
    }

    public TableCellEditTextAllCharacters(String text, String hintText) {
        // super(text) first stores an empty hint, which this constructor then replaces.
        super(text);
        this.hintText = hintText;
    }

    @Override
    public Pair createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
        UIComponentEditText editText = view.findViewById(R.id.edit_text);
        // Only null is skipped here, so an empty hint is set at creation, although the inherited
        // updateView ignores it.
        if (hintText != null)
            editText.setHint(hintText);

        return new Pair<>(view, editText);

    }
}
