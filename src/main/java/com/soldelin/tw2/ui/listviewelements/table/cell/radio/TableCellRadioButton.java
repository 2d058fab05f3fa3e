package com.soldelin.tw2.ui.listviewelements.table.cell.radio;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.screen.component.UIComponentRadioButton;

/**
 * This cell represents a cell with a radio button
 * Use the RadioGroupBasedOnTableCells class to define a group and behavior for
 * multiple cells of this type
 */
public class TableCellRadioButton implements TableCell<UIComponentRadioButton> {

    /**
     * The same layout that createView inflates.
     */
    public static final int LAYOUT_ID = R.layout.screen_component_table_cell_radio_button;

    /**
     * The state is kept here rather than in the view, since list views are recycled. updateView
     * copies it onto whichever view is bound.
     */
    private boolean checked = false;

    private View.OnClickListener onClickListener;

    @Override
    public Pair<View, UIComponentRadioButton> createView(Context context, ViewGroup root) {
        View viewContainer = LayoutInflater.from(context).inflate(R.layout.screen_component_table_cell_radio_button, root, false);
        UIComponentRadioButton radioButton = (UIComponentRadioButton) viewContainer.findViewById(R.id.radio_button);

        return new Pair<>(viewContainer, radioButton);
    }

    @Override
    public void updateView(Context context, UIComponentRadioButton radioButton) {
        // Set again on every bind, so a recycled view does not keep another cell's listener.
        radioButton.setOnClickListener(onClickListener);

        if (radioButton.isChecked() != checked) {
            radioButton.setChecked(checked);
        }
    }

    /**
     * Returns whether this cell is checked or not
     *
     * @return whether this is checked
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets the checked status of the RadioButton
     *
     * @param checked whether the RadioButton is checked or not
     */
    public void setChecked(boolean checked) {
        // Only the model changes. The shown button follows on the next updateView.
        this.checked = checked;
    }

    /**
     * @param onClickListener Sets a custom listener for radio button clicks, use RadioGroupBasedOnTableCells for exclusive selection for multiple cells
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
