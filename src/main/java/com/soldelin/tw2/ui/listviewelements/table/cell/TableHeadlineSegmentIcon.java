/*
 * Builds a headline cell that shows one drawable, with the image view itself used as the view
 * holder. The drawable is set in createView and set again in updateView.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentImageView;

public class TableHeadlineSegmentIcon implements TableCell<UIComponentImageView>
{
    private static final int LAYOUT_ID = R.layout.screen_component_table_headline_icon;
    
    private int resourceId;
    
    public TableHeadlineSegmentIcon(int pResourceId)
    {
        this.resourceId = pResourceId;
    }
    
    @Override
    public Pair<View, UIComponentImageView> createView(Context context, ViewGroup parent)
    {
        ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
        UIComponentImageView imageView = (UIComponentImageView) v.findViewById(R.id.icon);
        imageView.setImageResource(resourceId);
        return new Pair<View, UIComponentImageView>(v, imageView);
    }
    
    @Override
    public void updateView(Context context, UIComponentImageView viewHolder)
    {
    	// Setting it on every bind makes the view show resourceId whatever view is passed in,
    	// including one that already showed another drawable.
    	viewHolder.setImageResource(resourceId);
    }
}
