/*
 * Placeholder tab content for the noble planner: the constructor passes 25 as the list view type
 * count, getName reports the noble planner name constant, and no rows are built.
 */
package com.soldelin.tw2.ui.screen.menu.tribe.screencontens;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.soldelin.tw2.ui.screen.AbstractScreenContent;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;
import com.soldelin.tw2.ui.screen.menu.tribe.AbstractScreenTribe;

public class ScreenContentTribeNoblePlanner extends AbstractScreenContent {

    public ScreenContentTribeNoblePlanner(Activity pActivity, ExpandableListView pExpandableListView, ControllerScreenButtonBar pControllerScreenButtonBar) {
        super(pActivity, pExpandableListView, 25, pControllerScreenButtonBar);
    }

    @Override
    public String getName() {
        return AbstractScreenTribe.NAME_TRIBE_NOBLE_PLANNER;
    }

    /**
     * Does nothing on any attach, so the list stays empty and nothing is posted.
     */
    @Override
    protected void onAttach(boolean isFirstTimeAttach) {
    }
}
