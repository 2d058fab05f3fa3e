/*
 * Binds a table cell that holds two icon buttons. Their listeners, icons, types, visibility and
 * enabled flags are kept as paired fields and changed through setters. createView inflates the
 * layout and caches both buttons, and updateView writes every stored value onto both buttons on
 * each bind, so nothing from an earlier row survives. Setters only store values and take effect on
 * the next updateView.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

public class TableCellTwoButtons implements TableCell<TableCellTwoButtons.ViewHolder> {

    private static final int LAYOUT_ID = R.layout.screen_component_table_cell_two_buttons;

    private View.OnClickListener clickListenerButton1;
    private View.OnClickListener clickListenerButton2;
    /**
     * Both buttons start enabled, visible and of ButtonType.NORMAL until the setters change them.
     */
    private boolean isButtonEnabled1 = true;
    private boolean isButtonEnabled2 = true;
    private UIComponentButton.ButtonType firstButtonType = UIComponentButton.ButtonType.NORMAL;
    private UIComponentButton.ButtonType secondButtonType = UIComponentButton.ButtonType.NORMAL;
    private int firstButtonVisibility = View.VISIBLE;
    private int secondButtonVisibility = View.VISIBLE;
    private int resourceIdButtonIcon1;
    private int resourceIdButtonIcon2;

    /**
     * Both icon IDs are passed to setIcon on every bind without the 0-or-below check that the
     * other cells use.
     */
    public TableCellTwoButtons(int firstButtonIcon, int secondButtonIcon) {
        resourceIdButtonIcon1 = firstButtonIcon;
        resourceIdButtonIcon2 = secondButtonIcon;
    }

    @Override
    public Pair<View, ViewHolder> createView(Context context, ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        View v = LayoutInflater.from(context).inflate(LAYOUT_ID, viewGroup, false);

        viewHolder.button1 = (UIComponentButton) v.findViewById(R.id.button1);
        viewHolder.button2 = (UIComponentButton) v.findViewById(R.id.button2);

        return new Pair<>(v, viewHolder);
    }

    @Override
    public void updateView(Context context, ViewHolder viewHolder) {
        // A null listener is applied too, which replaces any listener left by an earlier binding
        // of this view.
        viewHolder.button1.setOnClickListener(clickListenerButton1);
        viewHolder.button1.setIcon(resourceIdButtonIcon1);
        viewHolder.button1.setButton(firstButtonType);

        viewHolder.button2.setOnClickListener(clickListenerButton2);
        viewHolder.button2.setIcon(resourceIdButtonIcon2);
        viewHolder.button2.setButton(secondButtonType);

        viewHolder.button1.setVisibility(firstButtonVisibility);
        viewHolder.button2.setVisibility(secondButtonVisibility);

        viewHolder.button1.setEnabled(isButtonEnabled1);
        viewHolder.button2.setEnabled(isButtonEnabled2);
    }

    public void setFirstButtonType(UIComponentButton.ButtonType pFirstButtonType) {
        firstButtonType = pFirstButtonType;
    }

    public void setSecondButtonType(UIComponentButton.ButtonType pSecondButtonType) {
        this.secondButtonType = pSecondButtonType;
    }

    /**
     * Listeners are set as a pair, so passing null for one removes that button's listener on the
     * next bind.
     */
    public void setOnClickListener(View.OnClickListener pClickListenerButton1,
                                   View.OnClickListener pClickListenerButton2) {
        this.clickListenerButton1 = pClickListenerButton1;
        this.clickListenerButton2 = pClickListenerButton2;
    }

    /**
     * Expects View visibility constants; for example, setButtonVisibility(View.VISIBLE, View.GONE)
     * keeps the first button and collapses the second.
     */
    public void setButtonVisibility(int pButtonVisible1, int pButtonVisible2) {
        this.firstButtonVisibility = pButtonVisible1;
        this.secondButtonVisibility = pButtonVisible2;
    }

    public void setButtonEnabled(boolean pIsButtonEnabled1, boolean pIsButtonEnabled2) {
        this.isButtonEnabled1 = pIsButtonEnabled1;
        this.isButtonEnabled2 = pIsButtonEnabled2;
    }

    /**
     * Only the second icon can be replaced after construction; the first keeps the value given to
     * the constructor.
     */
    public void setSecondButtonResource(int secondButtonResource) {
        this.resourceIdButtonIcon2 = secondButtonResource;
    }

    public final class ViewHolder {

        public UIComponentButton button1;
        public UIComponentButton button2;
    }
}
