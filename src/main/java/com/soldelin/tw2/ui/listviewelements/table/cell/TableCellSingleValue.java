/*
 * Stores an int or a long and, on each bind, writes the formatted number into the text view and
 * centres it. The parent's text, colour, size and background settings are never applied, because
 * the parent's updateView is not called.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.soldelin.tw2.string.StringUtil;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;

/**
 * This class is just like the single line cell, but shows a formatted, centered number value with optional highlighting.
 *
 */
public class TableCellSingleValue extends TableCellSingleLine {

    private int value;
    /**
     * -1 marks the long as unset. Any value from 0 up replaces the int in updateView, while a
     * negative one leaves the int shown.
     */
    private long longValue = -1l;
    private boolean useHighlighting = true;

    public TableCellSingleValue() {
        super(0);
    }

    public TableCellSingleValue(int pValue) {
        super();
        this.value = pValue;
    }

    public TableCellSingleValue(int pValue, boolean pUseHighlighting) {
        super();
        this.value = pValue;
        this.useHighlighting = pUseHighlighting;
    }

    public TableCellSingleValue(boolean pUseHighlighting) {
        super(0);
        this.useHighlighting = pUseHighlighting;
    }

    public void changeValue(int pValue) {
        this.value = pValue;
    }

    public void changeValue(long pValue) {
        this.longValue = pValue;
    }

    @Override
    public void updateView(Context context, TextView textView) {
        if (useHighlighting) {
            ((UIComponentTextView)textView).enableHighlighting();
        }

        if (longValue > -1){
            textView.setText(StringUtil.formatAmount(longValue));
        } else {
            textView.setText(StringUtil.formatAmount(value));
        }

        textView.setGravity(Gravity.CENTER);
    }

    /**
     * Returns the int value only, even when a long set through changeValue is what the cell
     * displays.
     */
    public int getValue() {
        return value;
    }
}
