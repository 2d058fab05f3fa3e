/*
 * Builds a collapsible section headline: a text plus a collapse button whose arrow shows the
 * state. The collapsed flag lives in the cell object, starts as false, and flips on each click
 * only after setCollapseListener has installed a click handler. createView picks the phone or
 * tablet layout and applies the gravity once; updateView sets the click handler, the arrow icon
 * and the text on each bind.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;

public class TableHeadlineSegmentCollapse implements TableCell<TableHeadlineSegmentCollapse.ViewHolder>
{
    private static final int LAYOUT_ID_SECTION_TABLET = R.layout.screen_component_section_headline_cell_collapse_tablet;
    private static final int LAYOUT_ID_SECTION_PHONE = R.layout.screen_component_section_headline_cell_collapse_phone;
    
    public interface OnCollapsedStateChangedListener {
    	void onCollapsedStateChanged(boolean collapsed);
    }
    
    public final class ViewHolder
    {
        public View button;
        public UIComponentButton buttonCollapse;
        public UIComponentTextView textView;
    }
    
    private CharSequence text;
    private int gravity;
    private OnClickListener onClickListener;
    /**
     * Changed only by the click handler from setCollapseListener; read by updateView and
     * isCollapsed().
     */
    private boolean isCollapsed;
    
    /**
     * @param pTextId
     *            Text id for resource string
     * @param pGravity
     *            {@link android.view.Gravity#LEFT}, {@link android.view.Gravity#RIGHT} or {@link android.view.Gravity#CENTER_HORIZONTAL}
     */
    public TableHeadlineSegmentCollapse(int pTextId, int pGravity)
    {
        // A non-positive id gives null text, which updateView skips, so the layout's own text
        // stays.
        this(pTextId > 0 ? TW2Utilities.getString(pTextId) : null, pGravity);
    }
    
    /**
     * @param pText
     *            Text to use inside the cell
     * @param pGravity
     *            {@link android.view.Gravity#LEFT}, {@link android.view.Gravity#RIGHT} or {@link android.view.Gravity#CENTER_HORIZONTAL}
     */
    public TableHeadlineSegmentCollapse(String pText, int pGravity)
    {
        this.text = pText;
        this.gravity = pGravity;
    }
    
    /**
     * Sets the text displayed on the cell.
     * 
     * @param text the text for the cell.
     */
    public void setText(CharSequence text)
    {
        this.text = text;
    }
    
    /**
     * Sets a listener which is called with the new collapsed state when the header is clicked.
     * 
     * @param listener the listener to install
     */
    public void setCollapseListener(final OnCollapsedStateChangedListener listener)
    {
    	// Each call replaces the handler, and views get the new one only at the next updateView.
    	// The click flips the flag and reports it, but the arrow icon changes only when the cell
    	// is bound again: starting from false, one click sets true and reports true, and the next
    	// updateView shows the down arrow.
    	onClickListener = new OnClickListener() {			
    		@Override
    		public void onClick(View v) {
    			isCollapsed = !isCollapsed;
    			listener.onCollapsedStateChanged(isCollapsed);
    		}
    	};
    }
    
    @Override
    public Pair<View, ViewHolder> createView(Context context, ViewGroup parent)
    {
        ViewHolder vh = new ViewHolder();
        vh.button = LayoutInflater.from(context).inflate(TW2Utilities.isPhone() ? LAYOUT_ID_SECTION_PHONE : LAYOUT_ID_SECTION_TABLET, parent, false);
        vh.buttonCollapse = (UIComponentButton)vh.button.findViewById(R.id.button_collapse);
        vh.textView = (UIComponentTextView) vh.button.findViewById(R.id.text);
        
        // Only a non-negative gravity is applied; a negative value leaves the layout's gravity.
        if (gravity >= 0)
        {
            vh.textView.setGravity(gravity);
        }
        
        return new Pair<View, ViewHolder>(vh.button, vh);
    }
    
    @Override
    public void updateView(Context context, ViewHolder vh)
    {
        // Without setCollapseListener no click handler is set here, so the state never changes.
        if (onClickListener != null)
        {
        	// The whole header and the button get the same handler, so a click on either one
        	// toggles the state once.
        	vh.button.setOnClickListener(onClickListener);
            vh.buttonCollapse.setOnClickListener(onClickListener);
        }
        // Down arrow while collapsed, up arrow while expanded.
        if (isCollapsed) {
        	vh.buttonCollapse.setIcon(R.drawable.sorting_arrow_down);
        }
        else {
        	vh.buttonCollapse.setIcon(R.drawable.sorting_arrow_up);
        }
        if (text != null)
        {
            vh.textView.setText(text);
        }
    }
    
    public boolean isCollapsed() {
    	return isCollapsed;
    }
}
