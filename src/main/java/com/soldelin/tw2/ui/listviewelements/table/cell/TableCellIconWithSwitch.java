/*
 * Table cell with a switch and an optional icon. The icon is decided once in createView, and an id
 * of 0 hides it. updateView syncs the switch to the stored checked value, applies the disabled
 * state and installs a listener. That listener writes user toggles back into checked before
 * forwarding them to the listener from attachSwitchListener.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;
import com.soldelin.tw2.ui.screen.component.UIComponentSwitch;

public class TableCellIconWithSwitch implements TableCell<TableCellIconWithSwitch.ViewHolder> {

    private static final int LAYOUT_ID = R.layout.screen_component_table_cell_switch;
    private boolean checked;
    private UIComponentSwitch.SwitchChangeListener switchListener;
    private boolean disabled = false;
    private int iconID;

    public TableCellIconWithSwitch() {
        // 0 means no icon, so createView hides the image view.
        iconID = 0;
    }

    public TableCellIconWithSwitch(int iconID) {
        this.iconID = iconID;
    }

    @Override
    public Pair createView(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.componentSwitch = v.findViewById(R.id.horizontal_switch_box);
        viewHolder.portraitImage = v.findViewById(R.id.switch_icon);
        if (iconID != 0) {
            viewHolder.portraitImage.setImageResource(iconID);
        } else {
            viewHolder.portraitImage.setVisibility(View.GONE);
        }

        return new Pair<>(v, viewHolder);
    }

    @Override
    public void updateView(Context context, ViewHolder viewHolder) {

        // The switch is written only when it differs from the stored value.
        if (viewHolder.componentSwitch.isChecked() != checked) {
            viewHolder.componentSwitch.setChecked(checked);
        }

        // The disabled state is applied only as false. No path in this class enables the switch
        // again once setDisabled was called.
        if (disabled) {
            viewHolder.componentSwitch.setEnabled(false);
        }

        // A new listener replaces the old one on every update. It first stores the new state in
        // checked, so isChecked reflects user toggles, and then calls the attached listener if
        // there is one.
        viewHolder.componentSwitch.setSwitchChangeListener(new UIComponentSwitch.SwitchChangeListener() {
            @Override
            public void onSwitchChanged(boolean isChecked) {
                checked = isChecked;
                if (switchListener != null) {
                    switchListener.onSwitchChanged(isChecked);
                }
            }
        });
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
    }

    public void attachSwitchListener(UIComponentSwitch.SwitchChangeListener switchChangeListener) {
        this.switchListener = switchChangeListener;
    }

    /**
     * The flag takes effect on the next updateView and cannot be cleared.
     */
    public void setDisabled() {
        this.disabled = true;
    }

    public class ViewHolder {
        private UIComponentSwitch componentSwitch;
        private UIComponentPortraitImage portraitImage;

    }
}
