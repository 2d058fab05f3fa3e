/*
 * Builds a headline cell that shows a portrait image in table mode, which can be hidden and drawn
 * in grayscale. createView takes the first child of the inflated layout as the image and hides it
 * when visible is false; updateView sets the image and the current color filter. setGrayscale
 * builds or clears a zero-saturation filter, which shows on the view only at the next updateView.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;

public class TableHeadlineSegmentImage implements TableCell<UIComponentPortraitImage>
{
    private static final int LAYOUT_ID = R.layout.screen_component_table_headline_image;
	private boolean visible = true;
    private int imageID;
    
    public TableHeadlineSegmentImage(int imageID)
    {
        this.imageID = imageID;
    }

    public TableHeadlineSegmentImage(int imageID, boolean visible)
    {
        this.imageID = imageID;
        this.visible = visible;
    }
    
    @Override
    public Pair<View, UIComponentPortraitImage> createView(Context context, ViewGroup parent)
    {
        ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
        // Relies on the image being the first child of the layout's root group.
        UIComponentPortraitImage imageView = (UIComponentPortraitImage) v.getChildAt(0);
        imageView.setPortraitInTable(true);
        if (! visible) {
        	// INVISIBLE rather than GONE keeps the space the image takes in the layout.
        	imageView.setVisibility(View.INVISIBLE);
        }
        return new Pair<View, UIComponentPortraitImage>(v, imageView);
    }

    ColorMatrixColorFilter cf;
    ColorMatrix matrix;
    @Override
    public void updateView(Context context, UIComponentPortraitImage viewHolder)
    {
    	viewHolder.setImageResource(imageID);
    	// cf is null unless grayscale is on, so this also removes a filter the view still has from
    	// an earlier bind.
    	viewHolder.setColorFilter(cf);
    }
    
    public void setGrayscale(boolean grayscale) {
    	if(grayscale) {
    		// The matrix and filter are built once and reused while grayscale stays on; turning it
    		// off drops both, so the next call with true builds them again.
    		if(matrix == null) {
    	    matrix = new ColorMatrix();
            // Saturation 0 turns every color into its shade of gray.
            matrix.setSaturation(0);
            
                cf = new ColorMatrixColorFilter(matrix);
    		}
    	} else {
    		matrix = null;
    		cf = null;
    	}
    }
}
