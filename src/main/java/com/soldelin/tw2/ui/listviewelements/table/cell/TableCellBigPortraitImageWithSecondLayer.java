/*
 * Shows a portrait image with a second image layered over it. Both images can be resized to one
 * width in dp. The size is fixed once in createView, and updateView sets each image resource that
 * is greater than zero.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentImageView;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;

/**
 * A cell for big portrait images with a second image layer.
 * Add a drawable resource id as ctor parameter to define the image.
 */
public class TableCellBigPortraitImageWithSecondLayer implements TableCell<TableCellBigPortraitImageWithSecondLayer.ViewHolder> {

	private static final int LAYOUT_ID = R.layout.screen_component_table_cell_portrait_image_double_layered;
	private int imageId;
	private int secondImageId;
	/**
	 * -1 keeps the widths and height from the layout. The one-argument constructor leaves it there
	 * and has no second image.
	 */
	private int width = -1;

	public TableCellBigPortraitImageWithSecondLayer(int imageId) {
		this.imageId = imageId;
	}

	public TableCellBigPortraitImageWithSecondLayer(int imageId, int secondImageId, int imageWidthDp) {
		this.imageId = imageId;
		this.secondImageId = secondImageId;
		this.width = imageWidthDp;
	}

	@Override
	public Pair<View, ViewHolder> createView(Context context, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.imageView = (UIComponentPortraitImage) v.findViewById(R.id.image);
		viewHolder.imageView2 = (UIComponentImageView) v.findViewById(R.id.image2);
		// Both images get the given width and the row gets that width plus padding on both sides.
		// For example, 64 dp at density 2 gives 128 px plus twice the default cell padding.
		// Inflating with a parent gives the row layout params to resize.
		if(this.width > 0) {
			viewHolder.imageView.getLayoutParams().width = TW2Utilities.convertDpToPixel(this.width, context);
			viewHolder.imageView2.getLayoutParams().width = TW2Utilities.convertDpToPixel(this.width, context);
			v.getLayoutParams().height = TW2Utilities.convertDpToPixel(this.width, context) + context.getResources().getDimensionPixelSize(R.dimen.table_cell_padding_default) * 2;
		}
		return new Pair<View, ViewHolder>(v, viewHolder);
	}

	@Override
	public void updateView(Context context, ViewHolder viewHolder) {
		if (imageId > 0) {
			viewHolder.imageView.setImageResource(imageId);
		}
		// With no second id the layered image stays as defined in the layout, or as a recycled
		// view left it.
		if (secondImageId > 0) {
			viewHolder.imageView2.setImageResource(secondImageId);
		}
	}

	public final class ViewHolder {
		public UIComponentPortraitImage imageView;
		public UIComponentImageView imageView2;
	}
}
