/*
 * Binds a table cell that shows text with an icon beside it, using a text gravity chosen at
 * construction. Text and icon come from setters and are applied in updateView only when set, and
 * compareTo orders cells by their text.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentImageView;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;

public class TableCellTextWithIcon implements TableCell<TableCellTextWithIcon.ViewHolder>, Comparable<TableCellTextWithIcon> {

    private static final int LAYOUT_ID = R.layout.screen_component_table_cell_text_with_icon;
    private CharSequence text;
    private int icon;
    private int gravity;

    public TableCellTextWithIcon() {
        this(Gravity.CENTER_VERTICAL);
    }

    public TableCellTextWithIcon(int gravity) {
        this.gravity = gravity;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    @Override
    public Pair<View, ViewHolder> createView(Context context, ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        View v = LayoutInflater.from(context).inflate(LAYOUT_ID, viewGroup, false);

        viewHolder.text = (UIComponentTextView) v.findViewById(R.id.text);
        viewHolder.icon = (UIComponentImageView) v.findViewById(R.id.icon);

        return new Pair<View, ViewHolder>(v, viewHolder);
    }

    @Override
    public void updateView(Context context, ViewHolder viewHolder) {
        if(text != null) {
            viewHolder.text.setText(text);
        }
        // Gravity is applied on every bind. Text and icon are skipped when null or 0 or below, and
        // then keep the recycled view's value.
        viewHolder.text.setGravity(gravity);

        if(icon > 0) {
            viewHolder.icon.setImageResource(icon);
        }

    }

    @Override
    public int compareTo(TableCellTextWithIcon another) {
        // Orders by String.compareTo on the text, so "Zebra" sorts before "apple"; a null text on
        // either side makes the two cells equal.
        if(this.text != null && another.text != null) {
            return this.text.toString().compareTo(another.text.toString());
        }
        return 0;
    }

    public final class ViewHolder {

        public UIComponentTextView text;
        public UIComponentImageView icon;
    }
}
