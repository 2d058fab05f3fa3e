/*
 * Builds a table cell with one premium button whose look comes from its own layout. createView
 * inflates the layout and finds the button. updateView applies the stored click listener and
 * enabled flag on each bind. The button stays disabled until setEnabled(true) is called and the
 * cell is bound again.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

/**
 * Table Cell that contains a premium Button in the centre
 */

public class TableCellOneButtonPremium implements TableCell<TableCellOneButtonPremium.ViewHolder> {

	/**************************
	 * 
	 *      ViewHolder
	 * 
	 **************************************************/
	// ------------------------------------------------------------------
	public class ViewHolder {
		/**
		 * Looked up once in createView and reused by each updateView.
		 */
		public UIComponentButton button;
	}

	/**************************
	 * 
	 *      constants
	 * 
	 **************************************************/
	private static final int LAYOUT_ID = R.layout.screen_component_table_cell_one_button_premium;

	/**************************
	 * 
	 *      fields
	 * 
	 **************************************************/
	private View.OnClickListener		onClickListener;
	/**
	 * Defaults to false, so the button is disabled unless setEnabled(true) runs before binding.
	 */
	private boolean isEnabled;

	/**************************
	 * 
	 *      construction
	 * 
	 **************************************************/
	public TableCellOneButtonPremium() {
	}
	/**
	 * The no-argument constructor leaves the listener null, and updateView then passes null on to
	 * the button.
	 */
	public TableCellOneButtonPremium(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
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

		viewHolder.button = (UIComponentButton) v.findViewById(R.id.one_button);

		return new Pair<View, ViewHolder>(v, viewHolder);
	}

	// ------------------------------------------------------------------
	@Override
	public void updateView(Context context, ViewHolder viewHolder) {
		// Both the listener and the enabled flag are reapplied on every bind, so a reused view
		// follows the current cell.
		viewHolder.button.setOnClickListener(this.onClickListener);
		viewHolder.button.setEnabled(isEnabled);
	}
	
	/************************
	 * 
	 *    getters and setters
	 * 
	 ************************************************/

	public void setOnClickListener(View.OnClickListener onClickListener) {
		// Takes effect only on the next updateView.
		this.onClickListener = onClickListener;
	}

	public void setEnabled(boolean enabled) {
		// Stored only; the button shows the new state after the next updateView.
		isEnabled = enabled;
	}
}
