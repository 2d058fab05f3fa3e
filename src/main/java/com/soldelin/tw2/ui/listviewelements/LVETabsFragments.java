/*
 * A tab element that adds no behaviour of its own to LVETabs. Both constructors pass their
 * arguments straight to the matching LVETabs constructor.
 */
package com.soldelin.tw2.ui.listviewelements;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;

import java.util.List;

public class LVETabsFragments extends LVETabs {

    private List<Fragment> fragments;

    private FragmentTabHost tabHost;

    public LVETabsFragments(final List<? extends TabSetting> pTabSettings, final boolean pUseIcons) {
        super(pTabSettings, pUseIcons);
    }

    public LVETabsFragments(final List<Integer> pIconResourceIds, final List<String> pTabNames, final List<OnTabActivateListener> tabActivateListeners, final boolean pUseIcons) {
        super(pIconResourceIds, pTabNames, tabActivateListeners, pUseIcons);
    }
}
