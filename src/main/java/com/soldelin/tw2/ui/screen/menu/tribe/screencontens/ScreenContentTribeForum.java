/*
 * Placeholder forum tab content that, unlike the other placeholders, takes its list view type
 * count from the caller, and reports the same forum name constant as ScreenContentForum.
 */
package com.soldelin.tw2.ui.screen.menu.tribe.screencontens;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.soldelin.tw2.ui.screen.AbstractScreenContent;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;
import com.soldelin.tw2.ui.screen.menu.tribe.AbstractScreenTribe;

public class ScreenContentTribeForum extends AbstractScreenContent {

    public ScreenContentTribeForum(Activity pActivity, ExpandableListView pExpandableListView, int pListViewTypeCount, ControllerScreenButtonBar pControllerScreenButtonBar) {
        super(pActivity, pExpandableListView, pListViewTypeCount, pControllerScreenButtonBar);
    }

    @Override
    public String getName() {
        return AbstractScreenTribe.NAME_TRIBE_FORUM;
    }



    /**
     * Does nothing on attach; no rows are added.
     */
    @Override
    protected void onAttach(boolean isFirstTimeAttach) {
    }
}
