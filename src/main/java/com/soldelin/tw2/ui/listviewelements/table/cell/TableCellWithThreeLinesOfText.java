package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;

/**
 * Cell with three stacked text lines. The first line is anchored to the top, the second is centred
 * vertically and the third is anchored to the bottom.
 */
public class TableCellWithThreeLinesOfText implements TableCell<TableCellWithThreeLinesOfText.ViewHolder>
{
    private static final int LAYOUT_ID = R.layout.screen_component_table_cell_with_three_lines_of_text;
    public final class ViewHolder
    {
        public TextView text;
        public TextView secondaryText;
        public TextView thirdText;
    }
    
    private CharSequence text;
    private CharSequence secondaryText;
    private CharSequence thirdText;
    /**
     * Every constructor goes through the six-argument one, which overwrites the second and third
     * colors. Only textColor keeps this default unless setTextColor is called.
     */
    private int textColor = TW2Utilities.getColor(R.color.font_color_black);
    private int secondaryTextColor = TW2Utilities.getColor(R.color.font_color_black);
    private int thirdTextColor = TW2Utilities.getColor(R.color.font_color_green);
    private int gravity = Gravity.LEFT;
    /**
     * -1 means keep the layout's text size. updateView applies only positive values.
     */
    private int textSize = -1;
    
    /**
     * @param text Text for the first line of the cell
     * @param secondaryText Text for the second line of the cell
     * @param secondaryTextColor Color of the second line text (use {@link TW2Utilities#getColor(int)})
     * @param thirdText Text for the third line of the cell
     * @param thirdTextColor Color of the third line text (use {@link TW2Utilities#getColor(int)})
     * @param gravity
     *            {@link android.view.Gravity#LEFT}, {@link android.view.Gravity#RIGHT} or {@link android.view.Gravity#CENTER}
     */
    public TableCellWithThreeLinesOfText(String text, String secondaryText, int secondaryTextColor, String thirdText,
            int thirdTextColor, int gravity)
    {
        setText(text);
        setSublineText(secondaryText);
        setSecondaryTextColor(secondaryTextColor);
        setThirdLineText(thirdText);
        setThirdLineTextColor(thirdTextColor);
        this.gravity = gravity;
    }
    
    /**
     * The value goes to TextView.setTextSize(float), which reads it in scaled pixels (sp).
     * TableCellWithTwoLinesOfText uses raw pixels instead.
     */
    public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

    /**
     * @param text Text for the first line of the cell
     * @param secondaryText Text for the second line of the cell
     * @param thirdText Text for the third line of the cell
     */
    public TableCellWithThreeLinesOfText(String text, String secondaryText, String thirdText)
    {
        // Passes the same black and green colors as the field defaults.
        this(text, secondaryText, TW2Utilities.getColor(R.color.font_color_black), thirdText,
                TW2Utilities.getColor(R.color.font_color_green));
    }
    
    /**
     * @param text Text for the first line of the cell
     * @param secondaryText Text for the second line of the cell
     * @param secondaryTextColor Color of the second line text (use {@link TW2Utilities#getColor(int)})
     * @param thirdText Text for the third line of the cell
     * @param thirdTextColor Color of the third line text (use {@link TW2Utilities#getColor(int)})
     */
    public TableCellWithThreeLinesOfText(String text, String secondaryText, int secondaryTextColor, String thirdText,
            int thirdTextColor)
    {
        // Gravity 0 sets no horizontal flag, so each line gets only its vertical flag in
        // createView.
        this(text, secondaryText, secondaryTextColor, thirdText, thirdTextColor, 0);
    }
    
    /**
     * Sets the color of the text. Use {@link TW2Utilities#getColor(int)} for supplying the value.
     * 
     * @param textColor the text color to use.
     */
    public void setTextColor(int textColor)
    {
        this.textColor = textColor;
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
     * Sets the color of the text displayed on the second line of the cell.
     * 
     * @param secondaryTextColor the text color to use.
     */
    public void setSecondaryTextColor(int secondaryTextColor)
    {
        this.secondaryTextColor = secondaryTextColor;
    }
    
    /**
     * Sets the text displayed on third line of the cell.
     * 
     * @param thirdText the text for the third line of the cell
     */
    public void setThirdLineText(CharSequence thirdText)
    {
        this.thirdText = thirdText;
    }
    
    /**
     * Sets the color of the text displayed on the third line of the cell.
     * 
     * @param thirdTextColor the text color to use.
     */
    public void setThirdLineTextColor(int thirdTextColor)
    {
        this.thirdTextColor = thirdTextColor;
    }
    
    @Override
    public Pair<View, ViewHolder> createView(Context context, ViewGroup parent)
    {
        View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.text = (TextView) v.findViewById(R.id.text);
        viewHolder.secondaryText = (TextView) v.findViewById(R.id.secondaryText);
        viewHolder.thirdText = (TextView) v.findViewById(R.id.thirdText);
        
        // Only an exact CENTER value clears the padding. CENTER combined with other flags keeps
        // the layout padding.
        if (gravity == Gravity.CENTER)
        {
            viewHolder.text.setPadding(0, 0, 0, 0);
            viewHolder.secondaryText.setPadding(0, 0, 0, 0);
            viewHolder.thirdText.setPadding(0, 0, 0, 0);
        }
        
        // The constructor's horizontal gravity is OR-ed with a fixed vertical flag per line. For
        // example, LEFT gives LEFT|TOP, LEFT|CENTER_VERTICAL and LEFT|BOTTOM.
        viewHolder.text.setGravity(gravity | Gravity.TOP);
        viewHolder.secondaryText.setGravity(gravity | Gravity.CENTER_VERTICAL);
        viewHolder.thirdText.setGravity(gravity | Gravity.BOTTOM);
        
        return new Pair<View, ViewHolder>(v, viewHolder);
    }
    
    /**
     * Texts and colors are reapplied on every call, so a view bound before never keeps old values
     * for them.
     */
    @Override
    public void updateView(Context context, ViewHolder viewHolder)
    {
        viewHolder.text.setText(text);
        viewHolder.text.setTextColor(textColor);
        viewHolder.secondaryText.setText(secondaryText);
        viewHolder.secondaryText.setTextColor(secondaryTextColor);
        viewHolder.thirdText.setText(thirdText);
        viewHolder.thirdText.setTextColor(thirdTextColor);
        
        // A non-positive size leaves the view's current size unchanged, including a size set by an
        // earlier bind.
        if (textSize > 0) {
	        viewHolder.text.setTextSize(textSize);
	        viewHolder.secondaryText.setTextSize(textSize);
	        viewHolder.thirdText.setTextSize(textSize);
        }
    }
}
