/*
 * Phone controller for the building queue. It drives the single slot view found in the activity
 * layout, along with a counter bubble. It registers on the event bus and renders a default state
 * at construction. The backend event replaces the queue and unlocked count, re-renders the slot
 * and shows "+N" in the bubble for jobs beyond the first. A tick replaces the queue, then on the
 * UI thread refreshes the expanded progress cell when the first slot was last clicked, and always
 * refreshes the slot's own time. Every slot click opens the building queue screen. The progress
 * helpers build a bordered panel plus a connector left of the slot, kept per slot id for hiding.
 */
package com.soldelin.tw2.ui.main.buildingqueue;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.state.EventSelectedVillageComputedDataMightHaveChangedTick;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.model.ModelBuildingJob;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowOrHeadline;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;
import com.soldelin.tw2.ui.util.BackwardCompatibilityUtil;
import com.soldelin.x9p.graphics.X9PDrawableUtil;
import com.soldelin.x9p.views.X9PImageView;
import com.soldelin.x9p.views.X9PRelativeLayout;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@Otto.UIThread
public class ControllerBuildingQueuePhone implements AbstractBuildingQueueSlotView.OnSlotClickedListener {

    private List<AbstractBuildingQueueSlotView> slots = new ArrayList<>();
    private List<ModelBuildingJob> queue = Collections.emptyList();
    /**
     * Keyed by slot view id; each entry holds the panel (first) and the connector image (second)
     * that showProgress created for that slot.
     */
    private SparseArray<Pair<View, View>> progressLayouts = new SparseArray<>();
    /**
     * Holds a slot view id, not a queue position; -1 means none, and the tick handler compares it
     * against building_queue_slot1.
     */
    private int lastClickedSlot = -1;
    private int numberOfUnlockedSlots;
    private final ViewGroup queueView;
    /**
     * The queue cell most recently built by addProgressBar; together with progressBarViewHolder it
     * is what the tick handler refreshes.
     */
    private LVETableQueueBuilding progressBar;
    private LVETableRowOrHeadline.ViewHolder progressBarViewHolder;
    private Context ctx;
    private final UIComponentTextView buildingQueueCounterBubble;
    /**
     * Panel width (375dp) and slot width (49.5dp), both converted to pixels once here and used to
     * place the panel and connector to the slot's left.
     */
    private final int viewWidth;
    private final int slotWidth;

    public ControllerBuildingQueuePhone(FragmentActivity activity) {
        queueView = (ViewGroup) activity.findViewById(R.id.main_interface_building_queue);
        ctx = activity;
        // Only the first slot is registered, so the slot list and every loop over it have exactly
        // one element.
        addSlot((AbstractBuildingQueueSlotView) queueView.findViewById(R.id.building_queue_slot1));
        buildingQueueCounterBubble = (UIComponentTextView) activity.findViewById(R.id.interface_middle_buildingqueue_notification);
        viewWidth = TW2Utilities.convertDpToPixel(375f, ctx);
        slotWidth = TW2Utilities.convertDpToPixel(49.5f, ctx);
        Otto.getBus().register(this);

        // The defaults are 2 unlocked slots and an empty queue, so the first render shows slot1 as
        // free, since index 0 is below 2.
        numberOfUnlockedSlots = 2;
        updateSlots();
    }

    private void addSlot(AbstractBuildingQueueSlotView slot) {
        slot.setOnSlotClickedListener(this);
        slots.add(slot);
    }

    @Subscribe
    public void apply(EventSelectedVillageDataChangedFromBackend event) {
        numberOfUnlockedSlots = event.getSelectedVillageBuildingQueue().unlocked_slots;
        queue = new ArrayList<>(Arrays.asList(event.getSelectedVillageBuildingQueue().queue));
        updateSlots();
        lastClickedSlot = -1;
    }

    private void updateSlots() {
        // Any panel opened for the last clicked slot is hidden before re-rendering; with
        // lastClickedSlot at -1 normally nothing matches.
        hideProgress(lastClickedSlot, false);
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

        // Counts the non-null entries in the queue, because the bubble must reflect every job
        // while only the first has a slot.
        int buildingsInQueue = 0;
        for (int q = 0; q < queue.size(); q++) {
            if (getJobFromQueueAt(q) != null)
                buildingsInQueue++;
        }

        // Example: three jobs show "+2", because the first job is already visible in the slot; one
        // job or none hides the bubble.
        if (buildingsInQueue > 1) {
            buildingQueueCounterBubble.setText("+" + (buildingsInQueue - 1));
            buildingQueueCounterBubble.setVisibility(View.VISIBLE);
        } else {
            buildingQueueCounterBubble.setVisibility(View.GONE);
        }
    }

    private boolean isFirstSlot(AbstractBuildingQueueSlotView slot) {
        return slot.getId() == R.id.building_queue_slot1;
    }

    @Subscribe
    public void apply(EventSelectedVillageComputedDataMightHaveChangedTick event) {
        queue = Arrays.asList(event.computeSelectedVillageBuildingQueue().queue);
        // Tick handling is posted to the UI thread, and the queue is read when the runnable runs.
        queueView.post(new Runnable() {
            @Override
            public void run() {
                // The open cell is refreshed only when slot1 was last clicked, a cell exists and
                // there is a job at position 0 to show.
                if (lastClickedSlot == R.id.building_queue_slot1 && progressBar != null && !queue.isEmpty()) {
                    progressBar.updateJob(queue.get(0));
                    progressBar.updateView(ctx, progressBarViewHolder, 0);
                }
                // Safe to index 0 because the constructor always registers slot1.
                slots.get(0).updateProgress();
            }
        });
    }

    private AbstractBuildingQueueSlotView getSlotById(int id) {
        for (AbstractBuildingQueueSlotView view : slots) {
            if (view.getId() == id)
                return view;
        }
        return null;
    }

    @Override
    public void onFreeSlotClicked(int slotId) {
        // The slot id and state are ignored; locked, free and occupied clicks all open the same
        // screen.
        Otto.getBus().post(new EventOpenScreen(ScreenBuildigQueuePhone.class));
    }

    @Override
    public void onLockedSlotClicked(int slotId) {
        onFreeSlotClicked(slotId);
    }

    @Override
    public void onOccupiedSlotClicked(int slotId, ModelBuildingJob job) {
        onFreeSlotClicked(slotId);
    }

    /**
     * Builds a new panel and connector, then files them under the slot's id, replacing any earlier
     * entry for that id in the map.
     */
    private void showProgress(ModelBuildingJob job, AbstractBuildingQueueSlotView slotView) {
        Pair<View, View> progressLayout = addProgressBar(job, slotView);
        progressLayouts.put(slotView.getId(), progressLayout);
        progressLayout.first.setVisibility(View.VISIBLE);
        progressLayout.second.setVisibility(View.VISIBLE);
    }

    private Pair<View, View> addProgressBar(ModelBuildingJob job, AbstractBuildingQueueSlotView slotView) {
        X9PRelativeLayout progressLayout = new X9PRelativeLayout(ctx);
        BackwardCompatibilityUtil.setBackgroundDrawable(progressLayout,
                X9PDrawableUtil.createFromResource(ctx.getResources(), R.drawable.building_queue_border_open_patch));
        int padding = TW2Utilities.convertDpToPixel(4, ctx);
        // 8dp of left padding and 4dp top and bottom; there is no right padding, so the content
        // runs up to the side next to the slot.
        progressLayout.setPadding(TW2Utilities.convertDpToPixel(8, ctx), padding, 0, padding);

        int height = TW2Utilities.convertDpToPixel(52, ctx);
        // The panel is 375dp wide and 52dp high. Anchored to the parent's right with a right
        // margin of 49.5 + 6.5 = 56dp, it ends just left of the slot. Its top is 4dp below the
        // slot's top, so the two line up.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = slotView.getTop() + TW2Utilities.convertDpToPixel(4, ctx);
        layoutParams.rightMargin= slotWidth + TW2Utilities.convertDpToPixel(6.5f, ctx);
        progressLayout.setLayoutParams(layoutParams);

        // The cell is told whether this is the first slot, and its portrait is hidden because the
        // slot next to it already shows one.
        LVETableQueueBuilding cell = new LVETableQueueBuilding(isFirstSlot(slotView));
        cell.hideBuildingPortrait();
        cell.updateJob(job);
        // The view holder is kept in a field so tick updates can redraw this cell without
        // rebuilding it.
        Pair<View, LVETableRowOrHeadline.ViewHolder> pair = cell.createView(ctx, queueView);
        progressBarViewHolder = pair.second;
        cell.updateView(ctx, progressBarViewHolder, 0);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressLayout.addView(pair.first, params);

        // Index 0 puts the panel first among queueView's children, so it draws beneath everything
        // already there.
        queueView.addView(progressLayout, 0);

        // This cell replaces any earlier one, so tick updates always go to the newest panel.
        progressBar = cell;

        View connectorImage = addConnectorImage(slotView, layoutParams.height);

        return new Pair<View, View>(progressLayout, connectorImage);
    }

    private View addConnectorImage(AbstractBuildingQueueSlotView slotView, int height) {
        X9PImageView connector = new X9PImageView(ctx);
        connector.setScaleType(ImageView.ScaleType.FIT_XY);
        connector.setImageDrawable(X9PDrawableUtil.createFromResource(ctx.getResources(), R.drawable.building_queue_connector_patch));
        // The tag records which slot this connector belongs to.
        connector.setTag(slotView.getId());

        // The connector is 7dp wide with the panel's height. Its right margin is the slot width
        // plus its own width, 49.5 + 7 = 56.5dp, so it starts level with the panel's top and right
        // next to the slot.
        RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(TW2Utilities.convertDpToPixel(7, ctx), height);
        ps.topMargin = slotView.getTop() + TW2Utilities.convertDpToPixel(4, ctx);
        ps.rightMargin = slotWidth + ps.width;
        ps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        queueView.addView(connector, ps);
        return connector;
    }

    private void hideProgress(int slotId, boolean instant) {
        // Both views stay attached to queueView and are only set to GONE; an unknown id such as -1
        // leaves everything unchanged.
        final Pair<View, View> progressToHide = progressLayouts.get(slotId);
        if (progressToHide != null) {
            progressToHide.first.setVisibility(View.GONE);
            progressToHide.second.setVisibility(View.GONE);
        }
    }

    /**
     * Positions past the end of the queue give null here, which updateSlots treats as an empty
     * slot.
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

}
