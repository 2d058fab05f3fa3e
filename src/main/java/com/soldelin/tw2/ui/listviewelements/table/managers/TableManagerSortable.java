/*
 * Makes a table sortable by clicking its headline. Each sortable headline cell gets a click
 * listener that flips that column's direction, moves the column to the front of a shared
 * column-priority list and re-sorts the table's elements with a comparator that walks that list.
 * After sorting, the attached group list manager is told the data changed so the list redraws.
 */
package com.soldelin.tw2.ui.listviewelements.table.managers;

import android.view.View;

import com.soldelin.tw2.ui.listview.AbstractGroupListManager;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentSort;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowOrHeadline;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class TableManagerSortable extends TableManager
{
    private AbstractGroupListManager groupListManager;
    /**
     * Headline column indices in sort priority, where the first entry decides first. It starts in
     * headline order and is reordered on every click; the comparator is handed this same list, not
     * a copy.
     */
    private List<Integer>            sortingOrder = new LinkedList<Integer>();

    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////

    public TableManagerSortable(final LVETableRowOrHeadline lveSection)
    {
        super(lveSection);

        // Intercept click on some TableHeadlineSegmentSort
        initSorting(lveSection);
    }

    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////

    private void initSorting(final LVETableRowOrHeadline headline)
    {
        // Only TableHeadlineSegmentSort cells become sortable. The headline position i is later
        // used as the cell index in every data row, so data rows must line up column for column
        // with the headline.
        for (int i = 0; i < headline.getCellCount(); i++)
            if (headline.getCell(i) instanceof TableHeadlineSegmentSort)
            {
                TableHeadlineSegmentSort sortCell = (TableHeadlineSegmentSort) headline.getCell(i);

                sortingOrder.add(i);
                sortCell.setOnClickListener(new OnClickListenerSortCell(sortCell, i));
            }
    }

    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////

    public void setGroupListManager(AbstractGroupListManager pGroupListManager)
    {
        // Must be called before the first header click, because sort dereferences this field to
        // refresh the list.
        this.groupListManager = pGroupListManager;
    }

    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////

    protected void sort(final List<Integer> sortingOrder, final boolean sortDown)
    {
        // Collections.sort is stable, so rows the comparator reports as equal keep their current
        // relative order.
        Collections.sort(getElements(), new TableRowComparator(sortingOrder, sortDown));
        this.groupListManager.notifyDataSetChanged();
    }

    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////

    private final class OnClickListenerSortCell implements View.OnClickListener
    {
        private TableHeadlineSegmentSort sortCell;
        private int                      sortCellPosition;

        private OnClickListenerSortCell(final TableHeadlineSegmentSort sortCell, final int sortCellPosition)
        {
            this.sortCell = sortCell;
            this.sortCellPosition = sortCellPosition;
        }

        @Override
        public final void onClick(final View v)
        {
            // The direction is toggled before sort reads isSortDown, so each click sorts with the
            // new direction.
            this.sortCell.toggleSortDown();

            // Move the clicked column to the front of the sorting order
            sortingOrder.remove(Integer.valueOf(this.sortCellPosition));
            // The remove above takes an Integer, so it removes by value, not by position, and each
            // column stays in the list once. Example: order [0, 2, 3], click column 3, gives [3,
            // 0, 2].
            sortingOrder.add(0, this.sortCellPosition);

            sort(sortingOrder, this.sortCell.isSortDown());
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////

    private static final class TableRowComparator implements Comparator<ListViewElement>
    {
        private List<Integer> sortingOrder;
        private boolean       sortDown;

        public TableRowComparator(final List<Integer> sortingOrder, final boolean sortDown)
        {
            this.sortingOrder = sortingOrder;
            this.sortDown = sortDown;
        }

        @SuppressWarnings({ "rawtypes", "unchecked" })
        @Override
        public final int compare(final ListViewElement lhs, final ListViewElement rhs)
        {
            // Any pair in which either element is not LVETableRowCellBased compares as equal.
            if (lhs instanceof LVETableRowCellBased && rhs instanceof LVETableRowCellBased)
            {
                LVETableRowCellBased leftRow = (LVETableRowCellBased) lhs;
                LVETableRowCellBased rightRow = (LVETableRowCellBased) rhs;

                for (Integer index : this.sortingOrder)
                {
                    TableCell leftCell = leftRow.getCell(index);
                    TableCell rightCell = rightRow.getCell(index);

                    // Only the left cell is tested for Comparable. A column whose cells are not
                    // Comparable is skipped, and the next column in priority decides.
                    if (leftCell instanceof Comparable)
                    {
                        Comparable comparableLeftCell = (Comparable) leftCell;
                        Comparable comparableRightCell = (Comparable) rightCell;

                        int cellDiff = comparableLeftCell.compareTo(comparableRightCell);
                        if (cellDiff != 0)
                        {
                            // With sortDown the natural compareTo order is kept; otherwise the
                            // sign is flipped. Example: compareTo gives -1, putting left first,
                            // and with sortDown false it becomes 1, so right goes first.
                            if (!this.sortDown)
                                cellDiff *= -1;

                            return cellDiff;
                        }
                    }
                }
            }

            // Reached when every compared column is equal or none is comparable.
            return 0;
        }
    }
}
