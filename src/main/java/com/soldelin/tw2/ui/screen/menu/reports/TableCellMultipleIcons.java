package com.soldelin.tw2.ui.screen.menu.reports;

import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIcon;

/**
 * The legend cell of a unit table on phones: one icon that stands for the rows of unit amounts
 * beside it, explained by the legend below the table.
 */
public class TableCellMultipleIcons extends TableCellIcon {

	public TableCellMultipleIcons(int iconResourceId) {
		super(iconResourceId);
	}
}
