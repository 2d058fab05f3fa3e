/*
 * A phone-sized queue slot that uses the same normal button background in every state and a
 * dedicated icon when free. On the first slot it shows the remaining build time as yellow text in
 * a 15dp strip along the bottom, instead of a bar. showProgressBar builds that strip and fills it
 * at once. After that, updateProgress refreshes the text on each tick, or detaches the strip once
 * the slot is no longer occupied.
 */
package com.soldelin.tw2.ui.main.buildingqueue;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;
import com.soldelin.tw2.ui.util.ButtonBackground;

public class BuildingQueueSlotViewPhone extends AbstractBuildingQueueSlotView {

    private UIComponentTextView timeTextView;
    private final float textSize;
    private final int progressBarHeight;

    public BuildingQueueSlotViewPhone(Context ctx, AttributeSet attr) {
        super(ctx, attr);
        // getDimension already returns pixels, which is why the text size is applied with the
        // pixel unit below; otherwise it would be scaled twice.
        textSize = ctx.getResources().getDimension(R.dimen.font_size_extra_small);
        // 15dp converted to pixels; this is the height of the time strip.
        progressBarHeight = TW2Utilities.convertDpToPixel(15, getContext());
    }

    @Override
    protected int getFreeSlotIcon() {
        return R.drawable.icon_main_ui_building_queue_phone;
    }

    @Override
    protected void showProgressBar() {
        timeTextView = new UIComponentTextView(getContext());
        timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        timeTextView.setBackgroundColor(TW2Utilities.getColor(R.color.transparent_bg_color));
        timeTextView.setTextColor(TW2Utilities.getColor(R.color.font_color_yellow_lighter));
        timeTextView.setGravity(Gravity.CENTER);

        LayoutParams timeTextViewParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, progressBarHeight
        );
        // The strip fills the slot's width and sits at its bottom edge, over the portrait.
        timeTextViewParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(timeTextView, timeTextViewParams);
        updateProgress();
    }

    @Override
    public void updateProgress() {
        // The strip exists only after showProgressBar has run for the first slot, so other slots
        // skip both branches.
        if (state == SlotStates.occupied && timeTextView != null) {
            // finishedIn is passed to the seconds formatter, so it is read as a remaining time in
            // seconds.
            timeTextView.setText(TimeUtil.formatDeltaTimeInSeconds(job.finishedIn));
            timeTextView.invalidate();
        } else if (timeTextView != null) {
            // The strip is only detached and the field still refers to it; the next setOccupied
            // adds a new one.
            removeView(timeTextView);
        }
    }

    @Override
    protected RelativeLayout.LayoutParams createLayoutParamsForPortrait() {
        RelativeLayout.LayoutParams buildingIconParams;
        buildingIconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buildingIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return buildingIconParams;
    }

    @Override
    protected LayerDrawable getBackgroundDrawable(SlotStates state) {
        LayerDrawable background;
        // The switch has only a default branch, so locked, free and occupied all get the NORMAL
        // button background.
        switch (state) {

            default:
                background = ButtonBackground.getButtonBackground(getContext(),
                        UIComponentButton.ButtonType.NORMAL);
        }
        return background;
    }

}
