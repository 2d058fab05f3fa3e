/*
 * Builds a table cell with one centred button showing a text label. createView inflates the layout
 * and finds the button. updateView applies the listener, the enabled flag and the label on every
 * bind, and it applies the round and type styling only when one of them is requested. The label
 * comes from a string resource or a CharSequence given at construction. The enabled flag can be
 * changed later and shows on the next bind.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

/**
 * Table Cell that contains a Button in the centre
 * Button shows a text label
 */

public class TableCellLabeledButton implements TableCell<TableCellLabeledButton.ViewHolder> {

	/**************************
	 * 
	 *      ViewHolder
	 * 
	 **************************************************/
	// ------------------------------------------------------------------
	public class ViewHolder {
		/**
		 * Looked up once in createView and restyled on every updateView.
		 */
		public UIComponentButton button;
	}

	/**************************
	 * 
	 *      constants
	 * 
	 **************************************************/
	private static final int LAYOUT_ID = R.layout.screen_component_table_cell_one_text_button;

	private boolean roundButton = false;
	/**
	 * null means the button keeps the type given by the layout.
	 */
	private UIComponentButton.ButtonType buttonType = null;

	/**************************
	 * 
	 *      fields
	 * 
	 **************************************************/
	private CharSequence			text			= "";
	/**
	 * Buttons start enabled; setEnabled changes this value, and the button shows it from the next
	 * updateView.
	 */
	private boolean 		    enabled			= true;
	private View.OnClickListener		clickListener;

	/**************************
	 * 
	 *      construction
	 * 
	 **************************************************/
	public TableCellLabeledButton(int pTextResourceId, View.OnClickListener pClickListener) {
		// The resource id is resolved at construction, so the label is fixed from then on.
		this.text = TW2Utilities.getString(pTextResourceId);
		this.clickListener = pClickListener;
	}

	public TableCellLabeledButton(CharSequence text, boolean roundButton, UIComponentButton.ButtonType buttonType, View.OnClickListener pClickListener) {
		this.text = text;
		this.clickListener = pClickListener;
		this.roundButton = roundButton;
		this.buttonType = buttonType;
	}

    public TableCellLabeledButton(int pTextResourceId, boolean roundButton, UIComponentButton.ButtonType buttonType, View.OnClickListener pClickListener) {
        this(TW2Utilities.getString(pTextResourceId), roundButton, buttonType, pClickListener);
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

		// The label is set here and again in updateView.
		viewHolder.button.setText(this.text);

		return new Pair<View, ViewHolder>(v, viewHolder);
	}

	// ------------------------------------------------------------------
	@Override
	public void updateView(Context context, ViewHolder viewHolder) {
		viewHolder.button.setOnClickListener(this.clickListener);
		viewHolder.button.setEnabled(this.enabled);
		viewHolder.button.setText(this.text);
		
		// A default cell, with roundButton false and no type, makes neither styling call. With
		// roundButton false and a type set, setRoundButton(false) runs and then setButton applies
		// the type.
		if (this.roundButton || this.buttonType != null) {
			viewHolder.button.setRoundButton(this.roundButton);
			
			if (this.buttonType != null) {
				viewHolder.button.setButton(this.buttonType);
			}
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
