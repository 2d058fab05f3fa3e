/*
 * A tappable queue slot that shows one of three states: locked, free or occupied by a building
 * job. Every state change replaces the slot's single child view. setLocked and setFree put a
 * centred image in through updateIcon, while setOccupied puts in the building portrait. Each path
 * then redraws the background that the subclass supplies for the new state. A click plays the
 * button sound on the event bus and is passed to the registered listener by current state, with
 * the view id and, when occupied, the job. Subclasses supply layouts, icons, backgrounds and the
 * progress display, which is attached only to the slot with id building_queue_slot1.
 */
package com.soldelin.tw2.ui.main.buildingqueue;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.CommandPlaySound;
import com.soldelin.tw2.model.ModelBuildingJob;
import com.soldelin.tw2.ui.screen.component.UIComponentImageView;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;
import com.soldelin.tw2.ui.screen.composition.buttons.RelativeLayoutButton;
import com.soldelin.tw2.ui.util.BackwardCompatibilityUtil;

public abstract class AbstractBuildingQueueSlotView extends RelativeLayoutButton implements View.OnClickListener {

    /**
     * Set only by setOccupied and not cleared by setLocked or setFree, so it may still hold an old
     * job; read it only while state is occupied, as both subclass updateProgress methods do.
     */
    protected ModelBuildingJob job;
    /**
     * Rebuilt on every state change; the previous instance is dropped along with all other
     * children.
     */
    private View currentIcon;
    private OnSlotClickedListener slotClickedListener;
    /**
     * Stays null until the constructor's setLocked call, then always holds one of the three
     * states.
     */
    protected SlotStates state;

    public AbstractBuildingQueueSlotView(Context ctx) {
        this(ctx, null);
    }

    public AbstractBuildingQueueSlotView(Context ctx, AttributeSet attr) {
        super(ctx, attr);
        // Every slot starts locked until a controller calls updateSlots. This runs inside the
        // superclass constructor, before subclass field initializers, so the locked path must not
        // rely on subclass fields.
        setLocked();
        setOnClickListener(this);
    }

    public void setOccupied(ModelBuildingJob job) {
        state = SlotStates.occupied;
        this.job = job;
        currentIcon = new UIComponentPortraitImage(getContext());
        ((UIComponentPortraitImage) currentIcon).setImageResource(job.getBuilding().getBuildQueueProgressIconResourceID());
        ((UIComponentPortraitImage) currentIcon).setPortraitInLayout(true);
        // Clearing all children also removes any progress view attached earlier, which is why the
        // progress display is added again below.
        removeAllViews();
        addView(currentIcon, createLayoutParamsForPortrait());
        updateBackground();
        // Only the slot with this id gets a progress display; other occupied slots show the
        // portrait alone.
        if (getId() == R.id.building_queue_slot1)
            showProgressBar();
    }

    public void setLocked() {
        state = SlotStates.locked;
        currentIcon = new UIComponentImageView(getContext());
        ((UIComponentImageView) currentIcon).setImageResource(R.drawable.icon_premium_large);
        updateIcon();
    }

    public void setFree() {
        state = SlotStates.free;
        currentIcon = new UIComponentImageView(getContext());
        ((UIComponentImageView) currentIcon).setImageResource(getFreeSlotIcon());
        updateIcon();
    }

    private void updateIcon() {
        removeAllViews();
        addView(currentIcon, createLayoutParamsForIcon());
        updateBackground();
    }

    private RelativeLayout.LayoutParams createLayoutParamsForIcon() {
        RelativeLayout.LayoutParams buildingIconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buildingIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return buildingIconParams;
    }

    private void updateBackground() {
        LayerDrawable background = getBackgroundDrawable(state);
        BackwardCompatibilityUtil.setBackgroundDrawable(this, background);
        setUpHighlightEffect();
        // While tutorial mode is on, free slots also get greyed out after the normal background
        // and highlight are applied.
        if (State.get().isInTutorialMode() && state == SlotStates.free)
            setGreyOutInTutorial();
        // postInvalidate schedules a redraw and may be called from any thread.
        postInvalidate();
    }

    @Override
    public void onClick(View v) {
        // With no listener a click does nothing at all, not even the sound.
        if (slotClickedListener != null) {
            // The listener is registered on this view itself, so the id is this slot's own view
            // id.
            int slotId = v.getId();
            switch (state) {
                case locked:
                    Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
                    slotClickedListener.onLockedSlotClicked(slotId);
                    break;
                case occupied:
                    Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
                    slotClickedListener.onOccupiedSlotClicked(slotId, job);
                    break;
                case free:
                    Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
                    slotClickedListener.onFreeSlotClicked(slotId);
                    break;
            }
        }
    }

    public void setOnSlotClickedListener(OnSlotClickedListener lockedSlotClickedListener) {
        slotClickedListener = lockedSlotClickedListener;
    }

    public boolean isLocked() {
        return state == SlotStates.locked;
    }

    public boolean isFree() {
        return state == SlotStates.free;
    }

    public boolean isOccupied() {
        return state == SlotStates.occupied;
    }

    protected abstract RelativeLayout.LayoutParams createLayoutParamsForPortrait();
    protected abstract int getFreeSlotIcon();
    protected abstract LayerDrawable getBackgroundDrawable(SlotStates state);
    protected abstract void showProgressBar();
    public abstract void updateProgress();

    /**
     * Implemented by the controllers, which receive the slot's view id rather than its position in
     * the queue.
     */
    interface OnSlotClickedListener {
        void onLockedSlotClicked(int slotId);

        void onOccupiedSlotClicked(int slotId, ModelBuildingJob job);

        void onFreeSlotClicked(int slotId);
    }

    protected enum SlotStates {
        locked, occupied, free
    }

}
