/*
 * A cell with delete and pin buttons for a news row. The pin state is kept in the cell. A click
 * flips it and reports the new value to the listener, but the icon changes only on the next
 * updateView, such as after a list refresh. The delete button uses the listener set from outside
 * and can be hidden.
 */
package com.soldelin.tw2.ui.screen.menu.tribe.screencontens.newsandevents;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

public class TableCellNewsOptions implements TableCell<TableCellNewsOptions.ViewHolder> {

    public static final int LAYOUT_ID = R.layout.screen_component_table_cell_two_buttons;
    public static final int BUTTON_ICON_PIN = R.drawable.icon_pin_inactive;
    public static final int BUTTON_ICON_PINNED = R.drawable.icon_pin_active;
    public static final int BUTTON_ICON_DELETE = R.drawable.icon_delete;

    private OnSwitchListener pinSwitchListener;
    private View.OnClickListener deleteCLickListener;
    /**
     * Stays visible unless setDeleteButtonVisible(false) is called before binding.
     */
    private boolean isDeleteButtonVisible = true;
    private boolean isPinned = false;

    public TableCellNewsOptions(boolean pIsPinned) {
        this.isPinned = pIsPinned;
    }

    @Override
    public Pair<View, ViewHolder> createView(Context pContext, ViewGroup pParent) {
        View v = LayoutInflater.from(pContext).inflate(LAYOUT_ID, pParent, false);
        TableCellNewsOptions.ViewHolder viewHolder = new ViewHolder();
        // button1 of the shared two-button layout is delete, and button2 is pin.
        viewHolder.deleteButton = ((UIComponentButton) v.findViewById(R.id.button1));
        viewHolder.pinButton = ((UIComponentButton) v.findViewById(R.id.button2));

        return new Pair<View, ViewHolder>(v, viewHolder);
    }

    @Override
    public void updateView(Context pContext, final ViewHolder pViewHolder) {
        if (isPinned) {
            pViewHolder.pinButton.setIcon(BUTTON_ICON_PINNED);
        } else {
            pViewHolder.pinButton.setIcon(BUTTON_ICON_PIN);
        }
        // The listener is reattached on every bind, so a reused view acts on the cell that is
        // currently bound.
        pViewHolder.pinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before the listener call, so the listener receives the new
                // value. For example, clicking an unpinned row passes true.
                isPinned = !isPinned;
                if (pinSwitchListener != null) {
                    pinSwitchListener.onSwitch(isPinned);
                }
            }
        });

        // Icon, listener and visibility are all set on each bind, so a view reused from a
        // hidden-delete cell shows the button again.
        if (isDeleteButtonVisible) {
            pViewHolder.deleteButton.setIcon(BUTTON_ICON_DELETE);
            pViewHolder.deleteButton.setOnClickListener(deleteCLickListener);
            pViewHolder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            pViewHolder.deleteButton.setVisibility(View.GONE);
        }
    }

    public void setPinned(boolean pIsPinned) {
        this.isPinned = pIsPinned;
    }

    public void setDeleteButtonVisible(boolean pIsVisible) {
        isDeleteButtonVisible = pIsVisible;
    }

    public void setPinSwitchListener(OnSwitchListener pPinSwitchListener) {
        this.pinSwitchListener = pPinSwitchListener;
    }

    public void setDeleteClickListener(View.OnClickListener pDeleteClickListener) {
        deleteCLickListener = pDeleteClickListener;
    }

    public class ViewHolder {
        UIComponentButton pinButton;
        UIComponentButton deleteButton;
    }

    public interface OnSwitchListener {
        void onSwitch(boolean pIsPinned);
    }
}
