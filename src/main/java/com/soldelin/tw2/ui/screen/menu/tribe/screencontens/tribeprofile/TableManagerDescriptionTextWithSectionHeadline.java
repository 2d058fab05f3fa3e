/*
 * Builds a one-row table under a section headline whose only cell is a description text cell, and
 * passes edit mode, text writes and text reads straight through to that cell, so callers work only
 * with this manager.
 */
package com.soldelin.tw2.ui.screen.menu.tribe.screencontens.tribeprofile;

import com.soldelin.tw2.ui.listviewelements.LVESection;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellDescriptionText;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;

public class TableManagerDescriptionTextWithSectionHeadline extends TableManager {

    private final TableCellDescriptionText cell;

    public TableManagerDescriptionTextWithSectionHeadline(int resIDSectionHeadline, String initialText) {
        super(new LVESection(resIDSectionHeadline));

        cell = new TableCellDescriptionText(initialText, 3);

        // The table gets exactly one row, and that row holds only this cell.
        add(new LVETableRowCellBased(new TableCell[]{cell}));
    }

    public void setEditMode(boolean newState, boolean modificationsAllowed) {
        cell.setEditMode(newState, modificationsAllowed);
    }

    public void setText(CharSequence newDescText) {
        cell.setText(newDescText);
    }

    public CharSequence getText() {
        return cell.getText();
    }
}
