package com.soldelin.tw2.ui.listviewelements.table.cell;

import com.soldelin.tw2.ui.screen.component.UIComponentEditText;

/**
 * Abstract cell for keeping the focus state of cells with edit text widgets.
 */
public abstract class AbstractTableCellEditText<T> implements TableCell<T>, UIComponentEditText.Focusable {
	/**
	 * Focus is kept on the cell rather than on the edit text, so updateEditText can reapply it to
	 * whichever view the cell is bound to.
	 */
	private boolean hasFocus;
	
	@Override
	public boolean isFocused() {
		return this.hasFocus;
	}
	
	@Override
	public void setFocused(boolean pFocus) {
		this.hasFocus = pFocus;
	}
	
	/**
	 * Helper method to update the focus state of an edit text from this cell.
	 * Calls {@link UIComponentEditText#setFocusFromFocusable(UIComponentEditText.Focusable)}.
	 */
	public void updateEditText(UIComponentEditText pEditText) {
		// A null edit text is ignored, so cells without one can call this freely.
		if (pEditText != null) {
			pEditText.setFocusFromFocusable(this);
		}
	}
}
