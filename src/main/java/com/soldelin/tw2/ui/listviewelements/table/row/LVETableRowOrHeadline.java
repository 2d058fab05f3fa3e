/*
 * Builds one row of a table shown in a list. Each TableCell creates its own view, and createView
 * places it in a horizontal LinearLayout, sized by dp widths or by weights. It then gives each
 * cell an inner border background and adds an outer border strip on each side. updateView later
 * refreshes each cell through the view holders, which are saved in the same order as the cells,
 * and attaches any click listener. The key from initLVEType, built from cell classes, weights and
 * widths, tells the list which rows may reuse each other's views. Cells and sizes can be swapped
 * only until the first view is created.
 */
package com.soldelin.tw2.ui.listviewelements.table.row;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.screen.component.UIComponentEditText;
import com.soldelin.tw2.ui.screen.composition.buttons.RelativeLayoutButton;
import com.soldelin.x9p.graphics.X9PDrawableUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class LVETableRowOrHeadline implements ListViewElement<LVETableRowOrHeadline.ViewHolder>, UIComponentEditText.Focusable {

    /**
     * Background drawables for cells: the inner ones are chosen by
     * pickCellBackgroundForInnerBorders, and the two outer ones are used for the side strips in
     * addOuterBorders.
     */
    private static final int DRAWABLE_ID_LEFT = R.drawable.table_border_left_patch;
    private static final int DRAWABLE_ID_RIGHT = R.drawable.table_border_right_patch;
    private static final int DRAWABLE_ID_JOIN_CELLS_LEFT = R.drawable.table_border_joined_left_patch;
    private static final int DRAWABLE_ID_JOIN_CELLS_RIGHT = R.drawable.table_border_joined_right_patch;
    private static final int DRAWABLE_ID_LEFT_OUTER = R.drawable.table_border_left_outer_patch;
    private static final int DRAWABLE_ID_RIGHT_OUTER = R.drawable.table_border_right_outer_patch;
    private static final int DRAWABLE_ID_LEFT_AND_RIGHT = R.drawable.table_border_left_and_right_patch;
    private static final int DRAWABLE_ID_SEPARATOR = R.drawable.table_cell_separator_patch;

    /**
     * When true, addInnerBorders takes 1dp from each cell's top and bottom padding.
     */
    protected boolean joinRows = false;
    protected boolean joinCells = false;
    /**
     * Set by createView; after that, replaceCells refuses changes, because updateView matches
     * cells to saved view holders by index.
     */
    private boolean viewCreated = false;

    private TableCell[] cells;
    private float[] weights;
    private float[] width;
    private String listType;
    private View.OnClickListener onClickListener;
    private boolean isClickable;

    public LVETableRowOrHeadline(boolean pJoinRows, boolean pJoinCells, float[] pWeights, TableCell... cells) {
        this.cells = cells;
        this.weights = pWeights;
        this.joinCells = pJoinCells;
        this.joinRows = pJoinRows;

        // Called last so that the key covers the weights and widths set above.
        initLVEType();
    }

    /**
     * A clickable row is wrapped in a RelativeLayoutButton, and any click listener goes on that
     * wrapper. Weights stay null here, so cells keep the widths from their own layout params.
     */
    public LVETableRowOrHeadline(boolean joinRows, boolean isClickable, TableCell... cells) {
        this.joinRows = joinRows;
        this.isClickable = isClickable;
        this.cells = cells;

        initLVEType();
    }

    public LVETableRowOrHeadline(float[] pWeights, float[] pWidth, TableCell... cells) {
        this.cells = cells;
        this.weights = pWeights;
        this.width = pWidth;

        initLVEType();
    }

    public LVETableRowOrHeadline(float[] pWeights, TableCell... cells) {
        this.cells = cells;
        this.weights = pWeights;

        initLVEType();
    }

    public LVETableRowOrHeadline(boolean joinRows, TableCell... cells) {
        this(joinRows, false, cells);
    }

    public void setJoinCells(boolean joinCells) {
        this.joinCells = joinCells;
    }

    private void initLVEType() {
        // Example key for two cells of one class with weights {1, 2}: "class <name>:class
        // <name>:weight:1.0,2.0,". Rows differing in cell classes or sizes get different keys.
        StringBuilder sb = new StringBuilder();
        for (TableCell cell : cells) {
            sb.append(cell.getClass());
            sb.append(":");
        }
        if (weights != null) {
            sb.append("weight:");
            for (float w : weights) {
                sb.append(w).append(",");
            }
        }

        if (width != null) {
            sb.append("width:");
            for (float w : width) {
                sb.append(w).append(",");
            }
        }

        listType = sb.toString();
    }

    public String getLVEType() {
        return listType;
    }

    @Override
    public Pair<View, ViewHolder> createView(Context context, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        // The cells always go into this LinearLayout. rowRoot is either the same view or a
        // clickable wrapper around it.
        viewHolder.row = new LinearLayout(context, null);
        if (isClickable) {
            viewHolder.rowRoot = new RelativeLayoutButton(context, null);
            viewHolder.rowRoot.addView(viewHolder.row, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            viewHolder.rowRoot = viewHolder.row;
        }
        viewHolder.rowRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getRowContainerHeight(context)));

        // add views and save viewholders
        for (int i = 0; i < cells.length; i++) {
            Pair<View, Object> cellViewAndViewHolder = cells[i].createView(context, viewHolder.row);
            // The cast requires each cell view to carry LinearLayout.LayoutParams.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cellViewAndViewHolder.first.getLayoutParams();
            if (width != null && i < width.length) {
                // A width entry equal to WRAP_CONTENT (-2) is kept as is. Any other entry is read
                // as dp, so 80 becomes 80dp in pixels.
                if (width[i] == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParams.width = TW2Utilities.convertDpToPixel(width[i], context);
                }
            }
            if (weights != null && i < weights.length && layoutParams != null) {
                // A cell with weight 0 and width 0 would take up no space, so this setup is
                // rejected with the offending cell class named.
                if (weights[i] == 0 && layoutParams.width == 0) {
                    throw new RuntimeException("Layout weight is " + weights[i] + " and width is " + layoutParams.width + ". In TableCell class: " + cells[i].getClass().getSimpleName());
                }
                // Any nonzero weight forces width 0, so LinearLayout shares the spare width by
                // weight alone. For example, weights {1, 3} give the cells a quarter and three
                // quarters.
                if (weights[i] != 0 && layoutParams.width != 0) {
                    layoutParams.width = 0;
                }
                layoutParams.weight = weights[i];
            }
            viewHolder.row.addView(cellViewAndViewHolder.first);

            viewHolder.cellViewHolders.add(cellViewAndViewHolder.second);
        }

        // Inner borders run before the outer strips are added, so only cell views get backgrounds
        // and height adjustment.
        addInnerBorders(context, viewHolder.row);

        addOuterBorders(context, viewHolder);

        viewCreated = true;

        // return row view
        return new Pair<>((View) viewHolder.rowRoot, viewHolder);

    }

    @Override
    public void updateView(Context context, ViewHolder viewHolder, int indexInGroup) {
        // indexInGroup is passed on to setRowBackground, which subclasses can use for per-position
        // backgrounds.
        setRowBackground(context, viewHolder.row, indexInGroup);

        // update cells
        for (int i = 0; i < cells.length; i++) {
            // The holder at index i was saved in createView for cells[i], so the lists must stay
            // the same length and order.
            updateCellView(context, cells[i], viewHolder.cellViewHolders.get(i));
        }

        // A null listener leaves any listener already on the reused view in place.
        if (this.onClickListener != null) {
            viewHolder.rowRoot.setOnClickListener(onClickListener);
        }
    }

    private void updateCellView(Context context, TableCell cell, Object cellViewHolder) {
        cell.updateView(context, cellViewHolder);
    }

    /**
     * Height of the row container. Subclasses may override this.
     * @param context
     * @return default height of ViewGroup.LayoutParams.WRAP_CONTENT
     */
    protected int getRowContainerHeight(Context context) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected void addOuterBorders(Context context, ViewHolder viewHolder) {

        // Two strips, each 2dp wide and matching the row's height. One is inserted at index 0 and
        // the other is appended, so they frame all the cells.
        View left = new View(viewHolder.row.getContext());
        X9PDrawableUtil.setAsBackgroundResource(context.getResources(), left, DRAWABLE_ID_LEFT_OUTER);
        View right = new View(viewHolder.row.getContext());
        X9PDrawableUtil.setAsBackgroundResource(context.getResources(), right, DRAWABLE_ID_RIGHT_OUTER);

        viewHolder.row.addView(left, 0, new LinearLayout.LayoutParams(TW2Utilities.convertDpToPixel(2, context), ViewGroup.LayoutParams.MATCH_PARENT));
        viewHolder.row.addView(right, new LinearLayout.LayoutParams(TW2Utilities.convertDpToPixel(2, context), ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void addInnerBorders(Context context, LinearLayout rowRootView) {
        int childCount = rowRootView.getChildCount();
        // The tallest fixed cell height sets the row height, unless any cell wraps its content.
        // For example, heights of 40px and 60px give 60px. MATCH_PARENT (-1) never beats 0, so it
        // is ignored.
        int rowHeight = 0;

        // Calculate max cell height
        for (int i = 0; i < childCount; i++) {
            int thisCellHeight = rowRootView.getChildAt(i).getLayoutParams().height;
            if (thisCellHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                rowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            } else if (thisCellHeight > rowHeight) {
                rowHeight = thisCellHeight;
            }
        }

        // add padding and background and set height to max height
        for (int i = 0; i < childCount; i++) {

            View child = rowRootView.getChildAt(i);
            // Cells that match the parent's height, or any row that wraps content, keep their own
            // height.
            if (child.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT
                    && rowHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
                child.getLayoutParams().height = rowHeight;
            }

            int backgroundDrawableID = pickCellBackgroundForInnerBorders(childCount, i);

            // Padding is captured before the background is set. The values captured here are added
            // to whatever padding the view has after the background, less 1dp at top and bottom
            // for joined rows.
            int existingPaddingLeft = child.getPaddingLeft(), existingPaddingTop = child.getPaddingTop(), existingPaddingRight = child.getPaddingRight(), existingPaddingBottom = child.getPaddingBottom();
            if (joinRows) {
                existingPaddingBottom = existingPaddingBottom - TW2Utilities.convertDpToPixel(1, context);
                existingPaddingTop = existingPaddingTop - TW2Utilities.convertDpToPixel(1, context);
            }

            // A cell that already has a background keeps it. An id of 0 means no background, which
            // applies to middle cells when cells are joined.
            if (child.getBackground() == null && backgroundDrawableID > 0) {
                X9PDrawableUtil.setAsBackgroundResource(context.getResources(), child, backgroundDrawableID);
            }

            // Headline rows take an extra 1dp off their top padding.
            if (this instanceof LVETableHeadlineCellBased) {
                existingPaddingTop = existingPaddingTop - TW2Utilities.convertDpToPixel(1, context);
            }
            child.setPadding(child.getPaddingLeft() + existingPaddingLeft,
                             child.getPaddingTop() + existingPaddingTop,
                             child.getPaddingRight() + existingPaddingRight,
                             child.getPaddingBottom() + existingPaddingBottom);
        }
    }


    /**
     * Used to calculate background depending on the position in the group
     *
     * @param childCount  children count
     * @param childIndex  index of child
     * @return drawable resource id, or 0 for none
     */
    protected int pickCellBackgroundForInnerBorders(int childCount, int childIndex) {
        // A single cell gets a border on both sides whatever joinCells says. With 3 cells and no
        // joining, the backgrounds are left, separator, right. With joining they are joined-left,
        // none, joined-right.
        if (childCount == 1) {
            return DRAWABLE_ID_LEFT_AND_RIGHT;
        } else if (childIndex == 0) {
            if (joinCells) {
                return DRAWABLE_ID_JOIN_CELLS_LEFT;
            } else {
                return DRAWABLE_ID_LEFT;
            }
        } else if (childIndex == childCount - 1) {
            if (joinCells) {
                return DRAWABLE_ID_JOIN_CELLS_RIGHT;
            } else {
                return DRAWABLE_ID_RIGHT;
            }
        } else if (!joinCells) {
            return DRAWABLE_ID_SEPARATOR;
        } else {
            return 0;
        }
    }

    /**
     * Called on every updateView with the row's index, before the cells are refreshed.
     */
    protected void setRowBackground(Context context, LinearLayout rowRootView, int indexInTable) {
        // Default implementation does nothing. Override to add background
    }

    public TableCell getCell(int idx) {
        return cells[idx];
    }

    public int getCellCount() {
        return cells.length;
    }

    /**
     * Returns false and changes nothing once a view exists. Otherwise it swaps the cells and sizes
     * and rebuilds the reuse key.
     */
    public boolean replaceCells(float[] pWeights, float[] pWidth, TableCell... pTableCell) {
        if (viewCreated) {
            return false;
        } else {
            this.weights = pWeights;
            this.width = pWidth;
            this.cells = pTableCell;
            initLVEType();

            return true;
        }
    }

    public boolean replaceCells(float[] pWeights, TableCell... pTableCell) {
        if (viewCreated) {
            return false;
        } else {
            this.weights = pWeights;
            // Clearing the widths drops any dp widths set earlier, so only weights apply.
            this.width = null;
            this.cells = pTableCell;
            initLVEType();

            return true;
        }
    }

    @Override
    public boolean isReusableView() {
        return true;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public boolean isFocused() {
        // The row counts as focused if any cell that implements Focusable reports focus.
        for (TableCell cell : cells) {
            if (cell instanceof UIComponentEditText.Focusable) {
                if (((UIComponentEditText.Focusable)cell).isFocused()) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void setFocused(boolean isFocused) {
        // nothing
    }

    /**
     * Saved per view. cellViewHolders holds one entry for each cell, in cell order, as returned by
     * each cell's createView.
     */
    public class ViewHolder {
        public LinearLayout row;
        public ViewGroup rowRoot;
        public List<Object> cellViewHolders = new ArrayList<>();
    }
}
