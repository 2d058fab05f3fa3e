/*
 * Builds a table cell showing an icon resource next to a caption. createView inflates the layout
 * and finds both views by id. updateView copies the icon id and caption onto them each time the
 * cell is bound. Both values are set only by the constructor, so a cell always shows the same
 * content.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentImageView;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;

/**
 * Message sender Cell that features an icon to the left of the text
 */
public class TableCellMessagesIndicator implements TableCell<TableCellMessagesIndicator.ViewHolder> {

	/**************************
	 *
	 *      ViewHolder
	 *
	 **************************************************/
	// ------------------------------------------------------------------
	public final class ViewHolder {
		/**
		 * Plain image view, unlike the portrait image component used by the other icon cells.
		 */
		public UIComponentImageView			imageView;
		public UIComponentTextView		textView;
	}

	/**************************
	 *
	 *      constants
	 *
	 **************************************************/
	private static final int	LAYOUT_ID		= R.layout.screen_component_messages_indicator;

	/**************************
	 *
	 *      fields
	 *
	 **************************************************/
	private int iconResourceId;
	private String caption;

	/**************************
	 *
	 *      construction
	 *
	 **************************************************/

	public TableCellMessagesIndicator(int pIconResourceId, String caption) {
		this.iconResourceId = pIconResourceId;
		this.caption = caption;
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
		viewHolder.imageView = (UIComponentImageView) v.findViewById(R.id.icon);
		viewHolder.textView = (UIComponentTextView) v.findViewById(R.id.caption);
		// The holder is returned with the view so that updateView can skip the id lookups.
		return new Pair<View, ViewHolder>(v, viewHolder);
	}

	// ------------------------------------------------------------------
	@Override
	public void updateView(Context context, ViewHolder viewHolder) {
		// Applied on every bind, so a reused view always shows this cell's icon and caption.
		viewHolder.imageView.setImageResource(this.iconResourceId);
		viewHolder.textView.setText(this.caption);
	}
}
