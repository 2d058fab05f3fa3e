/*
 * Builds one table cell that shows an icon beside a line of text, with the icon coming either from
 * a resource id or from a Drawable. createView inflates the layout once and caches the icon and
 * text views in a ViewHolder. It also applies the settings fixed for that view: text gravity, icon
 * background and the two portrait flags of the image component. updateView then pushes the current
 * field values into the holder each time the cell is bound, so setters take effect only on the
 * next updateView. compareTo lets a list of these cells be sorted by their numeric amount or,
 * failing that, by their text.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.string.StringUtil;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;
import com.soldelin.tw2.ui.util.BackwardCompatibilityUtil;

/**
 * Table Cell which features an Icon to the left of the text
 */
public class TableCellIconWithText implements TableCell<TableCellIconWithText.ViewHolder>, Comparable<TableCellIconWithText> {

	/**
	 * styles of the icon
	 */
	public enum ImageStyle {
		/**
		 * Show the icon set by setIconDrawable()
		 */
		SHOW_ICON,
		/**
		 * show the chosen portrait icon
		 */
		SHOW_PORTRAIT
	}

	/**************************
	 * 
	 *      ViewHolder
	 * 
	 **************************************************/
	// ------------------------------------------------------------------
	public final class ViewHolder {
		/**
		 * Found by id in createView and reused by every later updateView.
		 */
		public UIComponentPortraitImage imageView;
		public UIComponentTextView		textView;
	}

	/**************************
	 * 
	 *      constants
	 * 
	 **************************************************/
	private static final int	LAYOUT_ID		= R.layout.screen_component_table_cell_icon_with_text;

	/**************************
	 * 
	 *      fields
	 * 
	 **************************************************/
	private CharSequence		text			= null;
	/**
	 * 0 means "leave the layout's colour", so updateView never applies a colour whose int value is
	 * 0.
	 */
	private int					textColor		= 0;
	/** The ID of the image that corresponds to the icon, 0 if using a drawable icon*/
	private int					iconImageResourceId;
	/**
	 * Used only while iconImageResourceId is 0; it is the icon source after setIconDrawable or the
	 * Drawable constructor.
	 */
	private Drawable			iconDrawable;
	/**
	 * Negative values, such as the -1 passed by the shorter constructors, keep the gravity from
	 * the layout, because createView applies only values of 0 or more.
	 */
	private int				layoutGravity;
	private boolean isPortraitIcon		= false;
	private boolean visible				= true;
	/**
	 * Non-null only after setTextAsAmount; compareTo then sorts numerically instead of by the
	 * formatted text.
	 */
	private Integer				amount			= null;
	// ---------------------------------------------
	private int				backgroundRes	= -1;
	private boolean 		isMultiLine;
	/**
	 * Stays null unless setImageStyle is called, and then updateView leaves both portrait flags as
	 * createView set them.
	 */
	private ImageStyle imageStyle;

	/**
	 * When true, createView turns on the image component's portrait-in-layout flag.
	 */
	private boolean showOverlayOnly;
	/**************************
	 * 
	 *      construction
	 * 
	 **************************************************/

	public TableCellIconWithText(int pIconImageResourceId, CharSequence pText, int pLayoutGravity, boolean pIsPortraitIcon) {
		this.iconImageResourceId = pIconImageResourceId;
		this.text = pText;
		this.layoutGravity = pLayoutGravity;
		this.isPortraitIcon = pIsPortraitIcon;
	}

	/**
	 * No resource id is set here, so iconImageResourceId stays 0 and updateView shows the given
	 * drawable.
	 */
	public TableCellIconWithText(Drawable drawable, String text) {
		this.iconDrawable = drawable;
		this.text = text;
		this.isPortraitIcon = false;
		this.showOverlayOnly = true;
		this.layoutGravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
	}

	public TableCellIconWithText(int pIconImageResourceId, int pTextResource) {
		// Delegates with gravity -1, so the text keeps the layout's own gravity.
		this(pIconImageResourceId, pTextResource, -1);
	}

	public TableCellIconWithText(int pIconImageResourceId, CharSequence pText, int pLayoutGravity) {
		this(pIconImageResourceId, pText, pLayoutGravity, false);
	}
	
	public TableCellIconWithText(int pIconImageResourceId, CharSequence pText, int pLayoutGravity, int backgroundRes) {
		this(pIconImageResourceId, pText, pLayoutGravity, false);
		// Assigned after the delegated constructor, so createView and updateView both apply this
		// background.
		this.backgroundRes = backgroundRes;
	}

	public TableCellIconWithText(boolean showOverlayOnly, int pIconImageResourceId, CharSequence pText, int pLayoutGravity) {
		this(pIconImageResourceId, pText, pLayoutGravity, false);
		this.showOverlayOnly = showOverlayOnly;
	}

	public TableCellIconWithText(int pIconImageResourceId, CharSequence pText, boolean pIsPortraitIcon) {
		this(pIconImageResourceId, pText, -1);
		this.isPortraitIcon = pIsPortraitIcon;
	}

	public TableCellIconWithText(int pIconImageResourceId, int pTextResource, int pLayoutGravity) {
		// A text resource of 0 or less becomes null text, which updateView leaves off the text
		// view.
		this(pIconImageResourceId, pTextResource > 0 ? TW2Utilities.getString(pTextResource) : null, pLayoutGravity);
	}

	/************************
	 * 
	 *    TableCell methods
	 * 
	 ************************************************/
	// ------------------------------------------------------------------
	@Override
	public Pair<View, ViewHolder> createView(Context context, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
		viewHolder.imageView = (UIComponentPortraitImage) v.findViewById(R.id.icon);
		viewHolder.textView = (UIComponentTextView) v.findViewById(R.id.text);

		if (this.layoutGravity >= 0) {
			viewHolder.textView.setGravity(this.layoutGravity);
		}
		
		// The background step clears the portrait-in-table flag, but the later isPortraitIcon step
		// can set it back to true; updateView clears it again when a background is set.
		if (this.backgroundRes != -1) {
			viewHolder.imageView.setPortraitInTable(false);
			BackwardCompatibilityUtil.setBackgroundDrawable(viewHolder.imageView, context.getResources().getDrawable(this.backgroundRes));
		}

		if (this.isPortraitIcon) {
			viewHolder.imageView.setPortraitInTable(true);
		}

		if (this.showOverlayOnly) {
			viewHolder.imageView.setPortraitInLayout(true);
		}

		return new Pair<View, ViewHolder>(v, viewHolder);
	}

	// ------------------------------------------------------------------
	@Override
	public void updateView(Context context, ViewHolder viewHolder) {
		// Runs first, so the background step below can still clear the portrait-in-table flag that
		// SHOW_ICON or SHOW_PORTRAIT set here.
		if (this.imageStyle == ImageStyle.SHOW_ICON) {
			viewHolder.imageView.setPortraitInLayout(false);
			viewHolder.imageView.setPortraitInTable(false);
		} else if (this.imageStyle == ImageStyle.SHOW_PORTRAIT){
			viewHolder.imageView.setPortraitInLayout(true);
			viewHolder.imageView.setPortraitInTable(false);
		}

		// A non-zero resource id wins over any drawable; setIconDrawable resets the id to 0 so
		// that the drawable is shown.
		if (this.iconImageResourceId != 0) {
			viewHolder.imageView.setImageResource(iconImageResourceId);
		} else {
			viewHolder.imageView.setImageDrawable(this.iconDrawable);
		}

		// Null text leaves the text view as it is rather than clearing it.
		if (this.text != null) {
			viewHolder.textView.setText(this.text);
		}
		
		if (this.textColor != 0) {
			viewHolder.textView.setTextColor(this.textColor);
		}

		if (this.backgroundRes != -1) {
			viewHolder.imageView.setPortraitInTable(false);
			BackwardCompatibilityUtil.setBackgroundDrawable(viewHolder.imageView, context.getResources().getDrawable(this.backgroundRes));
		}

		// Only switches single-line mode off; a false flag makes no call, so the view keeps its
		// current mode.
		if (this.isMultiLine) {
			viewHolder.textView.setSingleLine(false);
		}

		// INVISIBLE rather than GONE, so a hidden cell still takes up its space in the row.
		if (this.visible) {
			viewHolder.textView.setVisibility(View.VISIBLE);
			viewHolder.imageView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.textView.setVisibility(View.INVISIBLE);
			viewHolder.imageView.setVisibility(View.INVISIBLE);
		}
	}
	


	/************************
	 * 
	 *       setters
	 * 
	 ************************************************/

	public void setText(CharSequence pText) {
		// Clearing the amount makes compareTo order this cell by its text from now on.
		this.amount = null;
		this.text = pText;
	}
	
	public void setTextAsAmount(int amount) {
		this.amount = Integer.valueOf(amount);
		// The raw int is kept next to the formatted text so that sorting stays numeric.
		this.text = StringUtil.formatAmount(amount);
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setIconImageResourceId(int iconImageResourceId) {
		this.iconImageResourceId = iconImageResourceId;
	}

	public void setIconDrawable(Drawable drawable) {
		this.iconDrawable = drawable;
		// The id is zeroed so that the drawable branch of updateView is taken.
		this.iconImageResourceId = 0;
	}

	public void setImageStyle(ImageStyle imageStyle) {
		this.imageStyle = imageStyle;
	}
	
	@Override
	public int compareTo(TableCellIconWithText another) {
		// currently we can only compare if both have the same (text) or amount.
		// If at any point other Objects (text, amount) are used 
		// this method has to be upgraded!
		if (this.amount != null && another.amount != null) {
			// With amounts 900 and 1200 this returns a negative value, whatever the formatted
			// strings look like.
			return this.amount.compareTo(another.amount);
		} else if (this.text != null && another.text != null) { 
			// Plain String ordering, so for example "10" sorts before "9"; when only one side has
			// text or an amount, the result is 0.
			return (this.text.toString()).compareTo(another.text.toString());
		} else {
			return 0;
		}
	}

	public void setBackgroundRes(int backgroundRes) {
		this.backgroundRes = backgroundRes;
	}

	public void setMultiLine(boolean isMultiLine) {
		this.isMultiLine = isMultiLine;
	}

}
