/*
 * Expandable-list adapter that shows groups of ListViewElements as child rows under blank group
 * headers. Each child row is a FrameLayout wrapping the element's own view and tagged with a
 * ViewIdentifier that holds the reuse key, the holder and the bound element. getViewElementType
 * derives the reuse key for each element, and updateViewTypeToIdMapping numbers those keys in
 * first-seen order so getChildType can return an integer below the declared type count. A recycled
 * row is reused only when its tag's key matches the element's key; otherwise a fresh row is built.
 * Keys get ids only in the constructor and in notifyDataSetChanged, so that call must follow any
 * change to the element lists.
 */
package com.soldelin.tw2.ui.listview;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.HeterogeneousExpandableList;

import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.row.LVESectionCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadlineCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowOrHeadline;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class GeneralGroupListViewAdapter extends BaseExpandableListAdapter implements HeterogeneousExpandableList {

    private final static String TAG = GeneralGroupListViewAdapter.class.getSimpleName();
    /**
     * Outer list holds the groups in display order; each inner list holds that group's children.
     * The lists are kept as passed in, not copied, so later changes by the caller become visible
     * once notifyDataSetChanged runs.
     */
    private final List<List<ListViewElement>> listElementsGroups;
    /**
     * Maps each reuse key to a child type id. Ids run 0..n-1 in first-seen order, and entries are
     * never removed.
     */
    private final Map<Object, Integer> viewTypeIdMapping;
    /**
     * Upper bound on distinct reuse keys. It is also returned by getChildTypeCount, so every id in
     * viewTypeIdMapping must stay below it.
     */
    private final int listElementTypeCount;
    /**
     * One marker object per table row type string, so rows with equal type strings share a single
     * reuse key across calls.
     */
    private Map<String, Object> tableRowMapping = new HashMap<>();
    /**
     * Read only when a row is created, so changing it does not touch rows that already exist.
     */
    private boolean addPaperBackground = true;
    /**
     * Debugging
     */
    private final ExceptionWithCreationStackTrace exceptionWithCreationStackTrace;
    private Context context;
    /**
     * Padding handed to the paper background helper; the shorter constructor passes 0.
     */
    private float customPadding;

    protected GeneralGroupListViewAdapter(Context context, int listElementTypeCount, float customPadding, List<List<ListViewElement>> listElements) {
        this.context = context;
        listElementsGroups = listElements;
        this.listElementTypeCount = listElementTypeCount;
        this.customPadding = customPadding;
        viewTypeIdMapping = new Hashtable<>(listElementTypeCount);
        // Numbers the keys of the elements present at construction, so getChildType works before
        // the first notifyDataSetChanged.
        updateViewTypeToIdMapping();
        // Captures the stack at construction. It is attached as the cause of logged errors, so the
        // log shows where this adapter was created.
        exceptionWithCreationStackTrace = new ExceptionWithCreationStackTrace();
    }

    protected GeneralGroupListViewAdapter(Context context, int listElementTypeCount, List<List<ListViewElement>> listElements) {
        this(context, listElementTypeCount, 0, listElements);
    }

    /**
     * Uses indexOf: returns -1 when the element is absent and the first index when it appears more
     * than once.
     */
    public int getChildPosition(int groupPosition, ListViewElement listViewElement){
        return listElementsGroups.get(groupPosition).indexOf(listViewElement);
    }

    public int getChildPosition(List<ListViewElement> elementList, ListViewElement listViewElement) {
        int groupPosition = getGroupPosition(elementList);
        return listElementsGroups.get(groupPosition).indexOf(listViewElement);
    }

    /**
     * List.equals compares element by element, so two groups with equal contents both resolve to
     * the first one; throws when nothing matches.
     */
    public int getGroupPosition(List<ListViewElement> elementList) {
        int groupPosition = -1;
        for (int i=0; i < listElementsGroups.size(); i++){
            if(listElementsGroups.get(i).equals(elementList)) {
                groupPosition = i;
                break;
            }
        }
        if(groupPosition < 0){
            throw new RuntimeException("List of ListViewElements not found!");
        }
        return groupPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View
            existingView, ViewGroup parent) {

        ListViewElement listViewElement = listElementsGroups.get(groupPosition).get(childPosition);
        ViewIdentifier viewIdentifier = null;

        ViewGroup tmpView = null;
        // Rows are always built as FrameLayouts. Any other recycled view is logged and discarded,
        // so the ViewGroup cast below cannot fail.
        if (existingView != null && !(existingView instanceof ViewGroup)) {
            TW2Log.e(TAG, "Got the following view type for reuse (expected FrameLayout): "
                    + existingView.getClass().getSimpleName(), new Exception
                    (exceptionWithCreationStackTrace));
            existingView = null;
        }
        if (existingView != null) {
            viewIdentifier = (ViewIdentifier) existingView.getTag();
        }
        tmpView = (ViewGroup) existingView;

        // A non-reusable element's key is the element itself, so its recycled row matches only
        // that same element.
        if ((viewIdentifier != null && viewIdentifier.viewType.equals(getViewElementType
                (listViewElement)))) {
            reuseChildView(viewIdentifier, listViewElement, groupPosition);
        } else {

            // A recycled row that was built for a different key is logged with the creation trace
            // and replaced by a fresh row.
            if (viewIdentifier != null || existingView != null) {
                TW2Log.e(TAG, "Unexpected view type: Creating new view", new Exception
                        (exceptionWithCreationStackTrace));
            }
            tmpView = createChildView(listViewElement, groupPosition);
        }

        // Once setHighlightedGroup has been called, the element's view (the wrapper's first child)
        // gets alpha 1.0 in the highlighted group and 0.5 in all others. Before that call, alpha
        // is left as it is.
        if(highlighingEnabled){
            if(groupPosition == highlightedGroupIndex){
                tmpView.getChildAt(0).setAlpha(1.0f);
            } else{
                tmpView.getChildAt(0).setAlpha(0.5f);
            }
        }

        return tmpView;

    }

    /**
     * Rebinds the recycled holder to the new element and records it as bound, so whole-list
     * refreshes later call updateView on the right element.
     */
    private <LT> void reuseChildView(ViewIdentifier<LT> viewIdentifier, ListViewElement<LT>
            listViewElement, int
            groupPosition) {

        /**
         * Reuse current view
         */
        listViewElement.updateView(context, viewIdentifier.holder, getChildPosition(groupPosition, listViewElement));
        viewIdentifier.boundedListViewElement = listViewElement;
    }

    /**
     * Creates a new view for the given ListViewElement, wrapped in a FrameLayout.
     */
    private <LT> ViewGroup createChildView(ListViewElement<LT> listViewElement, int groupPosition) {
        ViewGroup tmpView;
        /**
         * Create a new view
         */
        tmpView = new FrameLayout(context);
        // The element returns its root view plus a holder of its own type; updateView receives
        // that holder later.
        Pair<View, LT> p = listViewElement.createView(context, tmpView);
        if (p == null) {
            throw new RuntimeException("ListViewElement:" + listViewElement.getClass().getName() + " returns a null pointer at method createView!");
        }
        tmpView.addView(p.first);

        // The background is skipped for elements marked NoBackground, and for every element once
        // addPaperBackground(false) has been called.
        if (!(listViewElement instanceof ListViewElement.NoBackground) && addPaperBackground) {
            TW2Utilities.addScreenPaperBackground(tmpView, false, customPadding);
        }
        // The tag lets getChildView and the manager recover the key, holder, inner view and bound
        // element from a recycled or visible row.
        ViewIdentifier<LT> viewIdentifier = new ViewIdentifier();
        viewIdentifier.boundedListViewElement = listViewElement;
        viewIdentifier.view = p.first;
        viewIdentifier.viewType = getViewElementType(listViewElement);
        viewIdentifier.holder = p.second;
        tmpView.setTag(viewIdentifier);
        // Binds data right away so a new row is never shown empty.
        listViewElement.updateView(context, viewIdentifier.holder, getChildPosition(groupPosition, listViewElement));
        viewIdentifier.boundedListViewElement = listViewElement;

        return tmpView;
    }


    /**
     * Row tag. view is the element's root view, not the FrameLayout wrapper; viewType is the reuse
     * key that getViewElementType returns.
     */
    public class ViewIdentifier<VT> {
        public ListViewElement<VT> boundedListViewElement;
        public Object viewType;
        public VT holder;
        public View view;
    }


    /**
     * Determines the key used to decide which views can be reused for the given ListViewElement.
     */
    private Object getViewElementType(ListViewElement listViewElement) {
        /**
         * If a ListViewElement is a LVETableRow or a LVETableHeadline, define reuse
         * considering the specific row definition of these sub types.
         */
        if (listViewElement.isReusableView() && (listViewElement.getClass().equals
                (LVETableRowCellBased.class) ||
                listViewElement.getClass().equals(LVETableHeadlineCellBased.class) ||
                listViewElement.getClass().equals(LVESectionCellBased.class))) {
            // Exact class checks exclude subclasses. These three row classes are keyed by their
            // type string instead of their class, so rows of one class with different type strings
            // get different keys.
            final LVETableRowOrHeadline lve = (LVETableRowOrHeadline) listViewElement;
            Object o = tableRowMapping.get(lve.getLVEType());
            if (o == null) {
                // An anonymous Object compares by identity, so only the cached instance matches;
                // toString gives the key a readable name.
                o = new Object() {
                    @Override
                    public String toString() {
                        return lve.getLVEType();
                    }
                };
                tableRowMapping.put(lve.getLVEType(), o);
                return o;
            } else {
                return o;
            }
            /**
             * Default reuse behaviour
             */
        } else if (listViewElement.isReusableView()) {
            // Reusable elements of any other class share one key per class.
            return listViewElement.getClass();
        } else {
            // A non-reusable element is its own key, so it takes a type id of its own and counts
            // against listElementTypeCount.
            return listViewElement;
        }
    }

    @Override
    public int getGroupCount() {
        return listElementsGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return listElementsGroups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Groups carry no data; this string is only a placeholder.
        return "Not used:"+groupPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup
            parent) {
        // we do not need a view for the group itself because it is empty/invisible
        return convertView == null ? new View(context) : convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Out-of-range positions are logged and mapped to type 0 instead of throwing.
        if (groupPosition < listElementsGroups.size()
                && childPosition < listElementsGroups.get(groupPosition).size()) {
            List<ListViewElement> group = listElementsGroups.get(groupPosition);
            Object viewType = getViewElementType(group.get(childPosition));
            return this.viewTypeIdMapping.get(viewType);
        } else {
            TW2Log.e(TAG, "Invalid position: group=" + groupPosition + " child=" + childPosition,
                    new Exception(exceptionWithCreationStackTrace));
            return 0;
        }
    }

    @Override
    public int getChildTypeCount() {
        return listElementTypeCount;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // A single group type, since every group view is a blank View.
        return 0;
    }

    @Override
    public int getGroupTypeCount() {
        return 1;
    }

    /**
     * Gives each unseen key the current map size as its id. For example, keys A, B, A, C get ids
     * 0, 1, 0, 2. With listElementTypeCount 2, key C is put into the map as id 2 and then triggers
     * the exception.
     */
    private void updateViewTypeToIdMapping() {
        for (List<ListViewElement> group : listElementsGroups) {
            for (ListViewElement lve : group) {
                Object viewElementType = getViewElementType(lve);
                if (!this.viewTypeIdMapping.containsKey(viewElementType)) {
                    int listElementTypeCounter = this.viewTypeIdMapping.size();
                    this.viewTypeIdMapping.put(viewElementType, listElementTypeCounter);
                    if (this.viewTypeIdMapping.size() > listElementTypeCount) {
                        throw new RuntimeException("You put to many different list element view " +
                                "types into this list. Please define the maximal number of " +
                                "different list element view types in the constructor!");
                    }
                }
            }
        }
    }

    @Override
    public ListViewElement getChild(int groupPosition, int childPosition) {
        return listElementsGroups.get(groupPosition).get(childPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        // Numbers new keys before the list queries child types again.
        updateViewTypeToIdMapping();
        super.notifyDataSetChanged();
    }

    public void addPaperBackground(boolean addPaperBackground) {
        this.addPaperBackground = addPaperBackground;
    }

    /**
     * Debugging
     */
    public static class ExceptionWithCreationStackTrace extends Exception {

        private final StackTraceElement[] creationStackTrace;

        public ExceptionWithCreationStackTrace() {
            super();
            // The captured array starts with the frames of getStackTrace and this constructor,
            // followed by the frames of the creating code.
            creationStackTrace = Thread.currentThread().getStackTrace();
        }

        @Override
        public String getMessage() {
            return "List manager creation trace:";
        }

        @Override
        public StackTraceElement[] getStackTrace() {
            // Reports the creation-time trace in place of the trace of this object.
            return creationStackTrace;
        }
    }

    /**
     * Highlighting stays on once set; nothing in this class turns it off.
     */
    private boolean highlighingEnabled;
    private int highlightedGroupIndex;
    /**
     * Alpha is applied only in getChildView, so rows already on screen change only when the list
     * binds them again.
     */
    public void setHighlightedGroup(int groupindex){
        highlighingEnabled = true;
        highlightedGroupIndex = groupindex;
    }


}
