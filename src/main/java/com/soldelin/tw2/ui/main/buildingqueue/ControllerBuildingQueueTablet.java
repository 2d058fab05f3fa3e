/*
 * Shows the six building queue slots of the selected village on tablets and lets the player
 * collapse them to the first slot or expand them to all six. Clicking an occupied slot builds a
 * progress panel and a connector image beside it, and a second click on the same slot hides them
 * again. Clicks on free or locked slots open the headquarter screen or the premium flow instead.
 * The click callbacks, updateSlots, onSelectedVillageMightHaveChanged and collapse share
 * lastClickedSlot and progressLayouts. These record which slot's panel exists and whether it is
 * visible.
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
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.state.EventSelectedVillageComputedDataMightHaveChangedTick;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.model.ModelBuildingJob;
import com.soldelin.tw2.network.requests.RequestActionVillageBuyBuildQueueSlot;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowOrHeadline;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.popup.premium.AbstractScreenPopupPremium;
import com.soldelin.tw2.ui.screen.popup.premium.PremiumUtility;
import com.soldelin.tw2.ui.screen.popup.premium.ScreenPopupPremiumNormal;
import com.soldelin.tw2.ui.screen.village.headquarter.ScreenBuildingHeadquarter;
import com.soldelin.tw2.ui.util.BackwardCompatibilityUtil;
import com.soldelin.x9p.graphics.X9PDrawableUtil;
import com.soldelin.x9p.views.X9PImageView;
import com.soldelin.x9p.views.X9PRelativeLayout;
import com.squareup.otto.Subscribe;

/**
 * Creates the expandable UI for the building queue on tablets. When collapsed only the first slot is visible;
 * clicking an occupied slot shows a progress bar next to it.
 */
@Otto.UIThread
public class ControllerBuildingQueueTablet extends AbstractControllerBuildingQueue {
    private final UIComponentButton expandButton;
    /**
     * The cell inside the most recently built panel. It stays set while that panel is hidden and
     * is cleared only when an open panel is toggled off.
     */
    private LVETableQueueBuilding progressBar;
    private LVETableRowOrHeadline.ViewHolder progressBarViewHolder;
    /**
     * The constructor calls collapse, so this is false once construction ends.
     */
    private boolean isExpanded = true;
    /**
     * Maps a slot view id to its (panel, connector) pair. Entries are hidden, never removed, and
     * are replaced when showProgress rebuilds that slot.
     */
    private SparseArray<Pair<View, View>> progressLayouts = new SparseArray<>();
    /**
     * Panel width of 375dp, which is 750px at density 2.
     */
    private final int viewWidth;
    /**
     * Slot column width of 49.5dp, which is 99px at density 2. It positions both the panel and the
     * connector from the right edge.
     */
    private final int slotWidth;
    private Context ctx;

    public ControllerBuildingQueueTablet(FragmentActivity activity) {
        super((ViewGroup) activity.findViewById(R.id.main_interface_building_queue));
        ctx = activity;
        // Slot 1 is added first, so slots.get(0) is the first slot that collapse leaves visible.
        addSlot((AbstractBuildingQueueSlotView) queueView.findViewById(R.id.building_queue_slot1));
        addSlot((AbstractBuildingQueueSlotView) queueView.findViewById(R.id.building_queue_slot2));
        addSlot((AbstractBuildingQueueSlotView) queueView.findViewById(R.id.building_queue_slot3));
        addSlot((AbstractBuildingQueueSlotView) queueView.findViewById(R.id.building_queue_slot4));
        addSlot((AbstractBuildingQueueSlotView) queueView.findViewById(R.id.building_queue_slot5));
        addSlot((AbstractBuildingQueueSlotView) queueView.findViewById(R.id.building_queue_slot6));
        expandButton = (UIComponentButton) queueView.findViewById(R.id.building_queue_btn_open_close);
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (isExpanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
        viewWidth = TW2Utilities.convertDpToPixel(375.0f, ctx);
        slotWidth = TW2Utilities.convertDpToPixel(49.5f, ctx);
        // Collapsing runs before the first updateSlots. The controller therefore starts with slots
        // 2 to 6 gone and the down arrow shown.
        collapse();
        updateSlots();
    }

    @Override
    @Subscribe
    public void apply(EventSelectedVillageDataChangedFromBackend event) {
        super.apply(event);
    }

    @Override
    @Subscribe
    public void apply(EventSelectedVillageComputedDataMightHaveChangedTick event) {
        super.apply(event);
    }

    public void expand() {
        for (AbstractBuildingQueueSlotView view : slots) view.setVisibility(View.VISIBLE);
        expandButton.setIcon(R.drawable.arrow_up_small);
        isExpanded = true;
    }

    public void collapse() {
        // The first slot stays visible when collapsed, so its panel may stay open. If
        // lastClickedSlot has no map entry, such as -1, hideProgress does nothing.
        if (lastClickedSlot != R.id.building_queue_slot1) {
            hideProgress(lastClickedSlot, true);
        }
        // The loop starts at index 1, so the first slot is never hidden here.
        for (int i = 1; i < slots.size(); i++)
            slots.get(i).setVisibility(View.GONE);
        expandButton.setIcon(R.drawable.arrow_down_small);
        isExpanded = false;
    }

    @Override
    protected void updateSlots() {
        // The open panel is hidden before the slots are refreshed. Because lastClickedSlot is
        // kept, the next click on that slot finds it hidden and builds a fresh panel.
        hideProgress(lastClickedSlot, false);
        super.updateSlots();
    }

    private boolean isFirstSlot(AbstractBuildingQueueSlotView slot) {
        return slot.getId() == R.id.building_queue_slot1;
    }

    public int getNumberOfLockedSlots() {
        int ret = 0;
        for (AbstractBuildingQueueSlotView view : slots)
            if (view.isLocked())
                ret++;
        return ret;
    }

    public int getNumberOfFreeSlots() {
        int ret = 0;
        for (AbstractBuildingQueueSlotView view : slots)
            if (view.isFree())
                ret++;
        return ret;
    }

    public int getNumberOfOccupiedSlots() {
        int ret = 0;
        for (AbstractBuildingQueueSlotView view : slots)
            if (view.isOccupied())
                ret++;
        return ret;
    }

    /** If selected village changes update the progress bar if it's shown for the first slot. */
    @Override protected void onSelectedVillageMightHaveChanged() {
        // Only a panel for the first slot is refreshed, with queue job 0. The null check covers
        // the state before any panel was built or after a toggle-off. The empty check keeps get(0)
        // off an empty queue.
        if (lastClickedSlot == R.id.building_queue_slot1 && progressBar != null && !queue.isEmpty()) {
            progressBar.updateJob(queue.get(0));
            progressBar.updateView(ctx, progressBarViewHolder, 0);
        }
    }

    @Override public void onFreeSlotClicked(int slotId) {
        // The open panel is hidden before another screen opens. lastClickedSlot keeps its value.
        hideProgress(lastClickedSlot, false);
        Otto.getBus().post(new EventOpenScreen(ScreenBuildingHeadquarter.class));
    }

    @Override public void onLockedSlotClicked(int slotId) {
        hideProgress(lastClickedSlot, false);
        Class<ScreenPopupPremiumNormal> popupClass = ScreenPopupPremiumNormal.class;
        GameEntityTypes.InventoryItemType itemType = GameEntityTypes.InventoryItemType.premium_build_queue_slot;
        // The purchase request targets the village selected at the time of the click. It is passed
        // together with the popup event to PremiumUtility.processRequest.
        RequestActionVillageBuyBuildQueueSlot request = new RequestActionVillageBuyBuildQueueSlot(State.get().getSelectedVillageId());
        AbstractScreenPopupPremium.OpenScreenParameter params = new AbstractScreenPopupPremium.OpenScreenParameter(
                itemType, request);
        PremiumUtility.processRequest(itemType, request, new EventOpenPopup(popupClass, params));
    }

    @Override public void onOccupiedSlotClicked(int slotId, ModelBuildingJob job) {
        AbstractBuildingQueueSlotView slotView = getSlotById(slotId);
        Pair<View, View> shownLayout = progressLayouts.get(lastClickedSlot);
        // Visibility must be read before hideProgress hides the panel. Otherwise a second click on
        // the same slot could never be recognized as a toggle-off.
        boolean isShown = shownLayout != null && shownLayout.first.getVisibility() == View.VISIBLE;
        hideProgress(lastClickedSlot, false);
        // Example: with nothing open, clicking slot 2 shows its panel. Clicking slot 2 again
        // clears the state. Clicking slot 3 while slot 2 is open hides slot 2's panel and builds
        // one for slot 3.
        if (lastClickedSlot == slotId && isShown) {
            lastClickedSlot = -1;
            progressBar = null;
            progressBarViewHolder = null;
        } else {
            lastClickedSlot = slotId;
            showProgress(job, slotView);
        }
    }

    /**
     * Every call builds new views and replaces the map entry for this slot id. Earlier views for
     * the same slot are removed from queueView.
     */
    private void showProgress(ModelBuildingJob job, AbstractBuildingQueueSlotView slotView) {
        Pair<View, View> oldLayout = progressLayouts.get(slotView.getId());
        // Removing the previous pair for this slot stops repeated clicks from stacking views in
        // queueView.
        if (oldLayout != null) {
            queueView.removeView(oldLayout.first);
            queueView.removeView(oldLayout.second);
        }
        Pair<View, View> progressLayout = addProgressBar(job, slotView);
        progressLayouts.put(slotView.getId(), progressLayout);
        progressLayout.first.setVisibility(View.VISIBLE);
        progressLayout.second.setVisibility(View.VISIBLE);
    }

    private Pair<View, View> addProgressBar(ModelBuildingJob job, AbstractBuildingQueueSlotView slotView) {
        X9PRelativeLayout progressLayout = new X9PRelativeLayout(ctx);
        BackwardCompatibilityUtil.setBackgroundDrawable(progressLayout,
                X9PDrawableUtil.createFromResource(ctx.getResources(), R.drawable.building_queue_border_open_patch));
        int offset = TW2Utilities.convertDpToPixel(4.0f, ctx);
        // Gives 8dp of padding on the left and 4dp above and below, with none on the right.
        progressLayout.setPadding(TW2Utilities.convertDpToPixel(8.0f, ctx), offset, 0, offset);
        int height = TW2Utilities.convertDpToPixel(52.0f, ctx);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The panel's top follows the slot's current layout position plus 4dp, so it only lines up
        // once the slot has been laid out.
        params.topMargin = slotView.getTop() + TW2Utilities.convertDpToPixel(4.0f, ctx);
        // At density 2 the panel's right edge lies 99 + 13 = 112px from the parent's right edge,
        // and its left edge lies 862px from it.
        params.rightMargin = slotWidth + TW2Utilities.convertDpToPixel(6.5f, ctx);
        progressLayout.setLayoutParams(params);
        // The first-slot flag is passed to the cell's constructor, just as the phone screen does
        // for queue index 0.
        LVETableQueueBuilding cell = new LVETableQueueBuilding(isFirstSlot(slotView));
        cell.hideBuildingPortrait();
        cell.updateJob(job);
        Pair<View, LVETableRowOrHeadline.ViewHolder> innerLayout = cell.createView(ctx, queueView);
        // The view holder is kept so that onSelectedVillageMightHaveChanged can refresh this panel
        // without rebuilding it.
        progressBarViewHolder = innerLayout.second;
        cell.updateView(ctx, progressBarViewHolder, 0);
        RelativeLayout.LayoutParams innerLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
        innerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressLayout.addView(innerLayout.first, innerLayoutParams);
        // The panel is inserted as the first child, so it is drawn before, and underneath, the
        // existing slot views.
        queueView.addView(progressLayout, 0);
        progressBar = cell;
        // The connector gets the panel's 52dp height so that both line up at the same top margin.
        View connector = addConnectorImage(slotView, params.height);
        return new Pair<View, View>(progressLayout, connector);
    }

    private View addConnectorImage(AbstractBuildingQueueSlotView slotView, int height) {
        X9PImageView connector = new X9PImageView(ctx);
        connector.setScaleType(ImageView.ScaleType.FIT_XY);
        connector.setImageDrawable(X9PDrawableUtil.createFromResource(ctx.getResources(), R.drawable.building_queue_connector_patch));
        connector.setTag(slotView.getId());
        RelativeLayout.LayoutParams connectorParams = new RelativeLayout.LayoutParams(TW2Utilities.convertDpToPixel(7.0f, ctx), height);
        connectorParams.topMargin = slotView.getTop() + TW2Utilities.convertDpToPixel(4.0f, ctx);
        // The connector is 7dp wide, and its right edge lies slotWidth from the right. At
        // density 2 it spans 99px to 113px from the right edge, bridging the gap up to the panel,
        // which ends at 112px.
        connectorParams.rightMargin = slotWidth;
        connectorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        queueView.addView(connector, connectorParams);
        return connector;
    }

    private void hideProgress(int slotId, boolean animate) {
        // Hiding only toggles visibility. The views stay attached and mapped so that showProgress
        // can remove them when that slot is opened again.
        Pair<View, View> progress = progressLayouts.get(slotId);
        if (progress != null) {
            progress.first.setVisibility(View.GONE);
            progress.second.setVisibility(View.GONE);
        }
    }
}
