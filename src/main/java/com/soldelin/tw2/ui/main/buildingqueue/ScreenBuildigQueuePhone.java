package com.soldelin.tw2.ui.main.buildingqueue;

import android.view.View;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.state.EventSelectedVillageComputedDataMightHaveChangedTick;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.model.ModelBuildingJob;
import com.soldelin.tw2.model.ModelBuildingQueue;
import com.soldelin.tw2.model.ModelVillageAddOneBuildQueueSlot;
import com.soldelin.tw2.network.messages.MessageUpdateVillageAddOneBuildQueueSlot;
import com.soldelin.tw2.network.requests.RequestActionVillageBuyBuildQueueSlot;
import com.soldelin.tw2.string.StringUtil;
import com.soldelin.tw2.ui.listview.GroupListManager;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIconWithText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellLabeledButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellPremiumButtonLarge;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableFooter;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeader;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableSpace;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.popup.premium.AbstractScreenPopupPremium;
import com.soldelin.tw2.ui.screen.popup.premium.PremiumUtility;
import com.soldelin.tw2.ui.screen.popup.premium.ScreenPopupPremiumNormal;
import com.soldelin.tw2.ui.screen.village.headquarter.ScreenBuildingHeadquarter;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Village's building queue screen for phone. */
public class ScreenBuildigQueuePhone extends Screen {

    /** Weights for the table cells. We have one weighted and one fixed cell. */
    private static final float[] TABLE_WEIGHTS = new float[]{ 1.0f, 0.0f };
    /** Widths for the fixed table cells, if any. 0 means "not fixed". */
    private static final float[] TABLE_WIDTHS = new float[]{ 0.0f, 212.0f };

    /**
     * Holds only the job rows. Index i matches queue index i, and updateQueue() relies on that.
     */
    private ArrayList<LVETableQueueBuilding> slots = new ArrayList<>();
    private int slotsUnlocked;
    /** The unlocked slot count that the current rows were built from. */
    private int drawnSlotsUnlocked = -1;
    private int currentQueueSize = -1;
    private ArrayList<ModelBuildingJob> queue;
    private GroupListManager listManager;
    private ArrayList<ListViewElement> queueGroup;

    @Override protected int getLayoutId() { return R.layout.screen_container_listview; }

    @Override public void afterOttoInit(EventSelectedVillageDataChangedFromBackend event) {
        // Copied into a new list so that the queue can be replaced later without touching the
        // event's array.
        queue = new ArrayList<>(Arrays.asList(event.getSelectedVillageBuildingQueue().queue));
        // Fall back to two unlocked slots when the value is missing.
        int unlocked = event.getSelectedVillageBuildingQueue().unlocked_slots;
        if (unlocked <= 0) unlocked = 2;
        slotsUnlocked = unlocked;
        currentQueueSize = queue.size();
        createListViewElements();
        listManager.notifyDataSetChanged();
    }

    @Override
    protected void afterOnCreateView(View view) {
        beginScreenCreation();
        setScreenTitle(TW2Utilities.getString(R.string.screen_overview__build_jobs));
        ExpandableListView listView = (ExpandableListView) findViewById(R.id.listview);
        queueGroup = new ArrayList<>();
        // The manager reads queueGroup directly, so every change to it must be followed by
        // notifyDataSetChanged().
        listManager = new GroupListManager(getActivity(), listView, 19, new List[]{queueGroup});
    }

    /**
     * Rebuilds every row from queue and slotsUnlocked. The header, footer and spacer instances are
     * shared by all rows.
     */
    private void createListViewElements() {
        // Create the building queue view: [header, queue item, footer] for each queue item,
        // then [header, slot available box, footer] if unlocked slots are left,
        // then [header, unlock option, footer] while slots are locked.
        queueGroup.clear();
        slots.clear();
        drawnSlotsUnlocked = slotsUnlocked;
        LVETableHeader header = new LVETableHeader();
        LVETableFooter footer = new LVETableFooter();
        LVETableSpace space = new LVETableSpace();
        for (int i = 0; i < queue.size(); i++) {
            // Add separation line between slots.
            if (i != 0) queueGroup.add(space);
            // The slot.
            queueGroup.add(header);
            // Only the job at index 0 is created with the first-slot flag.
            LVETableQueueBuilding slot = new LVETableQueueBuilding(i == 0);
            ModelBuildingJob job = queue.get(i);
            slot.updateJob(job);
            slots.add(slot);
            queueGroup.add(slot);
            queueGroup.add(footer);
        }
        // Add an empty slot if unlocked slots are left.
        if (queue.size() < slotsUnlocked) {
            // Separation line between slot(s) and the empty slot.
            if (queue.size() > 0) queueGroup.add(space);
            // Add empty slot with label and the "HQ" button.
            TableCellSingleLine slotAvailable = new TableCellSingleLine(TW2Utilities.getString(R.string.interface_building_queue__slot_available_mobile));
            TableCellLabeledButton evokeHQ = new TableCellLabeledButton(R.string.building_names__headquarter, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Otto.getBus().post(new EventOpenScreen(ScreenBuildingHeadquarter.class));
                }
            });
            queueGroup.add(header);
            queueGroup.add(new LVETableRowCellBased(TABLE_WEIGHTS, TABLE_WIDTHS, new TableCell[]{ slotAvailable, evokeHQ }));
            queueGroup.add(footer);
        }
        // Add premium button to unlock the next locked slot.
        if (slotsUnlocked < 6) {
            // Separation line between slot(s) and the unlock option.
            queueGroup.add(space);
            // Add a locked slot information with a button to buy unlock premium feature.
            TableCellIconWithText slotLocked = new TableCellIconWithText(R.drawable.icon_lock_small,
                    TW2Utilities.getString(R.string.interface_building_queue__slot_locked_mobile),
                    19, R.drawable.icon_bg_red);
            // The price shown comes from the premium data at build time. It is updated only when
            // the list is rebuilt.
            TableCellPremiumButtonLarge unlockButton = new TableCellPremiumButtonLarge(
                    TW2Utilities.getString(R.string.interface_building_queue__unlock_slot_mobile),
                    StringUtil.formatAmount(State.get().getGameDataPremium().premium_build_queue_slot).toString(),
                    new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            Class<ScreenPopupPremiumNormal> popupClass = ScreenPopupPremiumNormal.class;
                            GameEntityTypes.InventoryItemType itemType = GameEntityTypes.InventoryItemType.premium_build_queue_slot;
                            // The request is created at click time, so it targets the village that
                            // is selected then.
                            RequestActionVillageBuyBuildQueueSlot request = new RequestActionVillageBuyBuildQueueSlot(State.get().getSelectedVillageId());
                            AbstractScreenPopupPremium.OpenScreenParameter params = new AbstractScreenPopupPremium.OpenScreenParameter(
                                    itemType, request);
                            PremiumUtility.processRequest(itemType, request, new EventOpenPopup(popupClass, params));
                        }
                    });
            queueGroup.add(header);
            queueGroup.add(new LVETableRowCellBased(TABLE_WEIGHTS, TABLE_WIDTHS, new TableCell[]{ slotLocked, unlockButton }));
            queueGroup.add(footer);
        }
    }

    /**
     * Only stores the count. Nothing is redrawn here.
     */
    @Subscribe public void apply(EventSelectedVillageDataChangedFromBackend event) {
        slotsUnlocked = event.getSelectedVillageBuildingQueue().unlocked_slots;
    }

    @Subscribe public void apply(EventSelectedVillageComputedDataMightHaveChangedTick event) {
        ModelBuildingQueue queue = event.computeSelectedVillageBuildingQueue();
        slotsUnlocked = queue.unlocked_slots;

        int size = queue.queue.length;
        // A full rebuild happens only when the number of jobs or the drawn unlocked slot count
        // changes.
        boolean isFullRedrawRequired = size != this.queue.size() // did the number of jobs change?
                || slotsUnlocked != drawnSlotsUnlocked;
        // Replaced after the size check, because the comparison needs the old queue.
        this.queue = new ArrayList<>(Arrays.asList(queue.queue));

        drawAll(isFullRedrawRequired);
    }

    /**
     * The queue size may stay the same while its jobs change, so then only the existing slots are updated.
     * @param isFullRedrawRequired true if the list view elements have to be recreated.
     */
    private void drawAll(boolean isFullRedrawRequired) {
        Runnable updaterRunnable;
        if (isFullRedrawRequired) {
            updaterRunnable = new Runnable() {
                @Override public void run() {
                    createListViewElements();
                    listManager.notifyDataSetChanged();
                    endScreenCreation();
                }
            };
        } else {
            updaterRunnable = new Runnable() {
                @Override public void run() {
                    updateQueue();
                    endScreenCreation();
                }
            };
        }
        // The drawing is posted to the view's message queue. When there is no view, the new data
        // is stored but not drawn.
        View view = getView();
        if (view != null) {
            view.post(updaterRunnable);
        }
    }

    private void updateQueue() {
        // Update queue with new data.
        if (queue.size() > 0 && slots.size() > 0) {
            for (int i = 0; i < queue.size(); i++) {
                ModelBuildingJob job = queue.get(i);
                slots.get(i).updateJob(job);
                listManager.updateListView();
            }
        }
    }

    @Subscribe public void apply(MessageUpdateVillageAddOneBuildQueueSlot message) {
        // The message carries the new total of unlocked slots, and the list is rebuilt on the view's thread.
        slotsUnlocked = ((ModelVillageAddOneBuildQueueSlot)message.getModel()).amountOfSlots;
        drawAll(true);
    }
}
