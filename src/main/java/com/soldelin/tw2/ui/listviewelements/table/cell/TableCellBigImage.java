/*
 * Inflates a layout and passes its image view straight through as the holder, then sets the image
 * and background resources on each update.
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
 * A cell for big images.
 * Add a drawable resource id as ctor parameter to define the image.
 */
public class TableCellBigImage implements TableCell<UIComponentImageView> {

	private static final int LAYOUT_ID = R.layout.screen_component_table_cell_big_image;
	private int imageId;
	private int imageBackground;

	public TableCellBigImage(int imageId) {
		this.imageId = imageId;
		this.imageBackground = 0;
	}

	@Override
	public Pair<View, UIComponentImageView> createView(Context context, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
		UIComponentImageView imageView = (UIComponentImageView) v.findViewById(R.id.image);
		return new Pair<View, UIComponentImageView>(v, imageView);
	}

	@Override
	public void updateView(Context context, UIComponentImageView imageView) {
		// An id of 0 skips the call, so a recycled view keeps its previous image. The background
		// is applied only when one is set.
		if (imageId > 0) {
			imageView.setImageResource(imageId);
		}
		if(imageBackground > 0){
			imageView.setBackgroundResource(imageBackground);
		}
	}
}
