/*
 * Shows the barracks recruitment queue of the selected village on phones as slot views, of which
 * only the first is registered here. Two bus events drive it: backend data replaces the queue with
 * a copy and redraws every slot as occupied or free, while a periodic tick swaps in freshly
 * computed queue data and, on a later pass of the view's message queue, advances the first slot's
 * progress. A progress overlay, a bordered cell plus a connector image placed left of a slot, can
 * be built per slot and is kept by slot id so it can be hidden again.
 */
package com.soldelin.tw2.ui.main.unitqueue;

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
import com.soldelin.tw2.events.state.EventSelectedVillageComputedDataMightHaveChangedTick;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.model.ModelRecruitmentJob;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowOrHeadline;
import com.soldelin.tw2.ui.main.buildingqueue.LVETableQueueBuilding;
import com.soldelin.tw2.ui.screen.village.barracks.ScreenBuildingBarracks;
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
public class ControllerUnitQueuePhone implements UnitQueueSlotView.OnSlotClickedListener {
	private final ViewGroup queueView;
	private List<UnitQueueSlotView> slots = new ArrayList<>();
	/**
	 * Starts empty, so the first updateSlots call in the constructor marks every slot free.
	 */
	private List<ModelRecruitmentJob> queue = Collections.emptyList();
	/**
	 * Maps a slot view id to its overlay (first) and connector image (second).
	 */
	private SparseArray<Pair<View, View>> progressLayouts = new SparseArray<>();
	private LVETableQueueBuilding progressBar;
	private LVETableRowOrHeadline.ViewHolder progressBarViewHolder;
	private Context ctx;
	private final int viewWidth;
	private final int slotWidth;
	/**
	 * Holds a slot view id, not an index; -1 matches no slot, so hideProgress(-1) finds nothing
	 * and does nothing.
	 */
	private int lastClickedSlot = -1;

	public ControllerUnitQueuePhone(FragmentActivity activity) {
		queueView = (ViewGroup) activity.findViewById(R.id.main_interface_unit_queue);
		ctx = activity;
		addSlot((UnitQueueSlotView) queueView.findViewById(R.id.unit_queue_slot1));
		// Pixel widths used to place overlays: viewWidth sizes the overlay, slotWidth keeps
		// overlays clear of the slot column.
		viewWidth = TW2Utilities.convertDpToPixel(375, ctx);
		slotWidth = TW2Utilities.convertDpToPixel(49.5f, ctx);
		// Registered before updateSlots, so this object receives queue events from here on.
		Otto.getBus().register(this);
		updateSlots();
	}

	private void addSlot(UnitQueueSlotView slot) {
		slot.setOnSlotClickedListener(this);
		slots.add(slot);
	}

	@Subscribe
	public void apply(EventSelectedVillageDataChangedFromBackend event) {
		// Copied into an ArrayList, so this list does not share storage with the event's array.
		queue = new ArrayList<>(Arrays.asList(event.getSelectedVillageUnitInfo().getQueue(GameEntityTypes.Building.barracks)));
		updateSlots();
		// Reset only after updateSlots, because updateSlots hides the overlay of the previous
		// lastClickedSlot; resetting first would leave that overlay visible.
		lastClickedSlot = -1;
	}

	private void updateSlots() {
		hideProgress(lastClickedSlot, false);
	
		// Queue index i maps to slot i; with one slot only the first job is shown, and an empty
		// queue gives null and a free slot.
		for (int i = 0; i < slots.size(); i++) {
			ModelRecruitmentJob job = getJobFromQueueAt(i);
			UnitQueueSlotView slot = slots.get(i);
			if (job != null) {
				slot.setOccupied(job);
			} else {
				slot.setFree();
			}
		}
	}

	private boolean isFirstSlot(UnitQueueSlotView slot) {
		return slot.getId() == R.id.unit_queue_slot1;
	}

	@Subscribe
	public void apply(EventSelectedVillageComputedDataMightHaveChangedTick event) {
		// Unlike the backend handler, this keeps a fixed-size view over the array, not a copy.
		queue = Arrays.asList(event.computeSelectedVillageUnitInfo().getQueue(GameEntityTypes.Building.barracks));
		// The runnable reads queue when it runs, not when posted, so it sees whatever list the
		// field holds then.
		queueView.post(new Runnable() {
			@Override
			public void run() {
				// The cell is refreshed only when the first slot is the clicked one, a cell has
				// been built and the queue is not empty.
				if (lastClickedSlot == R.id.unit_queue_slot1 && progressBar != null && !queue.isEmpty()) {
					progressBar.updateView(ctx, progressBarViewHolder, 0);
				}
				// Relies on the constructor having added one slot; an empty slots list would throw
				// here.
				slots.get(0).updateProgress();
			}
		});
	}

	/**
	 * Linear search by view id; returns null when no slot has that id.
	 */
	private UnitQueueSlotView getSlotById(int id) {
		for (UnitQueueSlotView slot : slots) {
			if (slot.getId() == id) {
				return slot;
			}
		}
		return null;
	}

	/**
	 * The slot id is ignored; every click opens the barracks screen.
	 */
	@Override
	public void onFreeSlotClicked(int slotId) {
		Otto.getBus().post(new EventOpenScreen(ScreenBuildingBarracks.class));
	}

	@Override
	public void onOccupiedSlotClicked(int slotId, ModelRecruitmentJob job) {
		// Currently the same as for free slots
		onFreeSlotClicked(slotId);
	}
	
	private void showProgress(ModelRecruitmentJob job, UnitQueueSlotView slotView) {
		Pair<View, View> progressLayout = addProgressBar(job, slotView);
		// A second call for the same slot replaces the stored pair, so hideProgress then reaches
		// only the newest views.
		progressLayouts.put(slotView.getId(), progressLayout);
		progressLayout.first.setVisibility(View.VISIBLE);
		progressLayout.second.setVisibility(View.VISIBLE);
	}

	/**
	 * Places the overlay left of the slot: right-aligned in queueView with a right margin of
	 * slotWidth plus 6.5 dp, 4 dp below the slot's top, 52 dp high and viewWidth wide;
	 * slotView.getTop() is 0 until the slot has been laid out.
	 */
	private Pair<View, View> addProgressBar(ModelRecruitmentJob job, UnitQueueSlotView slotView) {
		X9PRelativeLayout progressLayout = new X9PRelativeLayout(ctx);
		
		BackwardCompatibilityUtil.setBackgroundDrawable(progressLayout,
				X9PDrawableUtil.createFromResource(ctx.getResources(), R.drawable.building_queue_border_open_patch));
		int topBottomPadding = TW2Utilities.convertDpToPixel(4, ctx);
		progressLayout.setPadding(TW2Utilities.convertDpToPixel(8, ctx), topBottomPadding, 0, topBottomPadding);
		int height = TW2Utilities.convertDpToPixel(52, ctx);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth, height);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.topMargin = slotView.getTop() + TW2Utilities.convertDpToPixel(4, ctx);
		layoutParams.rightMargin = slotWidth + TW2Utilities.convertDpToPixel(6.5f, ctx);
		progressLayout.setLayoutParams(layoutParams);
		// progressBarViewHolder and progressBar are overwritten on each call, so the tick handler
		// always updates the most recently built cell.
		LVETableQueueBuilding cell = new LVETableQueueBuilding(isFirstSlot(slotView));
		cell.hideBuildingPortrait();
		Pair<View, LVETableRowOrHeadline.ViewHolder> pair = cell.createView(ctx, queueView);
		progressBarViewHolder = pair.second;
		cell.updateView(ctx, progressBarViewHolder, 0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressLayout.addView(pair.first, params);
		// Inserted at index 0, so it is drawn beneath the slot views already in queueView.
		queueView.addView(progressLayout, 0);
		progressBar = cell;

		//now add connector image
		View connectorImage = addConnectorImage(slotView, layoutParams.height);
		
		return new Pair<View, View>(progressLayout, connectorImage);
	}

	private View addConnectorImage(UnitQueueSlotView slotView, int height) {
		X9PImageView connector = new X9PImageView(ctx);
		connector.setScaleType(ImageView.ScaleType.FIT_XY);
		connector.setImageDrawable(X9PDrawableUtil.createFromResource(ctx.getResources(), R.drawable.building_queue_connector_patch));
		connector.setTag(slotView.getId());
		// 7 dp wide and as tall as the overlay, with the same top offset, so the two line up.
		RelativeLayout.LayoutParams connectorParams = new RelativeLayout.LayoutParams(TW2Utilities.convertDpToPixel(7, ctx), height);
		connectorParams.topMargin = slotView.getTop() + TW2Utilities.convertDpToPixel(4, ctx);
		// A right margin of slotWidth plus its own width sets it just left of the slot column,
		// next to the overlay's right edge.
		connectorParams.rightMargin = slotWidth + connectorParams.width;
		connectorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		queueView.addView(connector, connectorParams);
		return connector;
	}

	/**
	 * Only hides; the views stay in queueView and in progressLayouts.
	 */
	private void hideProgress(int slotId, boolean isAnimated) {
		Pair<View, View> progressToHide = progressLayouts.get(slotId);
		if(progressToHide != null) {
			progressToHide.first.setVisibility(View.GONE);
			progressToHide.second.setVisibility(View.GONE);
		}
	}

	/**
	 * Any index outside the queue, negative ones included, yields null instead of an exception.
	 */
	private ModelRecruitmentJob getJobFromQueueAt(int i) {
		ModelRecruitmentJob job = null;
		try {
			job = queue.get(i);
		} catch (IndexOutOfBoundsException ignored) {}
		return job;
	}
}
