/*
 * Contract for list managers: refresh data, find an element's current row view within its group,
 * redraw visible rows, and scroll to the focused element.
 */
package com.soldelin.tw2.ui.listview;

import android.view.View;

import com.soldelin.tw2.ui.listviewelements.ListViewElement;

import java.util.List;

public abstract class AbstractGroupListManager {

	public abstract void notifyDataSetChanged();

	public abstract View getRootView(List<ListViewElement> lveList, ListViewElement listViewElement);

	public abstract void updateListView();

	public abstract void scrollToFocusedLVE();

}
