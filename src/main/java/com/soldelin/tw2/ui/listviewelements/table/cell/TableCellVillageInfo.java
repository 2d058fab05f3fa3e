/*
 * Shows a village name, a coordinates label and an icon, using one of two layouts chosen when the
 * cell is constructed. Setters store the text. createView inflates the chosen layout and stores
 * its three views. updateView writes the stored text and sets the icon image.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldelin.tw2.R;

public class TableCellVillageInfo implements TableCell<TableCellVillageInfo.ViewHolder> {

  private static final int LAYOUT_ID_SINGLE_LINE = R.layout.screen_component_table_cell_village_info;
  private static final int LAYOUT_ID_TWO_LINES = R.layout.screen_component_table_cell_village_info_2;

  private String villageName;
  private String villageCoordinatesText;
  private int villageColorRGB;

  /**
   * This is fixed in the constructor. Both layouts must contain the three view ids that createView
   * looks up.
   */
  private int usedLayout = LAYOUT_ID_SINGLE_LINE;

  public TableCellVillageInfo() {
    this(true);
  }

  /**
   * If it does not use the one line layout it uses the two line layout.
   */
  public TableCellVillageInfo(boolean singleLine) {
    // The no-argument constructor passes true, so it uses the single-line layout.
    if (!singleLine) usedLayout = LAYOUT_ID_TWO_LINES;
  }

  @Override
  public Pair<View, ViewHolder> createView(Context context, ViewGroup parent) {
    ViewHolder viewHolder = new ViewHolder();
    View v = LayoutInflater.from(context).inflate(usedLayout, parent, false);

    // store reference to the views we need to access later
    viewHolder.textViewVillageName = (TextView) v.findViewById(R.id.text_village_name);
    viewHolder.textViewVillageCoordinates = (TextView) v.findViewById(R.id.text_coordinates);
    viewHolder.imageViewVillageColorIcon = (ImageView) v.findViewById(R.id.village_icon);

    return new Pair<View, ViewHolder>(v, viewHolder);
  }

  @Override
  public void updateView(Context context, ViewHolder viewHolder) {
    // update data of the views
    viewHolder.textViewVillageName.setText(this.villageName);
    // The stored text is passed as it is, including null when no setter has been called.
    viewHolder.textViewVillageCoordinates.setText(this.villageCoordinatesText);
    // TODO set color
    viewHolder.imageViewVillageColorIcon.setImageResource(R.drawable.icon_bg_grey);
  }

  public void setVillageName(String pVillageName) {
    this.villageName = pVillageName;
  }

  public void setVillageCoordinates(int x, int y) {
    // Example: x = 500 and y = 512 give the text "(500 | 512)".
    this.villageCoordinatesText = "(" + x + " | " + y + ")";
  }

  public void setVillageIconColor(int colorRGB) {
    this.villageColorRGB = colorRGB;
  }

  public final class ViewHolder {
    public TextView textViewVillageName;
    public TextView textViewVillageCoordinates;
    public ImageView imageViewVillageColorIcon;
  }
}
