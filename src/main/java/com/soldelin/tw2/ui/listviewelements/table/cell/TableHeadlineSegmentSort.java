package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;

/**
 * Sortable headline in two variants: a section layout with a UIComponentButton indicator, or a
 * table layout with an ImageView arrow. Both use the ID sort_indicator, and only the holder field
 * matching isSection is filled.
 */
public class TableHeadlineSegmentSort implements TableCell<TableHeadlineSegmentSort.ViewHolder>
{
    private static final int LAYOUT_ID_TABLE = R.layout.screen_component_table_headline_cell_sort;
    private static final int LAYOUT_ID_SECTION = R.layout.screen_component_section_headline_cell_sort;
    
    public final class ViewHolder
    {
        public View button;
        public UIComponentTextView textView;
        public ImageView sortIndicatorArrow;
        public UIComponentButton sortIndicatorView;
    }
    
    private boolean isSection;
    private String text;
    private int gravity;
    private OnClickListener onClickListener;
    /**
     * true shows the down arrow. New cells start sorted down.
     */
    private boolean sortDown = true;
    private boolean disableSorting = false;
    
    /**
     * @param textId
     *            text id for resource string
     * @param isSection
     *            pass {@code true} if the cell is used for a section segment, {@code false} for a table headline segment
     */
    public TableHeadlineSegmentSort(int textId, boolean isSection)
    {
        // Resolves to the (int, boolean, boolean) constructor with sorting enabled.
        this(textId, false, isSection);
    }

    public TableHeadlineSegmentSort(int textId, boolean disableSorting, boolean isSection) {
        // Gravity -1 keeps the layout's gravity. disableSorting is assigned afterwards because
        // this(...) must be the first statement.
        this(textId, -1, isSection);
        this.disableSorting = disableSorting;
    }
    
    /**
     * @param pText
     *            Text to use inside the cell
     * @param isSection
     *            pass {@code true} if the cell is used for a section segment, {@code false} for a table headline segment
     */
    public TableHeadlineSegmentSort(String pText, boolean isSection)
    {
        this(pText, -1, isSection);
    }
    
    /**
     * @param pTextId
     *            Text id for resource string
     * @param pGravity
     *            {@link android.view.Gravity#LEFT}, {@link android.view.Gravity#RIGHT} or {@link android.view.Gravity#CENTER_HORIZONTAL} or -1. In that case the gravity will not be explicitly set and the
     *            layout of the cell defines the gravity.
     * @param isSection
     *            pass {@code true} if the cell is used for a section segment, {@code false} for a table headline segment
     */
    public TableHeadlineSegmentSort(int pTextId, int pGravity, boolean isSection)
    {
        // A text ID of 0 or below yields null text, so updateView leaves the layout's text in
        // place.
        this(pTextId > 0 ? TW2Utilities.getString(pTextId) : null, pGravity, isSection);
    }
    
    /**
     * @param pText
     *            Text to use inside the cell
     * @param pGravity
     *            {@link android.view.Gravity#LEFT}, {@link android.view.Gravity#RIGHT} or {@link android.view.Gravity#CENTER_HORIZONTAL} or -1. In that case the gravity will not be explicitly set and the
     *            layout of the cell defines the gravity.
     * @param isSection
     *            pass {@code true} if the cell is used for a section segment, {@code false} for a table headline segment
     */
    public TableHeadlineSegmentSort(String pText, int pGravity, boolean isSection)
    {
        this.text = pText;
        this.gravity = pGravity;
        this.isSection = isSection;
    }
    
    /**
     * Sets the text displayed on the cell.
     * 
     * @param textId the text id for resource string to use.
     */
    public void setTextId(int textId)
    {
        // Takes effect at the next updateView.
        text = TW2Utilities.getString(textId);
    }
    
    /**
     * Sets a custom listener which is called when the header is clicked.
     * 
     * @param onClickListener the listener to install
     */
    public void setOnClickListener(OnClickListener onClickListener)
    {
        this.onClickListener = onClickListener;
    }
    
    /**
     * Only the stored direction changes. The arrow follows at the next updateView.
     */
    public void toggleSortDown()
    {
        this.sortDown = !sortDown;
    }
    
    public boolean isSortDown()
    {
        return this.sortDown;
    }
    
    @Override
    public Pair<View, ViewHolder> createView(Context context, ViewGroup parent)
    {
        ViewHolder vh = new ViewHolder();
        if (isSection)
        {
            vh.button = LayoutInflater.from(context).inflate(LAYOUT_ID_SECTION, parent, false);
            vh.sortIndicatorView = (UIComponentButton) vh.button.findViewById(R.id.sort_indicator);
        }
        else
        {
            vh.button = LayoutInflater.from(context).inflate(LAYOUT_ID_TABLE, parent, false);
            vh.sortIndicatorArrow = (ImageView) vh.button.findViewById(R.id.sort_indicator);
        }
        vh.textView = (UIComponentTextView) vh.button.findViewById(R.id.text);
        
        if (gravity >= 0)
        {
            vh.textView.setGravity(gravity);
        }

        if (disableSorting) {
            if (isSection) {
                // The section variant hides the sort_indicator_border view and the table variant
                // hides the arrow. INVISIBLE keeps their space in the layout.
                vh.button.findViewById(R.id.sort_indicator_border).setVisibility(View.INVISIBLE);
            } else {
                vh.sortIndicatorArrow.setVisibility(View.INVISIBLE);
            }
            // Together with the check in updateView, this keeps a disabled header from reacting to
            // clicks.
            vh.button.setClickable(false);
        }

        return new Pair<View, ViewHolder>(vh.button, vh);
    }
    
    @Override
    public void updateView(Context context, ViewHolder vh)
    {
        // With sorting disabled, the listener is never attached, even when one was set.
        if (!disableSorting && onClickListener != null)
        {
            vh.button.setOnClickListener(onClickListener);
        }
        if (text != null)
        {
            vh.textView.setText(text);
        }
        
        if (isSection)
        {
            vh.sortIndicatorView.setIcon(sortDown ? R.drawable.icon_arrow_down : R.drawable.icon_arrow_up);
            // A non-clickable indicator does not consume touches, so clicks reach the outer button
            // view.
            vh.sortIndicatorView.setClickable(false);
        }
        else
        {
            vh.sortIndicatorArrow.setImageResource(sortDown ? R.drawable.sorting_arrow_down : R.drawable.sorting_arrow_up);
        }
    }
}
