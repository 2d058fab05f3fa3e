/*
 * Builds on TableCellWithTwoLinesOfText with a layout that places an icon on the right. createView
 * inflates that layout, stores the two text views and the icon in an extended ViewHolder, and sets
 * the text gravity and the icon once. updateView lets the parent class fill in the text, then sets
 * the icon again.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldelin.tw2.R;

public class TableCellTwoLinesWithIconOnRight extends TableCellWithTwoLinesOfText {
    private static final int LAYOUT_ID = R.layout.screen_component_table_cell_with_two_lines_and_icon_on_right;

    /**
     * Values of 0 or less mean no icon is set, and the icon view keeps the visibility its layout
     * gives it.
     */
    private int iconId;

    public TableCellTwoLinesWithIconOnRight(CharSequence text, CharSequence secondaryText, @DrawableRes int iconId) {
        super(text, secondaryText);
        this.iconId = iconId;
    }

    public TableCellTwoLinesWithIconOnRight(CharSequence text, CharSequence secondaryText, int secondaryTextColor, @DrawableRes int iconId) {
        super(text, secondaryText, secondaryTextColor);
        this.iconId = iconId;
    }

    public TableCellTwoLinesWithIconOnRight(CharSequence text, CharSequence secondaryText, int secondaryTextColor, int gravity, @DrawableRes int iconId) {
        super(text, secondaryText, secondaryTextColor, gravity);
        this.iconId = iconId;
    }

    @Override
    public Pair<View, AbstractViewHolder> createView(Context context, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.text = (TextView) v.findViewById(R.id.text);
        viewHolder.secondaryText = (TextView) v.findViewById(R.id.secondaryText);
        viewHolder.icon = (ImageView) v.findViewById(R.id.icon);

        // Only an exact Gravity.CENTER removes the padding from both text views.
        if (gravity == Gravity.CENTER) {
            viewHolder.text.setPadding(0, 0, 0, 0);
            viewHolder.secondaryText.setPadding(0, 0, 0, 0);
        }
        // The main text is pinned to the top and the secondary text to the bottom, each combined
        // with the inherited gravity. This is set only here, not in updateView.
        viewHolder.text.setGravity(Gravity.TOP | gravity);
        viewHolder.secondaryText.setGravity(Gravity.BOTTOM | gravity);

        if(iconId > 0) {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(iconId);
        }

        return new Pair<View, AbstractViewHolder>(v, viewHolder);
    }

    @Override
    public void updateView(Context context, AbstractViewHolder pViewHolder) {
        super.updateView(context, pViewHolder);

        if(iconId > 0) {
            // The cast requires that the holder was created by this class's createView.
            TableCellTwoLinesWithIconOnRight.ViewHolder viewHolder = (TableCellTwoLinesWithIconOnRight.ViewHolder)pViewHolder;
            viewHolder.icon.setImageResource(iconId);
        }
    }

    public class ViewHolder extends TableCellWithTwoLinesOfText.ViewHolder {
        public ImageView icon;
    }
}
