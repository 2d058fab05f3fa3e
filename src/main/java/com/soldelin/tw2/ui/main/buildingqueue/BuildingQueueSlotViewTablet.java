/*
 * A tablet-sized queue slot that uses a plus icon when free, a premium background when locked and
 * the normal build-queue background otherwise. It insets the portrait by 4dp on every side. On the
 * first slot it adds a progress bar along the bottom, carrying the job's percentage and remaining
 * time. showProgressBar creates and fills the bar, and updateProgress keeps it current or detaches
 * it once the slot is no longer occupied.
 */
package com.soldelin.tw2.ui.main.buildingqueue;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentProgressBar;
import com.soldelin.tw2.ui.util.ButtonBackground;

public class BuildingQueueSlotViewTablet extends AbstractBuildingQueueSlotView {

    private UIComponentProgressBar progressBar;
    private final float textSize;
    /**
     * This initializer runs only after the superclass constructor returns, so the initial
     * setLocked call cannot use this margin; it only takes effect from the first setOccupied.
     */
    private final int portraitMargin = TW2Utilities.convertDpToPixel(4, getContext());
    private final int progressBarHeight;

    public BuildingQueueSlotViewTablet(Context ctx, AttributeSet attr) {
        super(ctx, attr);
        // A pixel value, handed to the progress bar's own text-size setter.
        textSize = ctx.getResources().getDimension(R.dimen.font_size_extra_small);
        progressBarHeight = TW2Utilities.convertDpToPixel(15, getContext());
    }

    @Override
    protected int getFreeSlotIcon() {
        return R.drawable.icon_plus;
    }

    @Override
    protected void showProgressBar() {
        progressBar = new UIComponentProgressBar(getContext());
        progressBar.setTextSize(textSize);
        LayoutParams progressBarParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, progressBarHeight
        );
        progressBarParams.addRule(ALIGN_PARENT_BOTTOM);
        // The bar uses the same 4dp side margins as the portrait so the two line up, and it sits
        // 3dp above the bottom edge.
        progressBarParams.rightMargin = portraitMargin;
        progressBarParams.leftMargin = portraitMargin;
        progressBarParams.bottomMargin = TW2Utilities.convertDpToPixel(3, getContext());
        addView(progressBar, progressBarParams);
        updateProgress();
    }

    @Override
    public void updateProgress() {
        // The null check covers slots that never got a bar, which is every slot other than the
        // first.
        if (state == SlotStates.occupied && progressBar != null) {
            // The int cast drops any fractional part of the percentage, so 42.9 would show as 42.
            progressBar.setProgress((int) job.percent);
            progressBar.setText(TimeUtil.formatDeltaTimeInSeconds(job.finishedIn));
            progressBar.invalidate();
        } else if (progressBar != null) {
            // The bar is only detached and the reference is kept; a later setOccupied builds a new
            // one.
            removeView(progressBar);
        }
    }

    @Override
    protected RelativeLayout.LayoutParams createLayoutParamsForPortrait() {
        RelativeLayout.LayoutParams buildingIconParams;
        buildingIconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buildingIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        buildingIconParams.setMargins(portraitMargin, portraitMargin, portraitMargin, portraitMargin);
        return buildingIconParams;
    }

    @Override
    protected LayerDrawable getBackgroundDrawable(SlotStates state) {
        LayerDrawable background;
        // Only locked slots get the premium background; free and occupied slots share
        // BUILD_QUEUE_NORMAL.
        switch (state) {
            case locked:
                background = ButtonBackground.getButtonBackground(getContext(),
                        UIComponentButton.ButtonType.BUILD_QUEUE_PREMIUM);
                break;
            default:
                background = ButtonBackground.getButtonBackground(getContext(),
                        UIComponentButton.ButtonType.BUILD_QUEUE_NORMAL);
        }
        return background;
    }

}
