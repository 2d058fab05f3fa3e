/*
 * Shows one portrait image in a table row. The image component itself is the view holder.
 * createView can resize the image and the row to a fixed width given in dp. updateView sets the
 * image and the background resources, and skips either one while it is not positive.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;

public class TableCellPortraitImage implements TableCell<UIComponentPortraitImage>
{
	private final static int	LAYOUT_ID		= R.layout.screen_component_table_cell_portrait_image;

	private int					imageId;
	/**
	 * A value of -1 means keep the sizes from the layout.
	 */
	private int					width			= -1;
	private int					imageBackground;

	public TableCellPortraitImage(int pImageId)
	{
		this.imageId = pImageId;
		// A value of 0 means no background is set.
		this.imageBackground = 0;
	}

	public TableCellPortraitImage(int pImageId, int pImageWidthDp)
	{
		this.imageId = pImageId;
		this.width = pImageWidthDp;
		this.imageBackground = 0;
	}

	@Override
	public Pair<View, UIComponentPortraitImage> createView(Context context, ViewGroup parentView)
	{
		View view = LayoutInflater.from(context).inflate(LAYOUT_ID, parentView, false);
		UIComponentPortraitImage imageView = (UIComponentPortraitImage) view.findViewById(R.id.image);

		if (this.width > 0)
		{
			// The row height is the image width plus the default cell padding at the top and
			// bottom. Example: if 40 dp converts to 80 px and the padding is 8 px, the image is 80
			// px wide and the row is 96 px high.
			imageView.getLayoutParams().width = TW2Utilities.convertDpToPixel(this.width, context);
			view.getLayoutParams().height = TW2Utilities.convertDpToPixel(this.width, context)
					+ context.getResources().getDimensionPixelSize(R.dimen.table_cell_padding_default) * 2;
		}

		return new Pair<View, UIComponentPortraitImage>(view, imageView);
	}

	@Override
	public void updateView(Context context, UIComponentPortraitImage imageView)
	{
		// A zero id leaves the view's current image in place, so a reused view keeps the image
		// from its earlier cell.
		if (this.imageId > 0)
		{
			imageView.setImageResource(this.imageId);
		}
		if (this.imageBackground > 0)
		{
			imageView.setBackgroundResource(this.imageBackground);
		}
	}

	public void setBackgroundResource(int pImageId)
	{
		this.imageBackground = pImageId;
	}
}
