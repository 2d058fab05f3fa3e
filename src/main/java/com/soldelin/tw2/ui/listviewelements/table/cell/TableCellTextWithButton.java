/*
 * Binds a table cell that shows read-only text next to a button, configured only through setters
 * after construction. createView inflates the layout and caches the text view and button in a
 * ViewHolder. updateView copies only the properties that were set, so any unset one stays as the
 * reused view already has it. compareTo orders cells by their text.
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

public class TableCellTextWithButton implements TableCell<TableCellTextWithButton.ViewHolder>, Comparable<TableCellTextWithButton> {

    private static final int LAYOUT_ID = R.layout.screen_component_table_cell_text_with_button;
    private CharSequence text;
    private View.OnClickListener onClickListener;
    private UIComponentButton.ButtonType buttonType;
    private int iconResId;
    private CharSequence buttonText;
    /**
     * This is the only property applied on every bind. It defaults to visible, and false collapses
     * the button with View.GONE so it takes no space.
     */
    private boolean buttonVisible = true;

    public void setText(CharSequence text) {
        this.text = text;
    }

    public void setButtonType(UIComponentButton.ButtonType buttonType) {
        this.buttonType = buttonType;
    }

    public void setButtonIcon(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setButtonText(CharSequence buttonText) {
        this.buttonText = buttonText;
    }

    public void setButtonVisible(boolean buttonVisible) {
        this.buttonVisible = buttonVisible;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        this.onClickListener = clickListener;
    }

    @Override
    public Pair<View, ViewHolder> createView(Context context, ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        View v = LayoutInflater.from(context).inflate(LAYOUT_ID, viewGroup, false);

        viewHolder.text = (UIComponentTextView) v.findViewById(R.id.text);
        viewHolder.button = (UIComponentButton) v.findViewById(R.id.button);

        return new Pair<View, ViewHolder>(v, viewHolder);
    }

    @Override
    public void updateView(Context context, ViewHolder viewHolder) {
        // Each guard below skips an unset property (null, or an icon ID of 0 or below), so a
        // recycled view keeps the previous row's value for it.
        if(text != null) {
            viewHolder.text.setText(text);
        }
        if(onClickListener != null) {
            viewHolder.button.setOnClickListener(onClickListener);
        }
        // Null buttonType keeps the button's current type.
        if(buttonType != null) {
            viewHolder.button.setButton(buttonType);
        }
        if(buttonText != null) {
            viewHolder.button.setText(buttonText);
        }
        if(iconResId > 0) {
            viewHolder.button.setIcon(iconResId);
        }
        viewHolder.button.setVisibility(buttonVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public int compareTo(TableCellTextWithButton another) {
        // String.compareTo orders by UTF-16 code units, so "Zebra" sorts before "apple"; if either
        // text is null the cells count as equal.
        if(this.text != null && another.text != null) {
            return this.text.toString().compareTo(another.text.toString());
        }
        return 0;
    }

    public final class ViewHolder {

        public UIComponentTextView text;
        public UIComponentButton button;
    }
}
