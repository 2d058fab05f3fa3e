/*
 * A button-styled tile of the recruiting queue, with a centered unit icon and a time strip along
 * its bottom. The slot holds at most one job. setOccupied stores the job and shows its icon and
 * remaining time, and setFree clears it back to a placeholder icon with the time hidden. A tick
 * calls updateProgress to rewrite the time from the held job. onClick plays a sound and tells the
 * listener which case applies, naming the slot by its view id.
 */
package com.soldelin.tw2.ui.main.unitqueue;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.CommandPlaySound;
import com.soldelin.tw2.model.ModelRecruitmentJob;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentImageView;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;
import com.soldelin.tw2.ui.screen.composition.buttons.RelativeLayoutButton;
import com.soldelin.tw2.ui.util.BackwardCompatibilityUtil;
import com.soldelin.tw2.ui.util.ButtonBackground;

/**
 * A slot of the recruiting queue in the main interface: free, or occupied by a job, whose unit it
 * shows with the time the job still takes. A tap is passed to the listener by state.
 */
public class UnitQueueSlotView extends RelativeLayoutButton implements View.OnClickListener
{
	/**
	 * The slot id passed here is the view's id, so slots need distinct ids for callers to tell
	 * them apart.
	 */
	public interface OnSlotClickedListener
	{
		void onFreeSlotClicked(int slotId);

		void onOccupiedSlotClicked(int slotId, ModelRecruitmentJob job);
	}

	private final UIComponentImageView icon;
	private final UIComponentTextView timeText;
	/**
	 * Null while the slot is free; onClick and updateProgress both branch on it.
	 */
	private ModelRecruitmentJob job;
	private OnSlotClickedListener slotClickedListener;

	public UnitQueueSlotView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		BackwardCompatibilityUtil.setBackgroundDrawable(this, ButtonBackground.getButtonBackground(context, UIComponentButton.ButtonType.NORMAL));

		icon = new UIComponentImageView(context);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParams.addRule(CENTER_IN_PARENT);
		addView(icon, iconParams);

		timeText = new UIComponentTextView(context);
		timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_size_extra_small));
		timeText.setTextColor(TW2Utilities.getColor(R.color.font_color_yellow_lighter));
		timeText.setBackgroundColor(TW2Utilities.getColor(R.color.transparent_bg_color));
		timeText.setGravity(Gravity.CENTER);
		// Full width and 15dp tall, anchored to the bottom of the tile.
		RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, TW2Utilities.convertDpToPixel(15, context));
		timeParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(timeText, timeParams);

		// Every slot starts free until setOccupied is called.
		setFree();
		setOnClickListener(this);
	}

	public void setOnSlotClickedListener(OnSlotClickedListener listener)
	{
		slotClickedListener = listener;
	}

	public void setOccupied(ModelRecruitmentJob job)
	{
		this.job = job;
		// job must not be null here, since its unit type is read at once; clearing a slot goes
		// through setFree.
		icon.setImageResource(job.getUnitType().getUnitIconResourceID());
		timeText.setVisibility(View.VISIBLE);
		updateProgress();
	}

	public void setFree()
	{
		job = null;
		icon.setImageResource(R.drawable.icon_units_phone);
		timeText.setVisibility(View.GONE);
	}

	/**
	 * Shows the time the job still takes; the tick computes it into the job that the slot holds.
	 */
	public void updateProgress()
	{
		if (job != null) {
			// eta is cast to int seconds for formatting. A free slot leaves the text untouched.
			timeText.setText(TimeUtil.formatDeltaTimeInSeconds((int) job.eta));
		}
	}

	@Override
	public void onClick(View v)
	{
		// Without a listener a tap does nothing, not even the sound.
		if (slotClickedListener != null) {
			Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
			if (job == null) {
				slotClickedListener.onFreeSlotClicked(getId());
			} else {
				slotClickedListener.onOccupiedSlotClicked(getId(), job);
			}
		}
	}
}
