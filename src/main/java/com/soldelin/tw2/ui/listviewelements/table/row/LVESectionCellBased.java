/*
 * Draws a section header row for a table. It reuses the shared cell-based row logic and overrides
 * four hooks: background, container height and the two border steps. Every choice depends only on
 * whether TW2Utilities reports a tablet, so all section rows on one device look alike. Side
 * spacers pad the cells inward, and no dividers are drawn between cells.
 */
package com.soldelin.tw2.ui.listviewelements.table.row;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.x9p.graphics.X9PDrawableUtil;

/**
 * this is a section header row for a table.
 */
public class LVESectionCellBased extends LVETableRowOrHeadline implements ListViewElement.NoBackground {

    /**
     * Background and height resources come in phone and tablet pairs, and each hook picks one of
     * the pair with the same isTablet test.
     */
    private static final int DRAWABLE_ID_BG_PHONE = R.drawable.window_subheadline_phone_patch;
    private static final int DRAWABLE_ID_BG_TABLET = R.drawable.window_subheadline_tablet_patch;

    private static final int HEIGHT_PHONE = R.dimen.screen_container_section_header_height_phone;
    private static final int HEIGHT_TABLET = R.dimen.screen_container_section_header_height_tablet;

    public LVESectionCellBased(TableCell... cells) {
        super(false, cells);
    }

    public LVESectionCellBased(float[] pWeights, TableCell... cells) {
        super(pWeights, cells);
    }

    public LVESectionCellBased(float[] pWeights, float[] pWidth, TableCell... cells) {
        super(pWeights, pWidth, cells);
    }

    /**
     * indexInTable is ignored, so sections never alternate colours the way plain rows do.
     */
    @Override
    protected void setRowBackground(Context context, LinearLayout rowRootView, int indexInTable) {
        final int drawableID;

        if (TW2Utilities.isTablet()) {
            drawableID = DRAWABLE_ID_BG_TABLET;
        } else {
            drawableID = DRAWABLE_ID_BG_PHONE;
        }

        X9PDrawableUtil.setAsBackgroundResource(context.getResources(), rowRootView, drawableID);
    }

    @Override
    protected int getRowContainerHeight(Context context) {
        // getDimensionPixelSize converts the dimension resource to whole pixels for the current
        // display.
        final int sectionHeight;

        if (TW2Utilities.isTablet()) {
            sectionHeight = context.getResources().getDimensionPixelSize(HEIGHT_TABLET);
        } else {
            sectionHeight = context.getResources().getDimensionPixelSize(HEIGHT_PHONE);
        }

        return sectionHeight;
    }

    @Override
    protected void addOuterBorders(Context context, ViewHolder viewHolder) {
        final int paddingOuter;

        if (TW2Utilities.isTablet()) {
            paddingOuter = context.getResources().getDimensionPixelSize(R.dimen.screen_container_content_padding_left_right_tablet);
        } else {
            paddingOuter = context.getResources().getDimensionPixelSize(R.dimen.screen_container_content_padding_phone);
        }

        // The spacers are plain empty views whose only job is to take up width.
        View leftOuter = new View(viewHolder.row.getContext());

        View rightOuter = new View(viewHolder.row.getContext());

        // Index 0 places the left spacer before any existing child, and the two-argument addView
        // appends the right spacer after the last one. Each spacer is paddingOuter pixels wide and
        // as tall as the row. For example, a row holding cells A and B ends up as spacer, A, B,
        // spacer.
        viewHolder.row.addView(leftOuter, 0, new LinearLayout.LayoutParams(paddingOuter, ViewGroup.LayoutParams.MATCH_PARENT));
        viewHolder.row.addView(rightOuter, new LinearLayout.LayoutParams(paddingOuter, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Overriding with an empty body drops whatever dividers the base row would add between cells.
     */
    @Override
    protected void addInnerBorders(Context context, LinearLayout rowRootView) {
        // there are no inner borders
    }
}
