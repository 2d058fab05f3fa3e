/*
 * Shared base for controllers that map a building queue onto an ordered list of slot views. A
 * backend data event replaces the unlocked-slot count and the queue, then re-renders every slot. A
 * tick event replaces only the queue and, on the UI thread, calls the subclass hook and refreshes
 * the first slot's progress. Locked and occupied clicks are routed to onFreeSlotClicked, which
 * each subclass must implement.
 */
package com.soldelin.tw2.ui.main.buildingqueue;

import android.view.ViewGroup;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.events.state.EventSelectedVillageComputedDataMightHaveChangedTick;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.model.ModelBuildingJob;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class AbstractControllerBuildingQueue implements AbstractBuildingQueueSlotView.OnSlotClickedListener {

    protected List<AbstractBuildingQueueSlotView> slots = new ArrayList<>();
    /**
     * Starts empty, so rendering before any event marks slots only as free or locked.
     */
    protected List<ModelBuildingJob> queue = Collections.emptyList();
    protected int lastClickedSlot = -1;
    protected final ViewGroup queueView;
    /**
     * Slot positions below this count show as free when they hold no job; higher positions show as
     * locked.
     */
    protected int numberOfUnlockedSlots;

    public AbstractControllerBuildingQueue(ViewGroup queueView) {
        this.queueView = queueView;

        // A default of 2 applies until the first backend event reports the real count.
        numberOfUnlockedSlots = 2;
        Otto.getBus().register(this);
    }


    protected void apply(EventSelectedVillageDataChangedFromBackend event) {
        numberOfUnlockedSlots = event.getSelectedVillageBuildingQueue().unlocked_slots;
        // Copies the array into a modifiable list.
        queue = new ArrayList<>(Arrays.asList(event.getSelectedVillageBuildingQueue().queue));
        updateSlots();
        // Any remembered click is forgotten once the slots have been rebuilt from backend data.
        lastClickedSlot = -1;
    }

    protected void apply(EventSelectedVillageComputedDataMightHaveChangedTick event) {
        // Arrays.asList gives a fixed-size view backed by the event's array, not a copy.
        queue = Arrays.asList(event.computeSelectedVillageBuildingQueue().queue);
        // Posting moves the work onto the UI thread, and the queue field is read when the runnable
        // runs rather than when it is posted.
        queueView.post(new Runnable() {
            @Override
            public void run() {
                onSelectedVillageMightHaveChanged();
                // Requires at least one slot to have been added through addSlot.
                slots.get(0).updateProgress();
            }
        });

    }

    protected void addSlot(AbstractBuildingQueueSlotView slot) {
        slot.setOnSlotClickedListener(this);
        slots.add(slot);
    }

    protected AbstractBuildingQueueSlotView getSlotById(int id) {
        for (AbstractBuildingQueueSlotView view : slots) {
            if (view.getId() == id)
                return view;
        }
        return null;
    }

    /**
     * An occupied position takes priority even beyond the unlocked count. Example: 3 slots, 2
     * unlocked and a one-job queue give occupied, free, locked.
     */
    protected void updateSlots() {
        for (int i = 0; i < slots.size(); i++) {
            ModelBuildingJob job = getJobFromQueueAt(i);
            AbstractBuildingQueueSlotView slot = slots.get(i);
            if (job != null) {
                slot.setOccupied(job);
            } else if (i < numberOfUnlockedSlots) {
                slot.setFree();
            } else {
                slot.setLocked();
            }
        }
    }

    protected abstract void onSelectedVillageMightHaveChanged();

    /**
     * Locked and occupied clicks behave exactly like free ones here; subclasses override these
     * methods to change that.
     */
    @Override
    public void onLockedSlotClicked(int slotId) {
        onFreeSlotClicked(slotId);
    }

    @Override
    public void onOccupiedSlotClicked(int slotId, ModelBuildingJob job) {
        onFreeSlotClicked(slotId);
    }

    /**
     * Positions past the end of the queue yield null, so updateSlots treats them as empty instead
     * of failing.
     */
    private ModelBuildingJob getJobFromQueueAt(int i) {
        ModelBuildingJob job = null;
        try {
            job = queue.get(i);
        } catch (IndexOutOfBoundsException e) {
            //no job at this position
        }
        return job;
    }

    public int getNumberOfUnlockedSlots() {
        return numberOfUnlockedSlots;
    }

}
