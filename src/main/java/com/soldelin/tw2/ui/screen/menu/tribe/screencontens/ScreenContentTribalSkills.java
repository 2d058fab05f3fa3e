/*
 * Screen content whose constructor forwards its activity, expandable list view and button bar to
 * AbstractScreenContent together with the fixed argument 25. It overrides getName and onAttach,
 * and adds no state of its own.
 */
package com.soldelin.tw2.ui.screen.menu.tribe.screencontens;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.soldelin.tw2.ui.screen.AbstractScreenContent;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;

public class ScreenContentTribalSkills extends AbstractScreenContent {

    public ScreenContentTribalSkills(Activity pActivity, ExpandableListView pExpandableListView, ControllerScreenButtonBar pControllerScreenButtonBar) {
        // TODO add right name
        super(pActivity, pExpandableListView, 25, pControllerScreenButtonBar);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    protected void onAttach(boolean isFirstTimeAttach) {
        //TODO implement
    }

}
