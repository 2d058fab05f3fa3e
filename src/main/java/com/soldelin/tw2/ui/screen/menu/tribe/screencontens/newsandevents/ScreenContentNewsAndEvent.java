/*
 * Shows a tribe screen with a two-tab section button on top and a body that lists either news or
 * tribe events. Each tab has a sub-screen controller that holds its rows. The screen copies the
 * active controller's elements into the shared content list and points the list manager's paging
 * at that controller's requester. Otto bus messages carry news snapshots, news creation, news
 * deletion and tribe log snapshots. Each one updates the matching controller and refreshes the
 * body only while that tab is shown. topElements is created only in createList, so onAttach relies
 * on createList having run first.
 */
package com.soldelin.tw2.ui.screen.menu.tribe.screencontens.newsandevents;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeLog;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeNewsList;
import com.soldelin.tw2.network.messages.MessageUpdateTribeNewsCreated;
import com.soldelin.tw2.network.messages.MessageUpdateTribeNewsDeleted;
import com.soldelin.tw2.ui.listviewelements.LVESectionButton;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableSpace;
import com.soldelin.tw2.ui.screen.AbstractScreenContent;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;
import com.soldelin.tw2.ui.screen.menu.tribe.AbstractScreenTribe;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

@Otto.UIThread
public class ScreenContentNewsAndEvent extends AbstractScreenContent {

    public enum SubScreenType {
        News,
        Events
    }

    private SubScreenControllerNews subScreenNews = new SubScreenControllerNews();
    private SubScreenControllerEvents subScreenEvents = new SubScreenControllerEvents();

    /**
     * Picks which controller request() asks and which message handlers refresh the body. It is
     * kept across attaches because onAttach switches back to it.
     */
    private SubScreenType currentlyShownSubScreen = SubScreenType.News;

    private List<ListViewElement> topElements;
    private ControllerScreenButtonBar controllerScreenButtonBar;

    public ScreenContentNewsAndEvent(Activity pActivity, ExpandableListView pExpandableListView, ControllerScreenButtonBar pControllerScreenButtonBar) {
        super(pActivity, pExpandableListView, 25, pControllerScreenButtonBar);
        controllerScreenButtonBar = pControllerScreenButtonBar;
    }

    /**
     * Does a linear scan that returns true as soon as any entry equals the news right. An empty
     * array gives false, and a null array throws NullPointerException.
     */
    public static boolean containsNewsRight(GameEntityTypes.TribeRight[] pTribeRights) {
        for (int i = 0; i < pTribeRights.length; i++) {
            if (pTribeRights[i] == GameEntityTypes.TribeRight.news) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected List<List<ListViewElement>> createList() {
        // Builds two groups: index 0 holds the section button and a spacer, and index 1 holds the
        // inherited content list that the tabs fill.
        List<List<ListViewElement>> createdList = new ArrayList<>();
        topElements = new ArrayList<>();
        createdList.add(topElements); // top elements
        createdList.add(content); // actual content
        return createdList;
    }

    /**
     * The controllers post request messages, and the replies come back through the apply handlers
     * below.
     */
    private void request() {
        if (currentlyShownSubScreen == SubScreenType.News) {
            subScreenNews.request();
        } else {
            subScreenEvents.request();
        }
    }

    /**
     * Replaces the whole body with the controller's rows. content and the controller's list stay
     * separate lists, which is why the delete handler removes rows from both.
     */
    private void updateContent(AbstractSubScreenController pController) {
        content.clear();
        content.addAll(pController.getElements());
        getListManager().notifyDataSetChanged();
    }

    /**
     * Paging is reset only on a real tab change, so reapplying the same tab on re-attach keeps the
     * loaded pages.
     */
    private void switchToSubScreen(SubScreenType pSubScreenType) {
        if (pSubScreenType != currentlyShownSubScreen) {
            getListManager().resetPaging();
        }

        currentlyShownSubScreen = pSubScreenType;

        if (pSubScreenType == SubScreenType.Events) {
            updateContent(subScreenEvents);
            getListManager().setPageItemRequester(subScreenEvents.getPageItemRequester(), true);
            controllerScreenButtonBar.hideButtonBar();
        }

        if (pSubScreenType == SubScreenType.News) {
            updateContent(subScreenNews);
            // Clearing the events controller sets its offset back to 0, so events load from the
            // start the next time that tab is used.
            subScreenEvents.clear();
            getListManager().setPageItemRequester(subScreenNews.getPageItemRequester(), true);

            // Members with the news right get the write-news button injected; for everyone else
            // the bar is hidden.
            if (containsNewsRight(State.get().getCharacterInfo().getTribeRights())) {
                subScreenNews.injectButtonBar(controllerScreenButtonBar);
            } else {
                controllerScreenButtonBar.hideButtonBar();
            }
        }
    }

    @Override
    public String getName() {
        return AbstractScreenTribe.NAME_TRIBE_NEWS_AND_EVENTS;
    }

    @Override
    protected void onAttach(boolean isFirstTimeAttach) {
        // The button and spacer are built only once; adding them on every attach would stack
        // duplicates in topElements.
        if (isFirstTimeAttach) {
            // SECTION BUTTON (News | Events)
            final LVESectionButton sectionButton = new LVESectionButton(new int[]{
                    R.string.screen_tribe__tab_news,
                    R.string.screen_tribe__tab_events
            }, true);
            sectionButton.setOnClickListener(new LVESectionButton.SectionButtonClickedListener() {
                @Override
                public void onButtonClick(boolean[] checkedState, int clickedButtonIndex) {
                    // Index 0 is the first string in the button's array, the news tab; every other
                    // index selects events.
                    if (clickedButtonIndex == 0) {
                        switchToSubScreen(SubScreenType.News);
                    } else {
                        switchToSubScreen(SubScreenType.Events);
                    }

                    getListManager().notifyDataSetChanged();
                }
            });

            topElements.add(sectionButton);
            topElements.add(new LVETableSpace());
        }

        // Every attach reapplies the current tab, which restores the body, the paging requester
        // and the button bar.
        switchToSubScreen(currentlyShownSubScreen);
    }

    @Subscribe
    public void apply(MessageSnapshotTribeNewsList pNewsList) {
        // News is stored even when the events tab is shown, so switching to news later displays
        // it.
        subScreenNews.setNews(pNewsList.getModel().news, getListManager());

        if (currentlyShownSubScreen == SubScreenType.News) {
            // Only a snapshot with at least one item arms loading one more page on scroll; an
            // empty snapshot stops further paging.
            if (pNewsList.getModel().news != null && pNewsList.getModel().news.length > 0) {
                getListManager().requestMorePagesOnScroll(1);
            }
            updateContent(subScreenNews);
        }

        getListManager().notifyDataSetChanged();
    }

    @Subscribe
    public void apply(MessageUpdateTribeNewsCreated pNewsCreatedMessage) {
        // Drops all stored news and resets the news offset to 0. request() follows the shown tab,
        // so while events are shown it asks for events instead.
        subScreenNews.clear();
        request();
    }

    @Subscribe
    public void apply(final MessageUpdateTribeNewsDeleted pMessage) {
        // An unknown id returns null, and removal is skipped. A known id has its rows removed from
        // both the shown body and the controller, and then its table manager is removed.
        TableManagerNews tableManagerNews = subScreenNews.getTableManagerNews(pMessage.getModel().id);
        if (tableManagerNews != null) {
            for (ListViewElement listViewElement : tableManagerNews.getElements()) {
                content.remove(listViewElement);
                subScreenNews.getElements().remove(listViewElement);
            }
            subScreenNews.removeTableManager(tableManagerNews);
            getListManager().notifyDataSetChanged();
        }


        if (currentlyShownSubScreen == SubScreenType.News) {
            updateContent(subScreenNews);
        }
    }

    @Subscribe
    public void apply(MessageSnapshotTribeLog pTribeLog) {
        subScreenEvents.update(pTribeLog.getModel());

        if (currentlyShownSubScreen == SubScreenType.Events) {
            // Only a completely full page hints that more entries exist. For example, 40 entries
            // arm another page, while 17 do not.
            if (pTribeLog.getModel().entries != null &&
                    pTribeLog.getModel().entries.length == SubScreenControllerEvents.EVENTS_LOAD_LENGTH) {
                getListManager().requestMorePagesOnScroll(1);
            }
            updateContent(subScreenEvents);
        }
        getListManager().notifyDataSetChanged();
    }

}
