/*
 * Builds and binds a table cell that pairs an editable text field with a button whose face is
 * either a text label or an icon. createView inflates the layout once and fixes the choices that
 * do not change per row: icon sizing, field clickability and numeric input. updateView pushes the
 * mutable fields (text, enabled state, listeners) onto a ViewHolder each time the cell is bound.
 * Setters only store values, so a change reaches the screen on the next updateView.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentEditText;

public class TableCellTextFieldWithButton extends AbstractTableCellEditText<TableCellTextFieldWithButton.ViewHolder> implements Comparable<TableCellTextFieldWithButton> {

    private static final int LAYOUT_ID = R.layout.screen_component_table_cell_text_field_with_button;
    private CharSequence text;
    private View.OnClickListener onClickListener;
    /**
     * Read as a drawable ID when hasIcon is true and as a string resource ID otherwise; in text
     * mode a value of 0 or below leaves the button label as it is.
     */
    private int buttonTextOrIconID;
    private boolean hasIcon;
    private boolean numbersOnly;
    private boolean editTextClickable;
    private boolean enabled;
    private TextWatcher textWatcher;

    public TableCellTextFieldWithButton(int textID, int buttonTextID, boolean pEditTextClickable) {
        super();
        hasIcon = false;
        numbersOnly = false;
        editTextClickable = true;
        enabled = true;

        // A textID of 0 or below leaves text null, so updateView keeps whatever the field already
        // shows.
        if(textID > 0) {
            this.text = TW2Utilities.getString(textID);
        }
        buttonTextOrIconID = buttonTextID;
        editTextClickable = pEditTextClickable;
    }

    public TableCellTextFieldWithButton(String text, int buttonIconID, boolean hasIcon, boolean numbersOnly) {
        this.hasIcon = false;
        this.numbersOnly = false;
        editTextClickable = true;
        enabled = true;

        this.text = text;
        this.buttonTextOrIconID = buttonIconID;
        this.hasIcon = hasIcon;
        this.numbersOnly = numbersOnly;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.onClickListener = clickListener;
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    @Override
    public Pair<View, TableCellTextFieldWithButton.ViewHolder> createView(Context context, ViewGroup viewGroup) {
        TableCellTextFieldWithButton.ViewHolder viewHolder = new TableCellTextFieldWithButton.ViewHolder();
        View v = LayoutInflater.from(context).inflate(LAYOUT_ID, viewGroup, false);

        viewHolder.text = (UIComponentEditText) v.findViewById(R.id.text);
        viewHolder.button = (UIComponentButton) v.findViewById(R.id.button);

        // Icon buttons drop their layout weight and take the fixed table_image_size width, so
        // their width no longer depends on the row's spare space.
        if(hasIcon) {
            viewHolder.button.setIconOnly(true);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.button.getLayoutParams();
            params.weight = 0;
            params.width = context.getResources().getDimensionPixelSize(R.dimen.table_image_size);
        }

        viewHolder.text.setClickable(editTextClickable);
        if(numbersOnly) {
            viewHolder.text.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        return new Pair<View, TableCellTextFieldWithButton.ViewHolder>(v, viewHolder);
    }

    @Override
    public void updateView(Context context, TableCellTextFieldWithButton.ViewHolder viewHolder) {
        // The field is rewritten only when the stored text differs from what it shows. The
        // text-changed listener is cleared first, so this programmatic setText is not reported to
        // a watcher as an edit.
        if(text != null && !text.equals(viewHolder.text.getText().toString())) {
            viewHolder.text.setTextChangedListener(null);
            viewHolder.text.setText(text);
        }
        if(hasIcon) {
            viewHolder.button.setIcon(buttonTextOrIconID);
        } else {
            if(buttonTextOrIconID > 0) {
                viewHolder.button.setText(context.getResources().getText(buttonTextOrIconID));
            }
        }
        viewHolder.button.setEnabled(enabled);
        viewHolder.text.setEnabled(enabled);

        if(onClickListener != null) {
            viewHolder.button.setOnClickListener(onClickListener);
        }
        // The watcher is attached after setText, so only later edits reach it; without a watcher,
        // the field keeps its previous listener unless the branch above cleared it.
        if(textWatcher != null) {
            viewHolder.text.setTextChangedListener(textWatcher);
        }

        super.updateEditText(viewHolder.text);
    }

    @Override
    public int compareTo(TableCellTextFieldWithButton another) {
        if(this.text != null && another.text != null) {
            return this.text.toString().compareTo(another.text.toString());
        }
        return 0;
    }

    public final class ViewHolder {

        public UIComponentButton button;
        public UIComponentEditText text;
    }
}
