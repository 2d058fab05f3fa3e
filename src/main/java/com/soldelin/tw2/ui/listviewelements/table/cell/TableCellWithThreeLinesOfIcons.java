/*
 * Shows three images from drawable resource ids. createView inflates the layout and stores its
 * three ImageViews in a holder. updateView sets each ImageView from its stored id. The constructor
 * and setters only store ids, so a change appears after the next updateView.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldelin.tw2.R;

public class TableCellWithThreeLinesOfIcons implements TableCell<TableCellWithThreeLinesOfIcons.ViewHolder> {

  private static final int LAYOUT_ID = R.layout.screen_component_table_cell_with_three_lines_of_icons;

  // the resource ids for the images
  private int image;
  private int secondaryImage;
  private int thirdImage;

  public TableCellWithThreeLinesOfIcons(@DrawableRes int imageID, @DrawableRes int secondaryImageID, @DrawableRes int thirdImageID) {
    this.image = imageID;
    this.secondaryImage = secondaryImageID;
    this.thirdImage = thirdImageID;
  }

  public void setImage(@DrawableRes int image) {
    this.image = image;
  }

  public void setSecondaryImage(@DrawableRes int secondaryImage) {
    this.secondaryImage = secondaryImage;
  }
  
  public void setThirdImage(@DrawableRes int thirdImage) {
		this.thirdImage = thirdImage;
  }

  @Override
  public Pair<View, ViewHolder> createView(Context context, ViewGroup parent) {
    View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);

    // store references to the objects we need to access later
    ViewHolder viewHolder = new ViewHolder();
    viewHolder.image = (ImageView) v.findViewById(R.id.image);
    viewHolder.secondaryImage = (ImageView) v.findViewById(R.id.secondaryImage);
    viewHolder.thirdImage = (ImageView) v.findViewById(R.id.thirdImage);

    return new Pair<View, ViewHolder>(v, viewHolder);
  }

  @Override
  public void updateView(Context context, ViewHolder viewHolder) {
    // update data in the viewHolder
    if (this.image > 0) viewHolder.image.setImageResource(this.image);
    if (this.secondaryImage > 0) viewHolder.secondaryImage.setImageResource(this.secondaryImage);
    if (this.thirdImage > 0) viewHolder.thirdImage.setImageResource(this.thirdImage);
  }

  /**
   * Holds the views found once in createView, matching the ids image, secondaryImage and
   * thirdImage in the layout.
   */
  public final class ViewHolder {
    public ImageView image;
    public ImageView secondaryImage;
    public ImageView thirdImage;
  }

}
