package com.soldelin.tw2.ui.listviewelements.table.managers;

import android.view.View;

import com.soldelin.tw2.ui.listviewelements.LVESection;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentText;
import com.soldelin.tw2.ui.listviewelements.table.row.LVESectionCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableFooter;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeader;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadlineCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableMiddle;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowOrHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableSpace;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages different types of list rows for usage in tables
 *
 */
public class TableManager {

    protected static final float[] TABLE_WEIGHTS_50_50 = new float[]{0.5f, 0.5f};

    /**
     * Layout with head: header, headline, middle, content, footer, space; or section, space,
     * header, content, footer, space. Without head: header, content, footer, space. Content starts
     * at index 3 or index 1, shifted by any rows added above the table.
     */
    private List<ListViewElement> rows = new ArrayList<>();

    /**
     * Row counts of an empty table. clear() trims down to them, so every change to the fixed rows
     * must adjust them too.
     */
    private int rowCountEmptyWithHead = 5;
    private int rowCountEmptyWithoutHead = 3;

    private int suffixedDesignElementRows = 2; // two design elements are automatically added at the end of the list

    private int prefixedDesignElementRows = 0; // design elements added at the start of the list

    private boolean showHead = true;

    /**
     * Creates a new table manager with default table headline LVE
     */
    public TableManager() {
        showHead = true;
        init(new LVETableHeadline(new TableHeadlineSegmentText("")));
    }

    /**
     * Creates a new table manager with custom table headline LVE
     *
     * @param pLVETableHeadline the table headline to use
     */
    public TableManager(LVETableRowOrHeadline pLVETableHeadline) {
        // If the headline is neither of these types, no rows are created at all.
        showHead = true;
        if (pLVETableHeadline instanceof LVETableHeadlineCellBased) {
            init((LVETableHeadlineCellBased) pLVETableHeadline);
        } else if (pLVETableHeadline instanceof LVESectionCellBased) {
            init((LVESectionCellBased) pLVETableHeadline);
        }
    }

    /**
     * Creates a new table manager with custom table headline LVE
     *
     * @param pLVETableHeadline the table headline to use
     */
    public TableManager(LVESection pLVETableHeadline) {
        showHead = true;
        init(pLVETableHeadline);
    }

    /**
     * Creates a new table manager with custom table headline LVE
     *
     * @param pTableHeadline the table headline to use
     */
    public TableManager(int pTableHeadline) {
        showHead = true;
        init(new LVETableHeadline(pTableHeadline));
    }

    /**
     * Creates a new table manager without a table headline if showHead is false
     *
     * @param pShowHead whether to show a table headline or not
     */
    public TableManager(boolean pShowHead) {
        showHead = pShowHead;
        if (showHead) {
            // generate only an empty headline
            init(new LVETableHeadline(new TableHeadlineSegmentText("")));
        } else {
            init();
        }
    }

    /**
     * Creates a new table manager containing a single headline with multiple parts
     */
    public TableManager(TableHeadlineSegmentText[] pValueWithBuildInStrings, float[] pWeights) {
        showHead = true;
        init(new LVETableHeadline(pValueWithBuildInStrings, pWeights));
    }

    /**
     * Creates a new table manager containing a single headline with multiple parts
     */
    public TableManager(TableHeadlineSegmentText[] pValueWithBuildInStrings, float[] pWeights, float[] pSegmentWidths) {
        showHead = true;
        init(new LVETableHeadline(pValueWithBuildInStrings, pWeights, pSegmentWidths));
    }

    /**
     * Returns all list items that are only rows, not TableHeadlines or whitespace
     */
    public List<ListViewElement> getContentRows() {
        List<ListViewElement> returnValue = new ArrayList<>();

        // For example, with head and 2 content rows the list has 7 entries, and indices 3 and 4
        // are returned.
        int startIndex = 1 + prefixedDesignElementRows;
        if (showHead) {
            startIndex = 3 + prefixedDesignElementRows;
        }

        for (int i = startIndex; i < rows.size() - suffixedDesignElementRows; i++) {
            returnValue.add(rows.get(i));
        }

        return returnValue;
    }

    /**
     * @return the headline or NULL if non is available
     */
    public LVETableHeadlineCellBased getHeadline() {
        LVETableHeadlineCellBased headline = null;
        // headline is at position 1, first element is the table header
        if (showHead && rows.get(1) instanceof LVETableHeadlineCellBased) {
            headline = (LVETableHeadlineCellBased) rows.get(1);
        }
        return headline;
    }

    public LVESectionCellBased getSectionHeadline() {
        LVESectionCellBased headline = null;
        // section headline is the first element
        if (showHead && rows.get(0) instanceof LVESectionCellBased) {
            headline = (LVESectionCellBased) rows.get(0);
        }
        return headline;
    }

    private void init() {
        rows.add(new LVETableHeader());
        addBottomElements();
    }

    private void init(LVETableHeadlineCellBased pTableHeadline) {
        rows.add(new LVETableHeader());
        rows.add(pTableHeadline);
        rows.add(new LVETableMiddle());
        addBottomElements();
    }

    private void init(LVESection sectionHeadline) {
        rows.add(sectionHeadline);
        rows.add(new LVETableSpace());
        rows.add(new LVETableHeader());
        addBottomElements();
    }

    private void init(LVESectionCellBased sectionHeadline) {
        rows.add(sectionHeadline);
        rows.add(new LVETableSpace());
        rows.add(new LVETableHeader());
        addBottomElements();
    }

    private void addBottomElements() {
        rows.add(new LVETableFooter());
        rows.add(new LVETableSpace());
    }

    public void add(ListViewElement pElement) {
        // Inserts before the footer and trailing space, e.g. at index 3 in an empty 5-row table.
        rows.add(rows.size() - suffixedDesignElementRows, pElement);
    }

    public void add(ListViewElement pElement, int pIndex) {
        // Uses the raw index and leaves the row counters unchanged.
        rows.add(pIndex, pElement);
    }

    public boolean remove(ListViewElement pElement) {
        return rows.remove(pElement);
    }

    /**
     * Removing the last space shrinks the fixed tail by one, so the counters follow. Returns false
     * if the last row is not a space.
     */
    public boolean removeBottomSpace() {
        boolean removed = false;

        if (rows.get(rows.size() - 1) instanceof LVETableSpace) {
            rows.remove(rows.size() - 1);
            suffixedDesignElementRows--;
            rowCountEmptyWithHead--;
            rowCountEmptyWithoutHead--;
            removed = true;
        }

        return removed;
    }

    public LVESingleButton addButtonBelowTable(UIComponentButton.ButtonType type, CharSequence pText, CharSequence pSecondaryText, View.OnClickListener pOnClickListener,
                                               float pButtonWidth) {
        // After a first call the tail is footer, space, button, space, so the second row from the
        // end is the button.
        ListViewElement existingButton = rows.get(rows.size() - 2);
        LVESingleButton button = new LVESingleButton(type, pText, pSecondaryText, pOnClickListener, pButtonWidth);

        if (existingButton instanceof LVESingleButton) {
            // Replaces the button in place: after the removal, size - 1 is the slot just before
            // the last space.
            rows.remove(rows.size() - 2);
            rows.add(rows.size() - 1, button);
        } else {
            // The button and its trailing space count as tail rows, so add() still inserts before
            // the footer.
            rows.add(button);
            rows.add(new LVETableSpace());
            suffixedDesignElementRows += 2;
            rowCountEmptyWithHead += 2;
            rowCountEmptyWithoutHead += 2;
        }

        return button;
    }

    public LVESingleButton addButtonAboveTable(UIComponentButton.ButtonType type, CharSequence pText, CharSequence pSecondaryText, boolean pAddPremiumIcon,
                                               View.OnClickListener pOnClickListener) {
        // Only row 0 is checked, so a second call replaces the first button.
        ListViewElement existingButton = rows.get(0);
        LVESingleButton button = new LVESingleButton(type, pText, pSecondaryText, pOnClickListener, 0, 0);
        button.addPremiumIcon(pAddPremiumIcon);

        if (existingButton instanceof LVESingleButton) {
            rows.remove(0);
            rows.add(0, button);
        } else {
            rows.add(0, button);
            rows.add(1, new LVETableSpace());
            // Two rows were added, so the empty-table row counts grow by two as well.
            prefixedDesignElementRows += 2;
            rowCountEmptyWithHead += 2;
            rowCountEmptyWithoutHead += 2;
        }

        return button;
    }

    /**
     * Removes the first content row until only the fixed rows remain. For example, 8 rows with
     * head drop to 5 by removing index 3 three times.
     */
    public void clear() {
        if (showHead) {
            while (rows.size() > rowCountEmptyWithHead) {
                rows.remove(3 + prefixedDesignElementRows);
            }
        } else {
            while (rows.size() > rowCountEmptyWithoutHead) {
                rows.remove(1 + prefixedDesignElementRows);
            }
        }
    }

    /**
     * Replaces the current headline, if there is one
     *
     * @param pHeadline replacement headline
     */
    public void replaceHeadline(LVETableHeadline pHeadline) {
        if (showHead) {
            // The headline sits at index 1, after the table header.
            rows.remove(1);
            rows.add(1, pHeadline);
        }
    }

    public void replaceHeadline(LVETableHeadlineCellBased pHeadline) {
        if (showHead) {
            rows.remove(1);
            rows.add(1, pHeadline);
        }
    }

    public void replaceHeadline(LVESection pHeadline) {
        if (showHead) {
            // The section headline sits at index 0.
            rows.remove(0);
            rows.add(0, pHeadline);
        }
    }

    /**
     * Replaces the first occurrence of the pOldRow with pNewRow
     *
     * @param pOldRow the row to replace
     * @param pNewRow the row to replace with
     */
    public void replaceRow(ListViewElement pOldRow, ListViewElement pNewRow) {
        int index = rows.indexOf(pOldRow);

        // Does nothing when pOldRow is not in the list.
        if (index >= 0) {
            rows.remove(index);
            rows.add(index, pNewRow);
        }
    }

    public void addToList(List<ListViewElement> pList) {
        // Appends after the footer and trailing space, unlike add(ListViewElement).
        rows.addAll(pList);
    }

    public List<ListViewElement> getElements() {
        // Returns the live list. Changes made through it do not update the row counters.
        return rows;
    }
}
