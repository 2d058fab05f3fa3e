package com.soldelin.tw2.ui.screen.menu.messages;

import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellMessageBox;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;

/**
 * The text of a message being written: the text box and the attachments below it.
 */
public class TableManagerMessageTextInput extends TableManager {

	public TableManagerMessageTextInput(TableCellMessageBox text, TableCellMessageLinks links) {
		add(new LVETableRowCellBased(text));
		add(new LVETableRowCellBased(links));
	}

	/**
	 * Told when the rows changed and the list has to show them again.
	 */
	public interface TextInputUpdateListener {
		void updateListView();
	}
}
