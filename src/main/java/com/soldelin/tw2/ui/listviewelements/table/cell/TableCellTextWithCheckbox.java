/*
 * Binds a table cell with a text label and a checkbox, and keeps the checked state in the cell
 * rather than in the view. The view's listener copies each user toggle into isChecked and forwards
 * it to an attached TableCellCheckboxListener. updateView pushes the stored state back into the
 * reused checkbox each time the cell is bound.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.events.CommandPlaySound;
import com.soldelin.tw2.ui.screen.component.UIComponentCheckBox;

public class TableCellTextWithCheckbox implements TableCell<TableCellTextWithCheckbox.ViewHolder> {

    private static final int LAYOUT_ID = R.layout.screen_component_table_cell_text_with_checkbox;
    private int textID;
    private boolean isChecked;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private TableCellCheckboxListener checkboxListener;


    public TableCellTextWithCheckbox(int textID) {
        this(textID, null);
    }

    /**
     * The listener captures type. When type is null only onCheckedChanged is reported; otherwise
     * onCheckboxChecked follows it with the same state.
     */
    public TableCellTextWithCheckbox(int textID, final String type) {
        isChecked = false;
        this.textID = textID;

        checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                TableCellTextWithCheckbox.this.isChecked = isChecked;
                if (checkboxListener != null) {
                    checkboxListener.onCheckedChanged(isChecked);
                }
                if (checkboxListener != null && type != null) {
                    checkboxListener.onCheckboxChecked(isChecked, type);
                }
            }
        };
    }

    @Override
    public Pair createView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(LAYOUT_ID, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.text = (TextView) view.findViewById(R.id.text);
        viewHolder.checkBox = (UIComponentCheckBox) view.findViewById(R.id.checkbox);

        return new Pair(view, viewHolder);
    }

    @Override
    public void updateView(Context context, ViewHolder viewHolder) {
        // The listener is cleared before setChecked, so restoring the stored state on a recycled
        // view is not reported as a user toggle; it is reattached afterwards.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.text.setText(textID);
        viewHolder.checkBox.setChecked(isChecked);
        viewHolder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Stores the state without touching any bound view, so the checkbox changes only on the next
     * updateView. Each call posts a CommandPlaySound event on the Otto bus, even when the value is
     * unchanged.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        Otto.getBus().post(new CommandPlaySound(R.raw.tw2_checkbox_01));
    }

    public void attachListener(TableCellCheckboxListener checkboxListener) {
        this.checkboxListener = checkboxListener;
    }

    public static interface TableCellCheckboxListener {
        void onCheckedChanged(boolean isChecked);

        void onCheckboxChecked(boolean checked, String type);
    }

    public static class ViewHolder {

        UIComponentCheckBox checkBox;
        TextView text;
    }
}
