/*
 * A tab element in which each tab owns an AbstractScreenContent, stored at the same index as the
 * tab because both lists are built from the same settings in order. When a tab is activated, every
 * content is unregistered, the selected one is attached to the list view, the refresh listener is
 * called and a button sound is posted. resume runs this sequence again for the current tab. setTab
 * throws, so the tab names and listeners stay as the settings built them.
 */
package com.soldelin.tw2.ui.listviewelements;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.events.CommandPlaySound;
import com.soldelin.tw2.ui.screen.AbstractScreenContent;

import java.util.ArrayList;
import java.util.List;

public class LVETabsManagedContent extends LVETabs {

    public static class TabContentSetting extends TabSetting {

        public AbstractScreenContent screenContent;

        public TabContentSetting(int pResourceId, String pName, AbstractScreenContent pScreenContent,
                OnTabActivateListener pActivateListener) {
            super(pResourceId, pName, pActivateListener);
            screenContent = pScreenContent;
        }

        public TabContentSetting(int pResourceId, String pName, AbstractScreenContent pScreenContent) {
            // The content's own name takes priority over pName when it is not null. The listener
            // is null, so the base class calls no listener and posts no sound for this tab; the
            // override below still posts one.
            super(pResourceId, pScreenContent.getName() != null ? pScreenContent.getName() : pName, null);
            screenContent = pScreenContent;
        }
    }
    
    public interface RefreshRequiredListener {
        void onRefreshRequired();
    }

    private List<AbstractScreenContent> screenContents = new ArrayList<>();
    private RefreshRequiredListener refreshRequiredListener;

    /**
     * pRefreshListener must not be null, because activateTab calls it without a check whenever
     * activation succeeds.
     */
    public LVETabsManagedContent(List<TabContentSetting> tabContentSettings, boolean pUseIcons, RefreshRequiredListener pRefreshListener) {
        super(tabContentSettings, pUseIcons);

        for (TabContentSetting setting : tabContentSettings) {
            screenContents.add(setting.screenContent);
        }
        refreshRequiredListener = pRefreshListener;
    }

    @Override
    public boolean activateTab(int pTabIndex) {
        // The base call returns false for a disabled tab; it may then call that tab's
        // disabled-click listener, and nothing below runs.
        boolean success = super.activateTab(pTabIndex);
        if (success) {
            // Every content is unregistered, including the one being selected, before that one is
            // attached again.
            unregister();
            screenContents.get(getSelectedTabIndex()).attachToListView(false);
            // request refresh after changing the tab
            refreshRequiredListener.onRefreshRequired();
            Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
        }

        return success;
    }

    public AbstractScreenContent getScreenContent(int pTabIndex) {
        // Indices match the tab indices; an index out of range throws IndexOutOfBoundsException.
        return screenContents.get(pTabIndex);
    }

    /**
     * Unregister all screen contents
     */
    public void unregister() {
        for (int i = 0; i < screenContents.size(); i++) {
            screenContents.get(i).unregister();
        }
    }

    /**
     * Resume current screen content
     */
    public void resume() {
        // Runs the full activation again for the current tab. If that tab has since been disabled,
        // it returns false and no content is attached.
        activateTab(getSelectedTabIndex());
    }

    @Override
    public void setTab(int index, String name, OnTabActivateListener activateListener) {
        throw new UnsupportedOperationException("This Operation is not supported for " + LVETabsManagedContent.class.getName());
    }
}
