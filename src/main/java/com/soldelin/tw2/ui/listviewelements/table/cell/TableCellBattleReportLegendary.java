/*
 * Shows an icon next to a text and can be sorted by that text. The icon comes from a resource id
 * or, when that id is 0, from a drawable. The text comes from a CharSequence or a string resource
 * id. Gravity is applied once when the view is created, while icon, text, colour and visibility
 * are applied again on each updateView.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentImageView;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;

public class TableCellBattleReportLegendary implements TableCell<TableCellBattleReportLegendary.ViewHolder>, Comparable<TableCellBattleReportLegendary> {

	private static final int LAYOUT_ID = R.layout.screen_component_table_cell_legendary_image_with_text;

	private CharSequence text = null;
	/**
	 * 0 means no colour was chosen, so a colour value of exactly 0 can never be applied.
	 */
	private int textColor = 0;

	/**
	 * A negative value keeps the gravity defined in the layout.
	 */
	private int layoutGravity;
	private boolean visible = true;
	private int iconImageResourceId;
	private Drawable iconDrawable;


	public TableCellBattleReportLegendary(int pIconImageResourceId, CharSequence pText, int pLayoutGravity) {
		this.iconImageResourceId = pIconImageResourceId;
		this.text = pText;
		this.layoutGravity = pLayoutGravity;
	}
	/**
	 * Passes -1 as gravity, which createView treats as leaving the layout's gravity.
	 */
	public TableCellBattleReportLegendary(int pIconImageResourceId, int pTextResource) {
		this(pIconImageResourceId, pTextResource, -1);

	}
	public TableCellBattleReportLegendary(int pIconImageResourceId, int pTextResource, int pLayoutGravity) {
		// A resource id of 0 or less gives null text, which updateView then skips.
		this(pIconImageResourceId, pTextResource > 0  ? TW2Utilities.getString(pTextResource) : null, pLayoutGravity);

	}


	@Override
	public Pair<View, ViewHolder> createView(Context context, ViewGroup parent) {

		ViewHolder viewHolder = new ViewHolder();
		View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);

		viewHolder.imageView = (UIComponentImageView) v.findViewById(R.id.icon);
		viewHolder.textView = (UIComponentTextView) v.findViewById(R.id.text);

		// Applied only when the view is created, so a recycled view keeps the gravity of the cell
		// that created it.
		if(this.layoutGravity >= 0) {
			viewHolder.textView.setGravity(this.layoutGravity);
		}

		return new Pair<View, ViewHolder>(v, viewHolder);
	}

	@Override
	public void updateView(Context context, ViewHolder viewHolder) {
		// A non-zero resource id takes priority. setIconDrawable clears the id so the drawable
		// branch is used, and a null drawable clears the image.
		if(iconImageResourceId != 0) {
			viewHolder.imageView.setImageResource(iconImageResourceId);
		} else {
			viewHolder.imageView.setImageDrawable(iconDrawable);
		}

		// Null text leaves the text view unchanged, so a recycled view can show an earlier cell's
		// text.
		if(this.text != null) {
			viewHolder.textView.setText(this.text);
		}

		if(this.textColor != 0) {
			viewHolder.textView.setTextColor(this.textColor);
		}

		// INVISIBLE hides the icon and text but keeps their space, so hidden cells still hold
		// their place in the layout.
		if (this.visible) {
			viewHolder.textView.setVisibility(View.VISIBLE);
			viewHolder.imageView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.textView.setVisibility(View.INVISIBLE);
			viewHolder.imageView.setVisibility(View.INVISIBLE);
		}
	}


	public void setText(CharSequence pText) {
		text = pText;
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

	public void setIconDrawable(Drawable iconDrawable) {
		this.iconDrawable = iconDrawable;
		// Clearing the id makes updateView choose the drawable over any earlier resource.
		this.iconImageResourceId = 0;
	}

	/**
	 * Compares the texts as strings, for example "Axe" before "Bow" gives a negative result. When
	 * either text is null the result is 0, so that cell counts as equal to every other.
	 */
	@Override
	public int compareTo(TableCellBattleReportLegendary another) {
		if(this.text != null && another.text != null) {
			return this.text.toString().compareTo(another.text.toString());
		}
		return 0;
	}

	public final class ViewHolder {
		public UIComponentTextView textView;
		public UIComponentImageView imageView;

	}
}
