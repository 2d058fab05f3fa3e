/*
 * Table cell pairing a text with an icon-only button. createView inflates the layout and fixes the
 * button to icon-only. updateView applies text, click listener, icon and visibility from the
 * stored fields, so the setters take effect on the next update. Cells compare by text.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;

public class TableCellIconButtonAndText implements TableCell<TableCellIconButtonAndText.ViewHolder>, Comparable<TableCellIconButtonAndText> {


    private static final int LAYOUT_ID = R.layout.screen_component_table_cell_button_and_text;
    private View.OnClickListener onClickListener;
    private CharSequence text;
    private int resId;
    private boolean buttonVisible = true;

    public TableCellIconButtonAndText(CharSequence text, int buttonIconResource) {
        this.text = text;
        this.resId = buttonIconResource;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public void setButtonVisible(boolean visible) {
        this.buttonVisible = visible;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public Pair<View, ViewHolder> createView(Context context, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();

        View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
        viewHolder.text = v.findViewById(R.id.text);
        viewHolder.button = v.findViewById(R.id.button);
        viewHolder.button.setIconOnly(true);

        return new Pair<>(v, viewHolder);
    }

    @Override
    public void updateView(Context context, ViewHolder viewHolder) {
        // A null text leaves whatever the view already shows instead of clearing it.
        if (this.text != null) {
            viewHolder.text.setText(this.text);
        }

        // A null listener leaves any listener already on the button unchanged.
        if (this.onClickListener != null) {
            viewHolder.button.setOnClickListener(this.onClickListener);
        }

        viewHolder.button.setIcon(this.resId);
        // A hidden button uses GONE, so it takes no space and the text can use the width.
        viewHolder.button.setVisibility(buttonVisible ? View.VISIBLE : View.GONE);

    }

    @Override
    public int compareTo(TableCellIconButtonAndText another) {
        // Non-null texts compare as strings, for example "Apple" against "Bert" gives a negative
        // result. If either text is null, the cells count as equal (0).
        return this.text != null && another.text != null ? this.text.toString().compareTo(another.text.toString()) : 0;
    }

    public final class ViewHolder {
        public UIComponentTextView text;
        public UIComponentButton button;
    }

}
