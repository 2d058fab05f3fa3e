/*
 * Keeps the news rows as one TableManagerNews per news id, whose elements are appended to this
 * controller's list, plus a fixed no-news placeholder shown while no news is stored. The page
 * requester moves an offset by 6 per page, and request posts a list request for that offset.
 * Replies come back through setNews, which skips ids already present, so overlapping snapshots add
 * no duplicates. Deleting only asks for confirmation and posts a request. The rows disappear when
 * the screen handles the deletion message using getTableManagerNews and removeTableManager.
 */
package com.soldelin.tw2.ui.screen.menu.tribe.screencontens.newsandevents;

import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.model.ModelTribeNews;
import com.soldelin.tw2.network.requests.RequestActionTribeNewsDelete;
import com.soldelin.tw2.network.requests.RequestActionTribeNewsSetPin;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeNewsGetList;
import com.soldelin.tw2.ui.listview.GroupListManager;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;
import com.soldelin.tw2.ui.screen.menu.tribe.ScreenPopupTribeWriteNews;
import com.soldelin.tw2.ui.screen.popup.ScreenPopupConfirmation;

import java.util.ArrayList;
import java.util.List;

public class SubScreenControllerNews extends AbstractSubScreenController {

    /**
     * Number of news items asked for per request and per page.
     */
    private static final int NEWS_LOAD_LENGTH = 6;
    private int shownNewsCount = 0;
    private GroupListManager.PageItemRequester pageItemRequester = new GroupListManager.PageItemRequester() {
        @Override
        public void requestPage(int pDirection) {
            // Each page moves the offset by six, for example 0, then 6, then 12, with direction 1.
            shownNewsCount += pDirection *  NEWS_LOAD_LENGTH;
            request();
        }

        @Override
        public int getItemsInPage() {
            return NEWS_LOAD_LENGTH;
        }

        @Override
        public int getItemListViewCount() {
            // Each news item spans LIST_VIEW_COUNT list entries, not one.
            return TableManagerNews.LIST_VIEW_COUNT;
        }
    };

    private List<TableManagerNews> tableManagerNewsList = new ArrayList<>();
    private TableManager noNewsTableManager;

    /**
     * The placeholder manager is built once and added at once, so a fresh controller shows the
     * no-news text before any snapshot arrives.
     */
    public SubScreenControllerNews() {
        String noNewsText = TW2Utilities.getString(R.string.screen_tribe_news__no_news);
        noNewsTableManager = new TableManager(false);
        noNewsTableManager.add(new LVETableRowCellBased(new TableCell[]{new TableCellSingleLine(noNewsText)}));

        addNoNewsInfo();
    }

    public void setNews(ModelTribeNews[] pNewsList, GroupListManager pGroupListManager) {
        for (ModelTribeNews modelTribeNews : pNewsList) {
            // Uses a linear lookup by id. New items are appended at the end, so rows keep their
            // arrival order.
            if (getTableManagerNews(modelTribeNews.news_id) == null) {
                TableManagerNews tableManagerToAdd = createTableManagerNews(modelTribeNews, pGroupListManager);
                tableManagerNewsList.add(tableManagerToAdd);
                getElements().addAll(tableManagerToAdd.getElements());
            }
        }

        // The placeholder rows are removed as soon as any news is stored; otherwise they are
        // added, at most once.
        if (tableManagerNewsList.size() > 0) {
            removeNoNewsInfo();
        } else {
            addNoNewsInfo();
        }
        
        pGroupListManager.notifyDataSetChanged();
    }

    /**
     * This also removes the placeholder, so the list stays empty until the next setNews.
     */
    public void clear() {
        tableManagerNewsList.clear();
        getElements().clear();
        shownNewsCount = 0;
    }

    private TableManagerNews createTableManagerNews(ModelTribeNews pNews, final GroupListManager pGroupListManager) {
        TableManagerNews.NewsOptionClickedListener newsOptionClickedListener = new TableManagerNews.NewsOptionClickedListener() {
            @Override
            public void onPinSwitch(final ModelTribeNews pNews, boolean pEnabled) {
                // Redraws the list before posting the pin request, so the change shows without
                // waiting for a reply.
                pGroupListManager.updateListView();
                Otto.getBus().post(new RequestActionTribeNewsSetPin(pNews.news_id, pEnabled));
            }

            @Override
            public void onDelete(final ModelTribeNews pNews) {
                // Only opens a confirmation popup. Confirming posts the delete request and closes
                // the popup, and the rows are removed later by the screen's deletion handler.
                Otto.getBus().post(new EventOpenPopup(ScreenPopupConfirmation.class,
                        new ScreenPopupConfirmation.OpenScreenParameter(
                                TW2Utilities.getString(R.string.screen_tribe_news__delete),
                                TW2Utilities.getString(R.string.screen_tribe_news__modal_text),
                                null,
                                R.string.DELETE,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View pView) {
                                        Otto.getBus().post(new RequestActionTribeNewsDelete(pNews.news_id));
                                        Otto.getBus().post(new EventCloseScreen());
                                    }
                                })
                ));        
            }
        };
        
        // Option visibility is decided once, when the manager is built, so a later change of
        // rights does not affect existing rows.
        boolean showOptions = ScreenContentNewsAndEvent.containsNewsRight(State.get().getCharacterInfo().getTribeRights());

        return new TableManagerNews(pNews, newsOptionClickedListener, showOptions);
    }

    public GroupListManager.PageItemRequester getPageItemRequester() {
        return pageItemRequester;
    }

    /**
     * Returns null for an id that is not stored; callers check for null before use.
     */
    public TableManagerNews getTableManagerNews(int pNewsId) {
        for (TableManagerNews news : tableManagerNewsList) {
            if (news.getNewsId() == pNewsId) {
                return news;
            }
        }
        return null;
    }

    public void injectButtonBar(ControllerScreenButtonBar pButtonBarController) {

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Otto.getBus().post(new EventOpenPopup(ScreenPopupTribeWriteNews.class));
            }
        };

        pButtonBarController.injectStandardButtons(clickListener, TW2Utilities.getString(R.string.screen_tribe_news__write_news));
    }

    public void request() {
        Otto.getBus().post(new RequestSnapshotTribeNewsGetList(shownNewsCount, NEWS_LOAD_LENGTH));
    }

    public void addNoNewsInfo() {
        // The containsAll check keeps repeated empty snapshots from adding the placeholder rows
        // again.
        if (!getElements().containsAll(noNewsTableManager.getElements())) {
            getElements().addAll(noNewsTableManager.getElements());
        }
    }

    public void removeNoNewsInfo() {
        getElements().removeAll(noNewsTableManager.getElements());
    }

    public void removeTableManager(TableManagerNews pTableManager) {
        // Removes only the manager. The caller must drop its elements from getElements itself, as
        // the screen's delete handler does.
        tableManagerNewsList.remove(pTableManager);
    }

}
