/*
 * Builds a table cell with one close button taken from its own layout. createView inflates the
 * layout and finds the button. updateView installs the current click listener on each bind. The
 * listener can be given at construction or through setOnClickListener, and in both cases it takes
 * effect at the next updateView.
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
 * Table Cell that contains a close Button in the center
 */
public class TableCellOneButtonClose implements TableCell<TableCellOneButtonClose.ViewHolder> {

	/**************************
	 * 
	 *      ViewHolder
	 * 
	 **************************************************/
	// ------------------------------------------------------------------
	public class ViewHolder {
		/**
		 * Looked up once in createView and reused on every bind.
		 */
		public UIComponentButton button;
	}

	/**************************
	 * 
	 *      constants
	 * 
	 **************************************************/
	private static final int LAYOUT_ID = R.layout.screen_component_table_cell_one_button_close;

	/**************************
	 * 
	 *      fields
	 * 
	 **************************************************/
	private View.OnClickListener		onClickListener;

	/**************************
	 * 
	 *      construction
	 * 
	 **************************************************/
	public TableCellOneButtonClose() {
	}
	
	/**
	 * The no-argument constructor leaves the listener null instead.
	 */
	public TableCellOneButtonClose(View.OnClickListener onClickListener) {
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
		// A null listener, as left by the no-argument constructor, is also passed on, which clears
		// any listener a reused view held.
		viewHolder.button.setOnClickListener(this.onClickListener);
	}
	
	/************************
	 * 
	 *    getters and setters
	 * 
	 ************************************************/

	public void setOnClickListener(View.OnClickListener onClickListener) {
		// Takes effect only on the next updateView; a button that is already bound keeps its old
		// listener until then.
		this.onClickListener = onClickListener;
	}
}
