/*
 * Shows two lines of text next to an icon, with an edit button that can be shown or hidden.
 * Constructors and setters only store values in fields. createView inflates the layout, stores its
 * child views in a ViewHolder and applies the background and portrait settings once. updateView
 * copies the current field values onto that holder, so a setter change appears only after the next
 * updateView. createView must run first, because updateView works only on the holder it returns.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;
import com.soldelin.tw2.ui.util.BackwardCompatibilityUtil;

public class TableCellTwoLinesWithIcon implements TableCell<TableCellTwoLinesWithIcon.ViewHolder> {

    private int layoutId = R.layout.screen_component_table_cell_two_lines_with_icon;

    private boolean isPortraitInTable = false;
    /**
     * A value of -1 means no custom background. Any other value is loaded as a drawable, set as
     * the icon view's background, and also switches portrait-in-table off on the icon.
     */
    private int backgroundRes = -1;

    private CharSequence line1;
    private CharSequence line2;
    @DrawableRes
    private int iconID = 0;
    private Drawable icon = null;
    @DrawableRes
    private int buttonIconID = 0;

    /**
     * A value of 0 leaves the text gravity as the layout defines it. A positive value is combined
     * with TOP or BOTTOM in updateView.
     */
    private int gravity = 0;
    private boolean hideIcon = false;
    private boolean editMode = false;
    /**
     * Swaps which text line is pinned to the top and which to the bottom. It has an effect only
     * when gravity is positive.
     */
    private boolean switchLines = false;


    private OnClickListener buttonListener;

    public TableCellTwoLinesWithIcon(@DrawableRes int iconID, @StringRes int line1ID, @StringRes int line2ID) {
        this(iconID, line1ID, line2ID, 0);
    }

    public TableCellTwoLinesWithIcon(@DrawableRes int iconID, CharSequence line1, CharSequence line2) {
        this(iconID, line1, line2, 0);
    }

    public TableCellTwoLinesWithIcon(@DrawableRes int iconID, @StringRes int line1ID, @StringRes int line2ID, int gravity) {
        this(iconID, line1ID, line2ID, gravity, false);
    }

    public TableCellTwoLinesWithIcon(@DrawableRes int iconID, @StringRes int line1ID, @StringRes int line2ID, int gravity, boolean hideIcon) {
    	this(iconID, line1ID, line2ID, gravity, hideIcon, false, false);
    }
	/**
	 * Resource ids of 0 or less are not looked up, so that line stays null and updateView leaves
	 * the TextView's text unchanged. A false isPortraitInTable is never passed on to the icon.
	 */
	public TableCellTwoLinesWithIcon(@DrawableRes int iconID, @StringRes int line1ID, @StringRes int line2ID, int gravity, boolean hideIcon, boolean isPortraitInTable, boolean switchLines) {
        if (line1ID > 0) {
            this.line1 = TW2Utilities.getString(line1ID);
        }
        if (line2ID > 0) {
            this.line2 = TW2Utilities.getString(line2ID);
        }
        this.iconID = iconID;
        this.gravity = gravity;
        this.hideIcon = hideIcon;
        this.isPortraitInTable = isPortraitInTable;
        this.switchLines = switchLines;
	}

    /**
     * This constructor leaves hideIcon, isPortraitInTable and switchLines at their false defaults.
     * Null lines are stored as they are.
     */
    public TableCellTwoLinesWithIcon(@DrawableRes int iconID, CharSequence line1, CharSequence line2, int gravity) {
        this.iconID = iconID;
        this.line1 = line1;
        this.line2 = line2;
        this.gravity = gravity;
    }

    public void setLine1(CharSequence line1) {
        this.line1 = line1;
    }

    public void setLine2(CharSequence line2) {
        this.line2 = line2;
    }

    public void setIconID(@DrawableRes int iconID) {
        this.iconID = iconID;
        // Clears the Drawable so the new resource id is not hidden by an earlier setIcon call.
        this.icon = null;
    }

    public void setIcon(Drawable icon) {
        // While this is non-null it overrides iconID, until setIconID or setIcon(null) is called.
        this.icon = icon;
    }

    public void setHideIcon(boolean hideIcon) {
        this.hideIcon = hideIcon;
    }

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

    /**
     * editMode decides the edit button's visibility. The listener is attached during the next
     * updateView.
     */
    public void setEditMode(boolean editMode, OnClickListener buttonListener) {
        this.editMode = editMode;
        this.buttonListener = buttonListener;
    }

    public void setButtonIconResourceID(@DrawableRes int buttonIconID) {
        this.buttonIconID = buttonIconID;
    }

    public void setOnClickListener(OnClickListener buttonListener) {
        // Attaching a listener also makes the edit button visible, even when the listener is null.
        this.setEditMode(true, buttonListener);
    }
    public void setBackgroundResourceId(int res) {
			backgroundRes = res;
    }

    @Override
    public Pair<View, ViewHolder> createView(Context context, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        View v = LayoutInflater.from(context).inflate(this.layoutId, parent, false);

        viewHolder.line1 = (TextView) v.findViewById(R.id.text);
        viewHolder.line2 = (TextView) v.findViewById(R.id.secondaryText);
        viewHolder.icon = (UIComponentPortraitImage) v.findViewById(R.id.icon);
				// Portrait is switched off first for the custom background. The isPortraitInTable
				// check that follows can switch it back on, so that flag wins when both are set.
				if(backgroundRes != -1) {
					viewHolder.icon.setPortraitInTable(false);
					BackwardCompatibilityUtil.setBackgroundDrawable(viewHolder.icon, context.getResources().getDrawable(backgroundRes));
				}
        if(isPortraitInTable) {
        	viewHolder.icon.setPortraitInTable(isPortraitInTable);
        }
        viewHolder.editButton = (UIComponentButton) v.findViewById(R.id.edit_button);

        // reduce vertical line spacing on phones
        if (TW2Utilities.isPhone()) {
            ((FrameLayout.LayoutParams) viewHolder.line1.getLayoutParams()).topMargin = TW2Utilities.convertDpToPixel(1.5f, context);
            ((FrameLayout.LayoutParams) viewHolder.line2.getLayoutParams()).bottomMargin = TW2Utilities.convertDpToPixel(1.5f, context);
        }

        return new Pair<View, ViewHolder>(v, viewHolder);
    }

    @Override
    public void updateView(Context context, ViewHolder viewHolder) {
        // A null field skips setText, so the TextView keeps whatever text it already had.
        if (this.line1 != null) viewHolder.line1.setText(line1);
        if (this.line2 != null) viewHolder.line2.setText(line2);
        // The icon is chosen in this order: Drawable, then a positive iconID, otherwise the image
        // is cleared.
        if (this.icon != null) {
            viewHolder.icon.setImageDrawable(icon);
        } else if (iconID > 0) {
            viewHolder.icon.setImageResource(iconID);
        } else {
            viewHolder.icon.setImageDrawable(null);
        }
        viewHolder.icon.setVisibility((hideIcon) ? View.GONE : View.VISIBLE);

        // A buttonIconID of 0 leaves the button's current icon in place.
        if (buttonIconID > 0) {
            viewHolder.editButton.setIcon(buttonIconID);
        }

        // Example: with gravity CENTER_HORIZONTAL and switchLines false, line1 gets
        // TOP|CENTER_HORIZONTAL and line2 gets BOTTOM|CENTER_HORIZONTAL. With switchLines true the
        // two are swapped.
        if(this.gravity > 0) {
            viewHolder.line1.setGravity((switchLines ? Gravity.BOTTOM : Gravity.TOP) | gravity);
            viewHolder.line2.setGravity((!switchLines ? Gravity.BOTTOM : Gravity.TOP) | gravity);
        }
        
        // The background and portrait steps run again in the same order as in createView, so a
        // backgroundRes set after the view was created still takes effect.
        if(backgroundRes != -1) {
					viewHolder.icon.setPortraitInTable(false);
					BackwardCompatibilityUtil.setBackgroundDrawable(viewHolder.icon, context.getResources().getDrawable(backgroundRes));
				}
				if(isPortraitInTable) {
        	viewHolder.icon.setPortraitInTable(isPortraitInTable);
        }

        // edit mode
        viewHolder.editButton.setVisibility((editMode ? View.VISIBLE : View.GONE));
        // The listener is set every time, so a null value removes any earlier click handler.
        viewHolder.editButton.setOnClickListener(this.buttonListener);
    }

    /**
     * Holds the views found once in createView, so updateView does not search for them again.
     */
    public final class ViewHolder {
        public TextView line1;
        public TextView line2;
        public UIComponentPortraitImage icon;
        public UIComponentButton editButton;
    }
}
