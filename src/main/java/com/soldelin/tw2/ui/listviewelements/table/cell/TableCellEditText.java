/*
 * Table cell holding a single edit field whose value lives in text. createView inflates the layout
 * and applies inputType when it is set. updateView detaches the listener, applies filters and
 * hint, and rewrites the field only when its content differs from text. It then attaches the
 * caller's watcher and passes the field to the inherited updateEditText. Nothing in this class
 * copies typed text back into text; only setText changes it.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentEditText;

public class TableCellEditText extends AbstractTableCellEditText<UIComponentEditText> {
    private static final int LAYOUT_ID = R.layout.screen_component_table_cell_edittext;
    protected String hintText;
    private String text;
    private InputFilter[] inputFilters;
    /**
     * -1 means the input type from the layout is kept. Only the (hintText, inputType) constructor
     * sets another value.
     */
    private int inputType = -1;
    private TextWatcher textWatcher;

    public TableCellEditText(String hintText, int inputType) {
        this.hintText = hintText;
        this.inputType = inputType;
    }

    public TableCellEditText(String text, String hintText) {
        this.text = text;
        this.hintText = hintText;
    }

    public TableCellEditText(String text) {
        this(text, "");
    }

    @Override
    public Pair createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
        UIComponentEditText editText = view.findViewById(R.id.edit_text);
        if (inputType != -1) {
            editText.setInputType(inputType);
        }

        return new Pair<>(view, editText);
    }

    @Override
    public void updateView(Context context, UIComponentEditText editText) {
        // Detaching first keeps the caller's watcher from seeing the programmatic filter and text
        // changes below.
        editText.setTextChangedListener(null);

        if (inputFilters != null) {
            editText.setFilters(inputFilters);
        }
        // A null or empty hint leaves the field's current hint in place.
        if (hintText != null && !hintText.equals("")) {
            editText.setHint(hintText);
        }

        // The field is rewritten only when it differs from text, so the cursor is not moved on
        // every update. After a rewrite, the cursor goes to the end. A null text never equals the
        // field's content, so it is written on every call.
        if (!editText.getText().toString().equals(text)) {
            editText.setText(text);
            editText.setSelection(editText.length());
        }

        editText.setTextChangedListener(textWatcher);


        updateEditText(editText);
    }

    public void setHintText(String s) {
        this.hintText = s;
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }

    public void setInputFilters(InputFilter[] inputFilters) {
        this.inputFilters = inputFilters;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public interface TextValueChanged {
        void onTextChanged(int input);
    }
}
