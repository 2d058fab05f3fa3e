/*
 * Table row with a left arrow button, a caller-supplied center cell, an optional icon cell before
 * it, and a right arrow button. Each arrow forwards its click to the NavigationListener, and the
 * two arrow cells are kept in fields so callers can enable or disable them.
 */
package com.soldelin.tw2.ui.listviewelements;

import android.view.View;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellOneIconButton;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

/**
 * creates the table row which displays a navigation to the left or right
 * <p/>
 * also displays a center cell between the navigation buttons
 * optionally an icon cell could be added before the center cell
 */
public class LVEHorizontalNavigator extends LVETableRowCellBased {

	private TableCellOneIconButton leftButton;
	private TableCellOneIconButton rightButton;

	/**
	 * Cells are left arrow, center, right arrow, so the arrows sit at indices 0 and 2.
	 */
	public LVEHorizontalNavigator(TableCell centerButton, final NavigationListener callback) {
		super(new TableCell[]{
			new TableCellOneIconButton(R.drawable.arrow_left, UIComponentButton.ButtonType.NORMAL, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// callback is captured by both listeners; a null one fails only when an arrow
					// is clicked.
					callback.onLeftButtonClicked();
				}
			}),
			centerButton,
			new TableCellOneIconButton(R.drawable.arrow_right, UIComponentButton.ButtonType.NORMAL, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onRightButtonClicked();
				}
			})
		});

		this.leftButton = (TableCellOneIconButton) this.getCell(0);
		this.rightButton = (TableCellOneIconButton) this.getCell(2);
	}

	public LVEHorizontalNavigator(TableCell icon, TableCell centerButton, final NavigationListener callback) {
		// Both arrays hold one value per cell in cell order: left arrow, icon, center, right
		// arrow; only the center cell gets 1 in the first and 0 in the second.
		super(new float[]{0f, 0f, 1f, 0f},
			new float[]{37f, 37f, 0f, 37f},
			new TableCell[]{
				new TableCellOneIconButton(R.drawable.arrow_left, UIComponentButton.ButtonType.NORMAL, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onLeftButtonClicked();
					}
				}),
				icon,
				centerButton,
				new TableCellOneIconButton(R.drawable.arrow_right, UIComponentButton.ButtonType.NORMAL, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onRightButtonClicked();
					}
				})
			});

		// With the icon cell added, the right arrow moves to index 3.
		this.leftButton = (TableCellOneIconButton) this.getCell(0);
		this.rightButton = (TableCellOneIconButton) this.getCell(3);
	}

	public void setLeftButtonEnabled(boolean enabled) {
		this.leftButton.setEnabled(enabled);
	}

	public void setRightButtonEnabled(boolean enabled) {
		this.rightButton.setEnabled(enabled);
	}

	public interface NavigationListener {
		void onLeftButtonClicked();

		void onRightButtonClicked();
	}

}
