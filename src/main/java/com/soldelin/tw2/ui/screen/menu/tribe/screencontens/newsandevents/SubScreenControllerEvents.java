/*
 * Pages through the tribe log EVENTS_LOAD_LENGTH (40) entries at a time. The page requester moves
 * an offset by direction times 40 and posts a log request. The reply reaches update, which appends
 * rows through TableManagerEvents and rebuilds this controller's element list from them. clear
 * resets both the table and the offset.
 */
package com.soldelin.tw2.ui.screen.menu.tribe.screencontens.newsandevents;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.model.ModelTribeLog;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeGetLog;
import com.soldelin.tw2.ui.listview.GroupListManager;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;

public class SubScreenControllerEvents extends AbstractSubScreenController {

    private static final GameEntityTypes.TribeLogType[] EVENT_TYPES_TO_SHOW = new GameEntityTypes.TribeLogType[]{
            GameEntityTypes.TribeLogType.member_joined,
            GameEntityTypes.TribeLogType.member_left,
            GameEntityTypes.TribeLogType.member_kicked,
            GameEntityTypes.TribeLogType.name_changed,
            GameEntityTypes.TribeLogType.war_declared,
            GameEntityTypes.TribeLogType.war_ended
    };
    public static final int EVENTS_LOAD_LENGTH = 40;

    private int shownEventsCount = 0;
    private GroupListManager.PageItemRequester pageItemRequester = new GroupListManager.PageItemRequester() {
        @Override
        public void requestPage(int pDirection) {
            // Starting at 0, direction 1 gives offset 40, so the next 40 entries are requested;
            // direction -1 moves back by 40.
            shownEventsCount += pDirection * EVENTS_LOAD_LENGTH;
            request();
        }

        @Override
        public int getItemsInPage() {
            return EVENTS_LOAD_LENGTH;
        }

        @Override
        public int getItemListViewCount() {
            return 1;
        }
    };

    private TableManagerEvents tableManagerEvents = new TableManagerEvents();

    public SubScreenControllerEvents() {
        getElements().addAll(tableManagerEvents.getElements());
    }

    public void update(ModelTribeLog pModelLog) {
        tableManagerEvents.addEvents(pModelLog);

        // The no-events row goes into the table manager itself, so it stays among the rows until
        // clear.
        if (pModelLog.total == 0) {
            tableManagerEvents.add(new LVETableRowCellBased(new TableCell[]{
                    new TableCellSingleLine(
                            TW2Utilities.getString(R.string.tribe_event_types__no_events))}));
        }

        // The table manager holds every row added so far, so the element list is rebuilt from it
        // in full on each update.
        getElements().clear();
        getElements().addAll(tableManagerEvents.getElements());
    }

    public GroupListManager.PageItemRequester getPageItemRequester() {
        return pageItemRequester;
    }

    public void request() {
        Otto.getBus().post(new RequestSnapshotTribeGetLog(shownEventsCount, EVENTS_LOAD_LENGTH, null));
    }

    /**
     * The element list is left as it is here and is replaced only by the next update.
     */
    public void clear() {
        tableManagerEvents.clear();
        shownEventsCount = 0;
    }

}
