package com.soldelin.tw2.ui.listviewelements.table.cell.radio;

import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.ui.listview.AbstractGroupListManager;

/**
 * This class handles a group of table cells with a radio button and deselects all others when one is selected
 */
public class RadioGroupBasedOnTableCells {

    private final OnCellSelectedListener listener;

    private final TableCellRadioButton[] radioButtons;

    private AbstractGroupListManager listManager = null;

    private boolean closeScreenAfterSelection = false;

    /**
     * Creates a new RadioGroup to handle a group of radio buttons with exclusive selection
     *
     * @param listener      the callback to listen for cellselection changes, may be null
     * @param radioButtons  the group of radiobuttons to manage, all may only be part of one single RadioGroup
     */
    public RadioGroupBasedOnTableCells(final OnCellSelectedListener listener, final TableCellRadioButton... radioButtons) {
        this.listener = listener;
        this.radioButtons = radioButtons;

        // At least one button is required: the first one is checked at the end, so an empty array
        // throws ArrayIndexOutOfBoundsException. Each click listener captures its own cell.
        for (final TableCellRadioButton currentTableCellRadioButton : radioButtons) {
            View.OnClickListener selectionChangedListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectCell(currentTableCellRadioButton);
                }
            };

            currentTableCellRadioButton.setOnClickListener(selectionChangedListener);
        }

        // Activate the first Radio Button
        radioButtons[0].setChecked(true);

        if (listManager != null) {
            listManager.updateListView();
        }
    }

    /**
     * Sets the list manager for the group
     *
     * @param listManager the listManager which handles the cells, which are affected by this group or null
     */
    public void setListManager(AbstractGroupListManager listManager) {
        this.listManager = listManager;
    }

    /**
     * @param closeScreenAfterSelection sets wether the screen should be closed after selection or not
     */
    public void setCloseScreenAfterSelection(boolean closeScreenAfterSelection) {
        this.closeScreenAfterSelection = closeScreenAfterSelection;
    }

    /**
     * Select the given TableCellRadioButton
     *
     * @param cellToSelect the TableCellRadioButton to select
     */
    public void select(final TableCellRadioButton cellToSelect) {
        // Selecting from code takes the same path as a click, so it also notifies the listener and
        // may close the screen.
        selectCell(cellToSelect);
    }

    /**
     * Reselecting the checked cell changes no state and skips the refresh, but the listener is
     * still called with wasChecked true, and the screen may still close.
     */
    private void selectCell(final TableCellRadioButton cellToSelect) {
        // Read before the loop, because the loop sets this cell to checked.
        boolean wasChecked = cellToSelect.isChecked();

        if (!cellToSelect.isChecked()) {
            for (final TableCellRadioButton aTableCellRadioButton : radioButtons) {
                if (aTableCellRadioButton == cellToSelect) {
                    aTableCellRadioButton.setChecked(true);
                } else {
                    aTableCellRadioButton.setChecked(false);
                }
            }

            if (listManager != null) {
                listManager.updateListView();
            }
        }

        // Runs after the states are updated, so the listener already sees the new selection.
        if (listener != null) {
            listener.onCellSelected(cellToSelect, wasChecked);
        }

        if (closeScreenAfterSelection) {
            Otto.getBus().post(new EventCloseScreen());
        }
    }

    /**
     * This callback is called when the selected cell has changed
     *
     */
    public interface OnCellSelectedListener {

        /**
         * Gets called when the selected cell changes
         *
         * @param cell the newly selected cell
         * @param wasChecked whether the cell was checked before or not
         */
        public void onCellSelected(TableCellRadioButton cell, boolean wasChecked);
    }
}
