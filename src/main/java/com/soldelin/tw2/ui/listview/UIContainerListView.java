package com.soldelin.tw2.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A list that is not a ListView: GroupListManagerView adds every row as a child, top to bottom,
 * without recycling. Used by popups, whose lists are short and sit inside a scroll view.
 */
public class UIContainerListView extends LinearLayout {

	public UIContainerListView(Context context) {
		this(context, null);
	}

	public UIContainerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}
}
