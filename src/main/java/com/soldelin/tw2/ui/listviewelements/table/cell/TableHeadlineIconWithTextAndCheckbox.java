/*
 * Builds a table headline cell with an icon, a text and a checkbox, and keeps the checked state in
 * the cell object rather than in the view. createView inflates the layout and looks up the three
 * views once, while updateView rebinds the icon, the text and the stored state each time it is
 * called. The checkbox listener built in the constructor writes each toggle back into isChecked
 * and forwards it to the HeadlineCheckedChangedListener, which it reads only when a toggle fires,
 * so attachListener may be called before or after binding.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentCheckBox;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;

public class TableHeadlineIconWithTextAndCheckbox implements TableCell<TableHeadlineIconWithTextAndCheckbox.ViewHolder>
{
    private static final int LAYOUT_ID = R.layout.screen_component_table_healine_icon_with_text_and_checkbox;

    public static class ViewHolder {
        UIComponentPortraitImage icon;
        TextView text;
        UIComponentCheckBox checkBox;
    }

    /**
     * onCheckedChanged is called on every toggle once a listener is attached; onHeadlineClicked is
     * called as well only when the cell was built with a non-null type, which it receives.
     */
    public interface HeadlineCheckedChangedListener {
        void onCheckedChanged(boolean isChecked);
        void onHeadlineClicked(boolean isChecked, String type);
    }

    private int iconID;
    private int textID;
    /**
     * Holds the checkbox state: updateView pushes it to the view, and the checkbox listener writes
     * user toggles back into it.
     */
    private boolean isChecked = false;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    private HeadlineCheckedChangedListener checkedChangedListener;

    public TableHeadlineIconWithTextAndCheckbox(int iconID, int textID) {
        // With no type, only onCheckedChanged is ever reported.
        this(iconID, textID, null);
    }

    public TableHeadlineIconWithTextAndCheckbox(int iconID, int textID, final String type) {
        this.iconID = iconID;
        this.textID = textID;
            // One listener instance is set on every view this cell binds.
            onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    TableHeadlineIconWithTextAndCheckbox.this.isChecked = b;
                    if (checkedChangedListener != null) {
                        checkedChangedListener.onCheckedChanged(b);
                    }
                    if(checkedChangedListener != null && type != null) {
                        checkedChangedListener.onHeadlineClicked(b, type);
                    }
                }
            };
    }


    @Override
    public Pair createView(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.icon = (UIComponentPortraitImage) v.findViewById(R.id.image);
        viewHolder.text = (TextView) v.findViewById(R.id.text);
        viewHolder.checkBox = (UIComponentCheckBox) v.findViewById(R.id.checkbox);

        return new Pair<View, ViewHolder>(v, viewHolder);
    }

    @Override
    public void updateView(Context context, ViewHolder viewHolder) {
        // The listener is detached first so that setChecked, when it restores the stored state on
        // a view showing a different state, does not run the callback and report a change nobody
        // made.
        viewHolder.checkBox.setOnCheckedChangeListener(null);

        viewHolder.icon.setImageResource(iconID);
        // textID is a string resource id, so the text comes from resources.
        viewHolder.text.setText(textID);
        viewHolder.checkBox.setChecked(isChecked);

        // Reattached only after the view shows the stored state, so only later user toggles reach
        // the callbacks.
        viewHolder.checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Only changes the stored value: the checkbox shows it at the next updateView, and no listener
     * is called.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void attachListener(HeadlineCheckedChangedListener checkedChangedListener) {
        this.checkedChangedListener = checkedChangedListener;
    }
}
