/*
 * Placeholder tab content for tribal quests: the constructor passes 25 as the list view type
 * count, getName reports the quests name constant, and no list rows are built.
 */
package com.soldelin.tw2.ui.screen.menu.tribe.screencontens;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.soldelin.tw2.ui.screen.AbstractScreenContent;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;
import com.soldelin.tw2.ui.screen.menu.tribe.AbstractScreenTribe;

public class ScreenContentTribalQuests extends AbstractScreenContent {

    public ScreenContentTribalQuests(Activity pActivity, ExpandableListView pExpandableListView, ControllerScreenButtonBar pControllerScreenButtonBar) {
        super(pActivity, pExpandableListView, 25, pControllerScreenButtonBar);
    }

    @Override
    public String getName() {
        return AbstractScreenTribe.NAME_TRIBE_QUESTS;
    }

    /**
     * Does nothing on first or later attaches, so the list stays empty and nothing is posted to
     * the bus.
     */
    @Override
    protected void onAttach(boolean isFirstTimeAttach) {
    }
}
