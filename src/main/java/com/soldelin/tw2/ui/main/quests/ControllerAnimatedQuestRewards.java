/*
 * Plays the reward animation over the main activity's root layout. triggerRewardAnimations may be
 * called from any thread: it posts an EventAnimateRewards on the UI thread, and the controller,
 * which registers itself on the bus in its constructor, handles the event in apply. For each
 * reward, apply adds a 48 dp icon at the centre of the root, raises it by three icon heights while
 * it fades out, and then removes it.
 */
package com.soldelin.tw2.ui.main.quests;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.model.ModelQuestReward;
import com.soldelin.tw2.ui.screen.component.UIComponentImageView;
import com.squareup.otto.Subscribe;

/**
 * Shows the rewards of a closed quest: one reward icon per reward rises from the middle of the
 * screen and fades out, one after the other.
 */
@Otto.UIThread
public class ControllerAnimatedQuestRewards
{
	/**
	 * Milliseconds each icon takes to rise and fade.
	 */
	private static final int DURATION = 1500;
	/**
	 * Milliseconds between the starts of successive icons: with three rewards they start at 0, 300
	 * and 600 ms, and the last one ends at 2100 ms.
	 */
	private static final int DELAY_BETWEEN_REWARDS = 300;

	/**
	 * Carries the rewards to the controller, which lives as long as the main interface.
	 */
	public static class EventAnimateRewards
	{
		private final ModelQuestReward[] rewards;

		public EventAnimateRewards(ModelQuestReward[] rewards)
		{
			this.rewards = rewards;
		}
	}

	private final ViewGroup root;

	public ControllerAnimatedQuestRewards(FragmentActivity activity)
	{
		root = (ViewGroup) activity.findViewById(R.id.main_activity);
		Otto.getBus().register(this);
	}

	public static void triggerRewardAnimations(final ModelQuestReward[] rewards, Activity activity)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Otto.getBus().post(new EventAnimateRewards(rewards));
			}
		});
	}

	@Subscribe
	public void apply(EventAnimateRewards event)
	{
		// The icon size is also the unit of the rise: at 48 dp, each icon moves up 144 dp.
		int size = TW2Utilities.convertDpToPixel(48, root.getContext());
		for (int i = 0; i < event.rewards.length; i++) {
			final UIComponentImageView icon = new UIComponentImageView(root.getContext());
			icon.setImageResource(R.drawable.quest_reward);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			root.addView(icon, params);
			icon.animate()
					.translationY(-3 * size)
					.alpha(0)
					.setDuration(DURATION)
					.setStartDelay(i * DELAY_BETWEEN_REWARDS)
					.withEndAction(new Runnable()
					{
						@Override
						public void run()
						{
							// Removing each icon once it has faded out keeps invisible views from
							// piling up in the root.
							root.removeView(icon);
						}
					});
		}
	}
}
