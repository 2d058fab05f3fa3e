package com.soldelin.tw2.ui.listview;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.screen.component.UIComponentScrollView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows groups of ListViewElements in a UIContainerListView by inflating every row up front, not
 * by recycling views. Any list change needs a full rebuild through notifyDataSetChanged.
 */
public class GroupListManagerView extends AbstractGroupListManager {

	private final Context mContext;
	private final UIContainerListView mContainerView;
	private final List<List<ListViewElement>> mListOfListViewElementGroups;

	private UIComponentScrollView mScrollView;
	/**
	 * Keyed by element, so an element listed twice keeps only its last view here, and
	 * updateListView no longer reaches the earlier one.
	 */
	private final Map<ListViewElement, ViewIdentifier> mMapLVEtoViewIdentifier;

	/**
	 * One flag per group, indexed like the outer list and sized once in the constructor. The outer
	 * list must not gain groups later, or the loop in notifyDataSetChanged runs past this array.
	 */
	private final boolean elementGroupVisibilities[]; // cached groups visibility

	/**
	 * creates a GroupManager which manages how groups of {@link ListViewElement}s are displayed.
	 * <p/>
	 * this concept aims to provide group-managing capabilities for {@link ListViewElement}s in a {@link UIContainerListView}
	 * instead of {@link android.widget.ListView}.
	 *
	 * @param pContainerView        the {@link UIContainerListView} where the {@link ListViewElement}s
	 *                              should be added to.
	 * @param pListElements		    the groups which should be displayed. the list gets constructed
	 *                              with varargs, i.e. constructor is called with a comma separated list of the groups.
	 */
	public GroupListManagerView(final Context pContext, final UIContainerListView pContainerView, final List<ListViewElement>... pListElements) {
		this(pContext, pContainerView, Arrays.asList(pListElements));
	}

	/**
	 * creates a GroupManager which manages how groups of {@link ListViewElement}s are displayed.
	 * <p/>
	 * this concept aims to provide group-managing capabilities for {@link ListViewElement}s in a {@link UIContainerListView}
	 * instead of {@link android.widget.ListView}.
	 *
	 * @param pContainerView        the {@link UIContainerListView} where the {@link ListViewElement}s
	 *                              should be added to.
	 * @param pListElements         contains the list of groups which should be displayed.
	 */
	public GroupListManagerView(final Context pContext, final UIContainerListView pContainerView, final List<List<ListViewElement>> pListElements) {
		this.mContext = pContext;
		this.mContainerView = pContainerView;
		// Kept by reference, not copied. Edits to the caller's lists appear after the next
		// notifyDataSetChanged.
		this.mListOfListViewElementGroups = pListElements;

		this.mMapLVEtoViewIdentifier = new HashMap<ListViewElement, ViewIdentifier>();

		// init cache
		this.elementGroupVisibilities = new boolean[this.mListOfListViewElementGroups.size()];
		for (int i = 0; i < this.elementGroupVisibilities.length; i++) {
			this.elementGroupVisibilities[i] = true;
		}

		// Rows are built during construction, so every element's createView runs before the
		// constructor returns.
		this.notifyDataSetChanged();
	}

	/**
	 * return the root {@link View} of a {@link ListViewElement} element.
	 *
	 * @return the root view
	 */
	@Override
	public View getRootView(List<ListViewElement> lveList, ListViewElement listViewElement) {
		// Throws NullPointerException for an element with no current view, e.g. one in a collapsed
		// group.
		return this.mMapLVEtoViewIdentifier.get(listViewElement).view;
	}

	/**
	 * updates all ListViewElements & their Views, which are currently displayed.
	 */
	@Override
	public void updateListView() {
		// HashMap order is unspecified, so rows are updated in no particular order.
		for (Map.Entry<ListViewElement, ViewIdentifier> entry : this.mMapLVEtoViewIdentifier.entrySet()) {
			ViewIdentifier vi = entry.getValue();
			entry.getKey().updateView(this.mContext, vi.viewHolder, vi.positionInGroup);
		}
	}

	/**
	 * updates just the view of a specific {@link ListViewElement}.
	 *
	 * @param listViewElement the listViewElement to  update.
	 */
	public void updateListView(ListViewElement listViewElement) {
		ViewIdentifier vi = this.mMapLVEtoViewIdentifier.get(listViewElement);
		if (vi == null) {
			throw new RuntimeException("ListViewElement not found in list!");
		}

		listViewElement.updateView(this.mContext, vi.viewHolder, vi.positionInGroup);
	}

	/**
	 * this method needs to be called after a list change
	 * (e.g. adding/removing/reordering {@link ListViewElement}s to a list).
	 * it redraws the whole list view manually (clearing and re inserting the views).
	 */
	@Override
	public void notifyDataSetChanged() {
		// Old views and their entries are discarded, and createView runs again for every visible
		// element. isReusableView is not consulted.
		this.mContainerView.removeAllViews();
		this.mMapLVEtoViewIdentifier.clear();

		/* add all row views of all elements in order */
		for (int i = 0; i < this.mListOfListViewElementGroups.size(); i++) {
			List<ListViewElement> listViewElementList = this.mListOfListViewElementGroups.get(i);

			// Collapsed groups create no views and leave no map entries. positionInGroup restarts
			// at 0 in each group.
			if (this.elementGroupVisibilities[i]) {
				int j = 0;
				for (ListViewElement listViewElement : listViewElementList) {
					// Must come before updateListView, which throws for an element with no entry.
					this.addListViewElement(listViewElement, j++);
					// updates the element as soon as it was added
					this.updateListView(listViewElement);
				}
			}
		}
	}

	/**
	 * adds a single {@link ListViewElement} to the {@link UIContainerListView}.
	 *
	 * @param lve the ListViewElement to add
	 */
	private void addListViewElement(ListViewElement lve, int positionInGroup) {
		// create view
		Pair<View, Object> pair = lve.createView(this.mContext, this.mContainerView);

		// remember view & viewholder, to execute #updateView on changes later
		ViewIdentifier vi = new ViewIdentifier();
		vi.view = pair.first;
		vi.viewHolder = pair.second;
		vi.positionInGroup = positionInGroup;

		// draw view
		this.mContainerView.addView(vi.view);

		// save vi
		this.mMapLVEtoViewIdentifier.put(lve, vi);
	}

	public void expandGroup(int idx) {
		// Skips the rebuild when nothing changes. An idx outside the group count throws
		// ArrayIndexOutOfBoundsException.
		if (! this.elementGroupVisibilities[idx]) {
			this.elementGroupVisibilities[idx] = true;
			this.notifyDataSetChanged();
		}
	}

	public void collapseGroup(int idx) {
		if (this.elementGroupVisibilities[idx]) {
			this.elementGroupVisibilities[idx] = false;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public void scrollToFocusedLVE() {
	}

	/**
	 * Used as a raw type, so viewHolder is passed to updateView unchecked.
	 */
	class ViewIdentifier<VT> {
		View view;
		VT viewHolder;
		int positionInGroup;
	}

}
