package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface to add cells to a table.
 */
public interface TableCell<T> {

	/**
	 * Creates a new view
	 */
	Pair<View, T> createView(Context context, ViewGroup parent);

	/**
	 * Updates a view
	 */
	void updateView(Context context, T viewHolder);
}
