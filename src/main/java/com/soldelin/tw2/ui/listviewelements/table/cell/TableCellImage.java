/*
 * Builds a table cell holding one image. The inflated UIComponentImageView itself is the view
 * holder, so no holder class exists. updateView sets the image and the background only when their
 * ids are positive.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentImageView;

/**
 * Table Cell that features an Image in the middle of the cell
 */

public class TableCellImage implements TableCell<UIComponentImageView> {

	/**************************
	 *
	 *      constants
	 *
	 **************************************************/
	private static final int	LAYOUT_ID		= R.layout.screen_component_table_cell_image;

	/**************************
	 *
	 *      fields
	 *
	 **************************************************/
	private int					imageId			= 0;
	/**
	 * The constructor sets this to 0, and updateView applies it only when it is positive.
	 */
	private int					imageBackground	= 0;


	/**************************
	 * 
	 *      construction
	 * 
	 **************************************************/
	public TableCellImage(int imageId) {
		this.imageId = imageId;
		this.imageBackground = 0;
	}
	// ------------------------------------------------------------------


	/************************
	 * 
	 *    TableCell methods
	 * 
	 ************************************************/
	// ------------------------------------------------------------------
	@Override
	public Pair<View, UIComponentImageView> createView(Context context, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
		UIComponentImageView imageView = (UIComponentImageView) v.findViewById(R.id.image);

		return new Pair<View, UIComponentImageView>(v, imageView);
	}
	// ------------------------------------------------------------------
	@Override
	public void updateView(Context context, UIComponentImageView imageView) {	
		// A zero or negative id leaves whatever image the view already shows.
		if(this.imageId > 0) {
			imageView.setImageResource(this.imageId);
		}
		if(this.imageBackground > 0) {
			imageView.setBackgroundResource(this.imageBackground);
		}
	}
}
