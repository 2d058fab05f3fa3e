/*
 * Wires a GeneralGroupListViewAdapter to an ExpandableListView, expands every group, and refreshes
 * rows in place. A single-element update finds the element's group and child position, converts
 * them to an on-screen index and, if the row is visible, calls updateView on its holder. A
 * whole-list update rebinds every visible row. Both kinds of update are posted to the list when
 * called off the main thread. An inner scroll listener drives paging through PageItemRequester
 * after requestMorePagesOnScroll arms a direction, and forwards scroll data to
 * ItemsInPageListener.
 */
package com.soldelin.tw2.ui.listview;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.screen.component.UIComponentEditText;

import java.util.Arrays;
import java.util.List;

/**
 * This class is responsible for managing the generic lists of the framework.
 *
 */
public class GroupListManager extends AbstractGroupListManager {

    private static final String TAG = GroupListManager.class.getSimpleName();

    private ExpandableListView mListView;
    private GeneralGroupListViewAdapter mListViewAdapter;
    private Context mContext;

    /**
     * Armed by requestMorePagesOnScroll and cleared when onScroll issues the matching request, so
     * each arming yields at most one request.
     */
    private boolean requestPageBefore = false;
    private boolean requestPageAfter = false;

    /**
     * True only while scrollToLVE moves the selection. The single-element updateListViewExec does
     * nothing while it is set.
     */
    private boolean delayUpdates = false;

    /**
     * One listener instance serves both paging and item reporting; setPageItemRequester and
     * setItemsInPageListener install it.
     */
    private AbsListView.OnScrollListener onScrollListener = new OnScrollListener();
    private PageItemRequester pageItemRequester = null;

    private ItemsInPageListener itemsInPageListener = null;

    public GroupListManager(Context pContext, ExpandableListView pListView, int listElementTypeCount,
                            float customPadding, List<ListViewElement>... listElements) {
        this.mListView = pListView;
        this.mContext = pContext;
        // Arrays.asList gives a fixed-size list backed by the varargs array, so groups cannot be
        // added or removed later; the contents of each group can still change.
        mListViewAdapter = new GeneralGroupListViewAdapter(mContext, listElementTypeCount, customPadding, Arrays.asList(listElements));
        attachToListView(true);
    }

    /**
     * The only constructor that can defer attachment; when attachToListView is false, call
     * attachToListView yourself before use.
     */
    public GroupListManager(Context pContext, ExpandableListView pListView, int listElementTypeCount,
                            List<List<ListViewElement>> listElements, boolean attachToListView) {
        this.mListView = pListView;
        this.mContext = pContext;
        mListViewAdapter = new GeneralGroupListViewAdapter(mContext, listElementTypeCount, listElements);
        if(attachToListView){
            attachToListView(true);
        }
    }

    public GroupListManager(Context context, ExpandableListView pListView, int listElementTypeCount,
                            List<ListViewElement>... listElements) {
        // Passes no padding and attaches immediately through the constructor below.
        this(context, pListView, listElementTypeCount, Arrays.asList(listElements));

    }

    public GroupListManager(Context pContext, ExpandableListView pListView, int listElementTypeCount,
                            List<List<ListViewElement>> listElements) {
        this(pContext, pListView, listElementTypeCount, listElements, true);

    }

    /**
     * Group headers are blank views, so a collapsed group would show nothing; every group is
     * expanded after the adapter is set. Passing true also renumbers view types first.
     */
    public void attachToListView(boolean dataSetChanged) {
        mListView.setAdapter(mListViewAdapter);
        if(dataSetChanged) {
            mListViewAdapter.notifyDataSetChanged();
        }
        for (int i = 0; i < mListViewAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
    }

    /**
     * Only rows created after this call lose the background.
     */
    public void removePaperBackground() {
        mListViewAdapter.addPaperBackground(false);
    }

    /**
     * Converts the element's group and child position to a flat list position, then subtracts the
     * first visible position to get an index among the current child views. For example, flat
     * position 7 with first visible 5 gives child view 2. Returns null when the row is off screen;
     * throws when the group or the element is missing.
     */
    private GeneralGroupListViewAdapter.ViewIdentifier findView(List<ListViewElement> lveList, ListViewElement listViewElement) {

        int groupPosition = mListViewAdapter.getGroupPosition(lveList);
        int posInGroup = mListViewAdapter.getChildPosition(groupPosition, listViewElement);

        if(posInGroup < 0){
            throw new RuntimeException("Do not found ListViewElement in group:"+listViewElement.getClass().getName());
        }

        long packedPos = ExpandableListView.getPackedPositionForChild(groupPosition, posInGroup);
        int viewPos = mListView.getFlatListPosition(packedPos) - mListView.getFirstVisiblePosition();
        GeneralGroupListViewAdapter.ViewIdentifier vi = null;
        if (viewPos >= 0 && viewPos < mListView.getChildCount()) {
            vi = (GeneralGroupListViewAdapter.ViewIdentifier) mListView.getChildAt(viewPos).getTag();
        }
        return vi;
    }

    @Override
    public View getRootView(List<ListViewElement> lveList, ListViewElement listViewElement) {
        GeneralGroupListViewAdapter.ViewIdentifier vi = findView(lveList, listViewElement);
        return vi == null ? null : vi.view;
    }

    public void updateListView(final List<ListViewElement> lveList, final ListViewElement listViewElement) {
        // views can only be manipulated on the main thread, so post the actual update if we are not already on the main thread
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            updateListViewExec(lveList, listViewElement);
        } else {
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    updateListViewExec(lveList, listViewElement);
                }
            });
        }

    }

    /**
     * Checks once now so a missing element can be logged, and checks again inside the posted
     * runnable, because the lists may change before it runs.
     */
    private void updateListViewExec(final List<ListViewElement> lveList, final ListViewElement listViewElement) {
        if (!delayUpdates) {
            int groupPosition = mListViewAdapter.getGroupPosition(lveList);
            if (mListViewAdapter.getChildPosition(groupPosition, listViewElement) < 0) {
                TW2Log.e(TAG, "Did not find ListViewElement in group:" + listViewElement.getClass().getName());
            } else {
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Returns quietly if the element was removed in the meantime;
                        // getGroupPosition still throws if the whole group is gone.
                        if (mListViewAdapter.getChildPosition(mListViewAdapter.getGroupPosition(lveList), listViewElement) < 0) {
                            return;
                        }
                        final GeneralGroupListViewAdapter.ViewIdentifier vi = findView(lveList, listViewElement);
                        if (vi != null) {
                            Object vh = vi.holder;
                            if (vh != null) {
                                // Positions are looked up again because they may have shifted
                                // since the update was scheduled.
                                int groupPosition = mListViewAdapter.getGroupPosition(lveList);
                                int posInGroup = mListViewAdapter.getChildPosition(groupPosition, listViewElement);
                                listViewElement.updateView(mContext, vh, posInGroup);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void updateListView() {
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            updateListViewExec();
        } else {
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    updateListViewExec();
                }
            });
        }

    }

    @Override
    public void scrollToFocusedLVE() {
        // null means we search for focused element
        scrollToLVE(null);
    }

    /**
     * Linear search over all groups and children. A null target matches the first Focusable
     * element whose isFocused returns true; otherwise the match is by identity.
     */
    public void scrollToLVE(ListViewElement target) {
        // this blocks single element updates while the selection is changed
        delayUpdates = true;
        boolean lveFound = false;
        int groupPosition = 0;
        int posInGroup = 0;
        int groupCount = mListViewAdapter.getGroupCount();
        outer:
        for (int groupIdx = 0; groupIdx < groupCount; ++groupIdx) {
            int childCount = mListViewAdapter.getChildrenCount(groupIdx);
            for (int lveIdx = 0; lveIdx < childCount; ++lveIdx) {
                ListViewElement lve = mListViewAdapter.getChild(groupIdx, lveIdx);
                if (lve == target || (target == null && lve instanceof UIComponentEditText.Focusable && ((UIComponentEditText.Focusable)lve).isFocused())) {
                    lveFound = true;
                    break outer;
                }
                // posInGroup follows lveIdx and resets for each group, and groupPosition counts
                // finished groups, so at the break both hold the found position.
                ++posInGroup;
            }
            ++groupPosition;
            posInGroup = 0;
        }
        // When nothing matches, the selection is left as it is, but visible rows are still
        // refreshed below.
        if (lveFound) {
            mListView.setSelectedChild(groupPosition, posInGroup, false);
        }
        delayUpdates = false;
        // update the visible views after the selection has been applied
        mListView.post(new Runnable() {
            @Override
            public void run() {
                updateListViewExec();
            }
        });
    }

    /**
     * Rows without a ViewIdentifier tag, such as the blank group header views, are skipped.
     */
    private void updateListViewExec() {
        // iterate through visible views and update
        for (int i = 0; i < mListView.getChildCount(); i++) {
            GeneralGroupListViewAdapter.ViewIdentifier vi = (GeneralGroupListViewAdapter.ViewIdentifier) mListView.getChildAt(i).getTag();
            if (vi != null) {
                Object vh = vi.holder;
                if (vh != null) {
                    // Takes the child index from the list's own layout, not from the adapter
                    // lists, so it matches the row as it is shown.
                    int posInGroup = ExpandableListView.getPackedPositionChild(mListView.getExpandableListPosition(mListView.getFirstVisiblePosition() + i));
                    vi.boundedListViewElement.updateView(mContext, vh, posInGroup);
                }
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Renumbers view types and notifies the list, then rebinds the visible rows.
        mListViewAdapter.notifyDataSetChanged();
        updateListView();
    }

    /**
     * Arms a one-shot page request: -1 for the previous page, 1 for the next page; any other value
     * arms nothing. The flag is set on the main thread, where onScroll reads it.
     */
    public void requestMorePagesOnScroll(final int direction) {
        mListView.post(new Runnable() {
            @Override
            public void run() {
                if (direction == -1) {
                    requestPageBefore = true;
                }
                if (direction == 1) {
                    requestPageAfter = true;
                }
            }
        });
    }

    public void collapseGroup(int groupPos) {
        mListView.collapseGroup(groupPos);
    }

    public void expandGroup(int groupPos) {
        mListView.expandGroup(groupPos);
    }

    /**
     * Null detaches the scroll listener entirely, which also stops ItemsInPageListener callbacks.
     * With resetPaging, page 0 is requested before listening starts.
     */
    public void setPageItemRequester(PageItemRequester pageItemRequester, boolean resetPaging) {
        if (pageItemRequester == null) {
            this.pageItemRequester = null;
            mListView.setOnScrollListener(null);
        } else {
            this.pageItemRequester = pageItemRequester;
            if (resetPaging) {
                resetPaging();
            }
            mListView.setOnScrollListener(onScrollListener);
        }
    }

    public void resetPaging() {
        if (pageItemRequester != null) {
            pageItemRequester.requestPage(0);
        }
    }

    /**
     * Installs the shared scroll listener even when the given listener is null.
     */
    public void setItemsInPageListener(ItemsInPageListener itemsInPageListener) {
        this.itemsInPageListener = itemsInPageListener;
        mListView.setOnScrollListener(onScrollListener);
    }

    private class OnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (itemsInPageListener != null) {
                itemsInPageListener.onScrollStateChanged(scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (pageItemRequester != null) {
                // Page size in list items, for example 20 items times 2 rows each gives 40. With
                // 100 items in total and first visible 70, remainingItems is 30, below 40, so an
                // armed next-page request fires.
                int itemsInPage = pageItemRequester.getItemsInPage() * pageItemRequester.getItemListViewCount();
                int remainingItems = totalItemCount - firstVisibleItem;
                int currentVisiblePage = totalItemCount / itemsInPage;
                if (requestPageAfter && remainingItems < itemsInPage && currentVisiblePage + 1 != 0) {
                    requestPageAfter = false;
                    pageItemRequester.requestPage(1);
                }
                // Previous page fires when the first visible item is within the first page, for
                // example 30 < 40. It is held back while totalItemCount / itemsInPage equals 1,
                // for example 50 / 40.
                if (requestPageBefore && firstVisibleItem < itemsInPage && currentVisiblePage - 1 != 0) {
                    requestPageBefore = false;
                    pageItemRequester.requestPage(-1);
                }
            }

            if (itemsInPageListener != null) {
                itemsInPageListener.itemsInPage(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }

    /**
     * requestPage receives 0 from resetPaging, 1 for the next page and -1 for the previous page.
     */
    public interface PageItemRequester {
        int getItemsInPage();
        int getItemListViewCount();
        void requestPage(int direction);
    }

    /**
     * Receives every scroll position and scroll-state change from the shared listener.
     */
    public interface ItemsInPageListener {
        void itemsInPage(int firstVisibleItem, int visibleItemCount, int totalItemCount);
        void onScrollStateChanged(int scrollState);
    }


    /**
     * Highlight the given group, views of all other groups are shown at 50% opacity
     */
    public void setHighlightedGroup(int groupindex){
        // Opacity is applied when the adapter binds a row, so rows already on screen change only
        // after the list rebinds them, for example after notifyDataSetChanged.
        mListViewAdapter.setHighlightedGroup(groupindex);
    }

}
