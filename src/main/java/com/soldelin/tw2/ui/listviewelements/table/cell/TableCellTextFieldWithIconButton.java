/*
 * Binds a table cell made of an editable text field and an icon button whose click listener is
 * fixed at construction. createView only inflates the layout and looks up the two views.
 * updateView writes text, icon, enabled state and listener on every bind, then passes the field to
 * the parent's updateEditText.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentEditText;

public class TableCellTextFieldWithIconButton extends
        AbstractTableCellEditText<TableCellTextFieldWithIconButton.ViewHolder> {

    private static final int LAYOUT_ID = R.layout.screen_component_table_cell_text_field_with_icon_button;
    private CharSequence text;
    /**
     * Final, so the listener can only come through the constructor; it is set on the button on
     * every bind, even when null.
     */
    private final View.OnClickListener onClickListener;
    private int buttonIconID;
    private boolean enabled;

    public TableCellTextFieldWithIconButton(CharSequence pText, int pButtonIconID, View.OnClickListener pOnClickListener) {
        super();
        enabled = true;
        text = pText;
        buttonIconID = pButtonIconID;
        onClickListener = pOnClickListener;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public Pair<View, ViewHolder> createView(Context context, ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        View v = LayoutInflater.from(context).inflate(LAYOUT_ID, viewGroup, false);

        viewHolder.text = (UIComponentEditText) v.findViewById(R.id.text);
        viewHolder.button = (UIComponentButton) v.findViewById(R.id.button);

        return new Pair<View, ViewHolder>(v, viewHolder);
    }

    @Override
    public void updateView(Context context, ViewHolder viewHolder) {
        // Written even when text is null, so every bind replaces the field's content with the
        // stored value.
        viewHolder.text.setText(text);
        // An icon ID of 0 or below keeps the icon the view already has.
        if (buttonIconID > 0) {
            viewHolder.button.setIcon(buttonIconID);
        }
        viewHolder.button.setEnabled(enabled);
        viewHolder.text.setEnabled(enabled);
        viewHolder.button.setOnClickListener(onClickListener);

        super.updateEditText(viewHolder.text);

    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public final class ViewHolder {
        public UIComponentButton button;
        public UIComponentEditText text;
    }
}
