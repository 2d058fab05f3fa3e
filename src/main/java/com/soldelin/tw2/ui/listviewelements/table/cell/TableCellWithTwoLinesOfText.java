package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;

/**
 * The holder type is the empty AbstractViewHolder. updateView casts it back to ViewHolder, so a
 * holder from another cell type throws ClassCastException.
 */
public class TableCellWithTwoLinesOfText implements TableCell<TableCellWithTwoLinesOfText.AbstractViewHolder>
{
	protected class AbstractViewHolder {
		
	}
	
	public class ViewHolder extends AbstractViewHolder {
		public TextView text;
		public TextView secondaryText;
	}
    private static final int LAYOUT_ID = R.layout.screen_component_table_cell_with_two_lines_of_text;
    
    private CharSequence text;
    private CharSequence secondaryText;
    /**
     * 0 means keep the layout's size. Only positive values are applied, and they are in pixels, to
     * the first line only.
     */
    private int textSize = 0;
    private int textColor = TW2Utilities.getColor(R.color.font_color_black);
    private int secondaryTextColor = TW2Utilities.getColor(R.color.font_color_black);
    /**
     * Protected, so subclasses can change it before createView reads it.
     */
    protected int gravity = Gravity.LEFT;
    
    public TableCellWithTwoLinesOfText(CharSequence text, CharSequence secondaryText, int secondaryTextColor)
    {
        // Gravity 0 sets no horizontal flag, so each line gets only TOP or BOTTOM.
        this(text, secondaryText, secondaryTextColor, 0);
    }
    
    /**
     * @param text Text for the first line of the cell
     * @param secondaryText Text for the second line of the cell
     * @param secondaryTextColor Color of the second line text (use {@link TW2Utilities#getColor(int)})
     * @param gravity
     *            {@link android.view.Gravity#LEFT}, {@link android.view.Gravity#RIGHT} or {@link android.view.Gravity#CENTER}
     */
    public TableCellWithTwoLinesOfText(CharSequence text, CharSequence secondaryText, int secondaryTextColor, int gravity)
    {
        setText(text);
        setSublineText(secondaryText);
        setSecondaryTextColor(secondaryTextColor);
        this.gravity = gravity;
    }
    
    public TableCellWithTwoLinesOfText(CharSequence text, CharSequence secondaryText) {
    	// Passes the same black that is already the field default for the second line.
    	this(text, secondaryText, TW2Utilities.getColor(R.color.font_color_black));
    }
    
    /**
     * Sets the text displayed on the first line of the cell.
     * 
     * @param text the text for the first line of the cell.
     */
    public void setText(CharSequence text)
    {
        this.text = text;
    }
    
    /**
     * Sets the text displayed on second line of the cell.
     * 
     * @param secondaryText the text for the second line of the cell
     */
    public void setSublineText(CharSequence secondaryText)
    {
        this.secondaryText = secondaryText;
    }
    
    /**
     * Sets the size of the first line text in pixels.
     * 
     * @param dimenID the text size in pixels
     */
    public void setTextSize(int dimenID)
    {
        this.textSize = dimenID;
    }
    
    /**
     * Sets the color of the text. Use {@link TW2Utilities#getColor(int)} for supplying the value.
     * 
     * @param textColor the text color to use.
     */
    public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
    
    /**
     * Sets the color of the text displayed on second line of the cell.
     * 
     * @param secondaryTextColor the text color to use.
     */
    public void setSecondaryTextColor(int secondaryTextColor)
    {
        this.secondaryTextColor = secondaryTextColor;
    }
    
    
    
    
    @Override
    public Pair<View, AbstractViewHolder> createView(Context context, ViewGroup parent)
    {
        View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.text = (TextView) v.findViewById(R.id.text);
        viewHolder.secondaryText = (TextView) v.findViewById(R.id.secondaryText);
        
        //set padding to 0 if gravity is center
        if (gravity == Gravity.CENTER)
        {
            viewHolder.text.setPadding(0, 0, 0, 0);
            viewHolder.secondaryText.setPadding(0, 0, 0, 0);
        }
        
        // The first line sits at the top and the second at the bottom. For example, RIGHT yields
        // RIGHT|TOP and RIGHT|BOTTOM.
        viewHolder.text.setGravity(gravity | Gravity.TOP);
        viewHolder.secondaryText.setGravity(gravity | Gravity.BOTTOM);
        
        return new Pair<View, AbstractViewHolder>(v, viewHolder);
    }

    
    
    @Override
    public void updateView(Context context, AbstractViewHolder pViewHolder)
    {
    	// The cast holds because createView always builds a ViewHolder.
    	ViewHolder viewHolder = (ViewHolder)pViewHolder;
        viewHolder.text.setText(text);
        if (textSize > 0) {
        	// COMPLEX_UNIT_PX makes the value raw pixels. For example, 24 stays 24 px at any
        	// screen density.
        	viewHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        viewHolder.text.setTextColor(textColor);
        viewHolder.secondaryText.setText(secondaryText);
        viewHolder.secondaryText.setTextColor(secondaryTextColor);
    }



}
