/*
 * Table cell showing one image resource. createView inflates the layout and applies optional
 * gravity and scale type once. updateView sets the current icon, so setIconResourceId takes effect
 * on the next update. Cells compare by icon resource id.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;

public class TableCellIcon implements TableCell<TableCellIcon.ViewHolder>, Comparable<TableCellIcon> {
    private static final int LAYOUT_ID = R.layout.screen_component_table_cell_icon;

    private int iconResourceId;
    /**
     * A null value means the layout's gravity is kept. Any number, including 0, is applied.
     */
    private Integer gravity = null;
    private ImageView.ScaleType scaleType;

    public TableCellIcon(int pIconResourceId) {
        this.iconResourceId = pIconResourceId;
    }

    public TableCellIcon(int pIconResourceId, int gravity) {
        this.iconResourceId = pIconResourceId;
        this.gravity = gravity;
    }

    public TableCellIcon(int pIconResourceId, ImageView.ScaleType scaleType) {
        this.iconResourceId = pIconResourceId;
        this.scaleType = scaleType;
    }

    @Override
    public Pair<View, ViewHolder> createView(Context context, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();

        View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);

        viewHolder.imageView = v.findViewById(R.id.icon);
        // The icon's layout params are cast to FrameLayout params, so the icon's parent in the
        // layout must be a FrameLayout.
        if (gravity != null) {
            ((FrameLayout.LayoutParams) viewHolder.imageView.getLayoutParams()).gravity = gravity;
        }
        if (scaleType != null) {
            viewHolder.imageView.setScaleType(scaleType);
        }
        return new Pair<>(v, viewHolder);
    }

    @Override
    public void updateView(Context context, ViewHolder viewHolder) {
        viewHolder.imageView.setImageResource(iconResourceId);
    }


    public void setIconResourceId(int resourceId) {
        iconResourceId = resourceId;
    }

    @Override
    public int compareTo(TableCellIcon another) {
        // Cells sort ascending by raw resource id. For example, ids 5 and 9 compare as negative,
        // so the cell with 5 comes first.
        return Integer.valueOf(this.iconResourceId).compareTo(another.iconResourceId);
    }

    public final class ViewHolder {
        public UIComponentPortraitImage imageView;
    }
}
