/*
 * Binds a table cell with two lines of text beside a button, taking the lines from string resource
 * IDs or from text passed in directly. createView inflates the layout, caches the views and adds
 * small margins on phones. updateView writes the text, icon, gravity, enabled state and listener
 * on each bind.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

public class TableCellTwoLinesWithButton implements TableCell<TableCellTwoLinesWithButton.ViewHolder> {

    private static final int LAYOUT_ID = R.layout.screen_component_table_cell_two_lines_with_button;

    private CharSequence line1;
    private CharSequence line2;
    private int iconID;
    /**
     * 0 means updateView leaves the gravity of both lines as the layout defines it.
     */
    private int gravity = 0;
    private View.OnClickListener clickListenerButton;
    private boolean enabled = true;

    public TableCellTwoLinesWithButton(int iconID, int line1ID, int line2ID) {
        this(iconID, line1ID, line2ID, 0);
    }

    public TableCellTwoLinesWithButton(int iconID, int line1ID, int line2ID, int gravity) {
        // line1ID is always resolved, but a line2ID of 0 or below leaves line2 null, which shows
        // as an empty second line.
        this.line1 = TW2Utilities.getString(line1ID);
        if (line2ID > 0) {
            this.line2 = TW2Utilities.getString(line2ID);
        }
        this.iconID = iconID;
        this.gravity = gravity;
    }

    public TableCellTwoLinesWithButton(int iconID, CharSequence line1Text, CharSequence line2Text, int gravity) {
        this.line1 = line1Text;
        this.line2 = line2Text;
        this.iconID = iconID;
        this.gravity = gravity;
    }

    public void setLine2(CharSequence line2) {
        this.line2 = line2;
    }

    @Override
    public Pair<View, ViewHolder> createView(Context context, ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        View v = LayoutInflater.from(context).inflate(LAYOUT_ID, viewGroup, false);

        viewHolder.line1 = (TextView) v.findViewById(R.id.text);
        viewHolder.line2 = (TextView) v.findViewById(R.id.secondaryText);
        viewHolder.button = (UIComponentButton) v.findViewById(R.id.button);

        // Small fixed margins around the two lines on phones
        if (TW2Utilities.isPhone()) {
            ((FrameLayout.LayoutParams) viewHolder.line1.getLayoutParams()).topMargin = TW2Utilities.convertDpToPixel(1.5f, context);
            ((FrameLayout.LayoutParams) viewHolder.line2.getLayoutParams()).bottomMargin = TW2Utilities.convertDpToPixel(1.5f, context);
        }

        return new Pair<>(v, viewHolder);
    }

    @Override
    public void updateView(Context context, ViewHolder viewHolder) {
        // Null lines become empty strings, so a recycled view never keeps text from an earlier
        // row.
        viewHolder.line1.setText(line1 != null ? line1 : "");
        viewHolder.line2.setText(line2 != null ? line2 : "");
        if (iconID > 0) {
            viewHolder.button.setIcon(iconID);
        }
        // The caller's gravity is combined with TOP for the first line and BOTTOM for the second;
        // for example, Gravity.CENTER_HORIZONTAL gives TOP|CENTER_HORIZONTAL and
        // BOTTOM|CENTER_HORIZONTAL.
        if (gravity > 0) {
            viewHolder.line1.setGravity(Gravity.TOP | gravity);
            viewHolder.line2.setGravity(Gravity.BOTTOM | gravity);
        }
        // The stored listener is applied only while enabled. When disabled, only the enabled flag
        // changes and the button keeps the listener it already has.
        if (enabled) {
            viewHolder.button.setEnabled(true);
            viewHolder.button.setOnClickListener(clickListenerButton);
        } else {
            viewHolder.button.setEnabled(false);
        }
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListenerButton = clickListener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final class ViewHolder {
        public TextView line1;
        public TextView line2;
        public UIComponentButton button;

    }
}
