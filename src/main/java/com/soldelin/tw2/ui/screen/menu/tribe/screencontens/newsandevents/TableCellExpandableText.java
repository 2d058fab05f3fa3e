/*
 * A table cell that shows text collapsed to one line of at most 80 characters plus an ellipsis,
 * with a button that toggles the full text. isTextExpanded lives in the cell, not the view holder,
 * so the expand state survives when the row is rebound. setContent must be called before
 * updateView, or reading text throws.
 */
package com.soldelin.tw2.ui.screen.menu.tribe.screencontens.newsandevents;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

public class TableCellExpandableText implements TableCell<TableCellExpandableText.ViewHolder> {

    public static final int LAYOUT_ID = R.layout.screen_component_table_cell_expandable_text;
    public static final int ICON_RESOURCE_EXPAND = R.drawable.icon_collapse_arrow_open;
    public static final int ICON_RESOURCE_COLLAPSE = R.drawable.icon_collapse_arrow_close;

    private String text;
    private boolean isTextExpanded = false;

    @Override
    public Pair<View, ViewHolder> createView(Context pContext, ViewGroup pParent) {
        View v = LayoutInflater.from(pContext).inflate(LAYOUT_ID, pParent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.textView = (TextView) v.findViewById(R.id.text);
        viewHolder.toggleSizeButton = (UIComponentButton) v.findViewById(R.id.button);

        return new Pair<View, ViewHolder>(v, viewHolder);
    }

    @Override
    public void updateView(Context pContext, final ViewHolder pViewHolder) {

        // The button is hidden only for short, single-line, collapsed text. For example, 79
        // characters without a newline hide it, while 80 characters or any newline show it.
        if (text.length() < 80 && !isTextExpanded && !text.contains("\n")) {
            pViewHolder.toggleSizeButton.setVisibility(View.GONE);
        } else {
            pViewHolder.toggleSizeButton.setVisibility(View.VISIBLE);
        }

        if (pViewHolder.toggleSizeButton != null) {
            pViewHolder.toggleSizeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this holder, flips the cell's state and redraws the
                    // text and icon at once.
                    isTextExpanded = !isTextExpanded;
                    updateTextView(pViewHolder.textView);
                    updateExpandButton(pViewHolder.toggleSizeButton);
                }
            });
        }

        updateTextView(pViewHolder.textView);
        updateExpandButton(pViewHolder.toggleSizeButton);
    }
    
    private void updateTextView(TextView pTextView) {
        if (isTextExpanded) {
            // When expanded, the line and width limits are raised far beyond any collapsed value,
            // so the full text fits.
            pTextView.setMaxLines(200 * 20);
            pTextView.setMaxEms(400 * 20);
            pTextView.setText(text);
            
        } else {
            pTextView.setMaxLines(1);
            pTextView.setMaxEms(100);
            // For multi-line text, the first line is cut to at most 80 characters and always gets
            // an ellipsis, even when short, to mark the hidden lines. For example, "Hi\nthere"
            // shows "Hi…".
            if (text.contains("\n")) {
                String[] splitText = text.split("\n");
                int subIndex;
                if (splitText[0].length() < 80) {
                    subIndex = splitText[0].length();
                } else {
                    subIndex = 80;
                }
                pTextView.setText(splitText[0].substring(0, subIndex) + "\u2026");

            } else {
                // For single-line text, anything under 80 characters is shown as is. A
                // 100-character text shows its first 80 characters followed by "…".
                if (text.length() < 80) {
                    pTextView.setText(text);
                } else {
                    pTextView.setText(text.substring(0, 80) + "\u2026");
                }
            }
        }
    }
    
    /**
     * The icon reflects the next action: collapse while expanded, expand while collapsed.
     */
    private void updateExpandButton(UIComponentButton pButton) {
        if (isTextExpanded) {
            pButton.setIcon(ICON_RESOURCE_COLLAPSE);
        } else {
            pButton.setIcon(ICON_RESOURCE_EXPAND);
        }
    }

    public void setContent(String pText) {
        this.text = pText;
    }

    public static class ViewHolder {
        TextView textView;
        UIComponentButton toggleSizeButton;
    }

}
