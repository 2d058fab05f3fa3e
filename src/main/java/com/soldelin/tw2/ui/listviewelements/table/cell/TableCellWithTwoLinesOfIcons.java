package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldelin.tw2.R;

/**
 * Cell with two stacked icons, each given as a drawable resource ID.
 */
public class TableCellWithTwoLinesOfIcons implements TableCell<TableCellWithTwoLinesOfIcons.ViewHolder>
{
    private static final int LAYOUT_ID = R.layout.screen_component_table_cell_with_two_lines_of_icons;
    public final class ViewHolder
    {
        public ImageView image;
        public ImageView secondaryImage;
    }
    
    private int image;
    private int secondaryImage;
    
    /**
     * @param imageID Drawable resource ID for the first line of the cell
     * @param secondaryImageID Drawable resource ID for the second line of the cell
     */
    public TableCellWithTwoLinesOfIcons(int imageID, int secondaryImageID)
    {
        this.image = imageID;
        this.secondaryImage = secondaryImageID;
    }
    
    /**
     * Sets the image displayed on first line of the cell.
     * 
     * @param imageID the drawable resource ID
     */
    public void setImage(int imageID)
    {
        this.image = imageID;
    }
    
    /**
     * Sets the image displayed on second line of the cell.
     * 
     * @param secondaryImageID the drawable resource ID for second line of the cell
     */
    public void setSecondaryImage(int secondaryImageID)
    {
        this.secondaryImage = secondaryImageID;
    }
    
    @Override
    public Pair<View, ViewHolder> createView(Context context, ViewGroup parent)
    {
        View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.image = (ImageView) v.findViewById(R.id.image);
        viewHolder.secondaryImage = (ImageView) v.findViewById(R.id.secondaryImage);
        
        return new Pair<View, ViewHolder>(v, viewHolder);
    }
    
    @Override
    public void updateView(Context context, ViewHolder viewHolder)
    {
        // An ID of 0 or below skips the update. The ImageView then keeps the drawable from the
        // layout or from an earlier update.
        if (image > 0)
        {
            viewHolder.image.setImageResource(image);
        }
        
        // The same rule applies to the second line.
        if (secondaryImage > 0)
        {
            viewHolder.secondaryImage.setImageResource(secondaryImage);
        }
    }
}
