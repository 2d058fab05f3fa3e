/*
 * Provides a RelativeLayout-based button with a pressed highlight drawn through HighlightEffect
 * and tutorial gating. While the game state reports tutorial mode, presses and clicks pass only if
 * tutorialEnabled is set. Successful clicks in tutorial mode also run the tutorial callback.
 * Outside tutorial mode, isInTutorialEnabled returns true and the button behaves normally.
 * disabledClickable keeps the highlight off while enabled clicks still go through.
 */
package com.soldelin.tw2.ui.screen.composition.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.soldelin.tw2.data.State;
import com.soldelin.tw2.ui.tutorial.FragmentTutorial;
import com.soldelin.tw2.ui.tutorial.tasks.TutorialTask;
import com.soldelin.tw2.ui.util.HighlightEffect;
import com.soldelin.x9p.views.X9PRelativeLayout;

public class RelativeLayoutButton extends X9PRelativeLayout
{

	private HighlightEffect highlightEffect;
	private boolean disabledClickable = false;
	private boolean tutorialEnabled = true;
	private TutorialTask.TutorialCallback tutorialCallback;

	public RelativeLayoutButton(Context context)
	{
		super(context);
		setUpHighlightEffect();
	}

	public RelativeLayoutButton(Context context, AttributeSet attr)
	{
		super(context, attr);
		setUpHighlightEffect();
	}

	protected final void setUpHighlightEffect()
	{
		highlightEffect = new HighlightEffect(this);
		highlightEffect.setTutorialEnabled(true);
		// Decided once at construction from the current id, so a later setId does not change it;
		// setTutorialEnabled overrides it.
		tutorialEnabled = !State.get().isInTutorialMode() || FragmentTutorial.MAIN_UI_BUTTONS_ENABLED_IN_TUTORIAL.contains(getId());
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		// Redraws so the highlight follows every drawable state change.
		this.invalidate();
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// The highlight is active only for an enabled button that is not marked disabledClickable.
		highlightEffect.setEnabled(enabled && !disabledClickable);
	}

	public void setDisabledClickable(boolean disabledClickable)
	{
		this.disabledClickable = disabledClickable;
		highlightEffect.setEnabled(isEnabled() && !disabledClickable);
	}

	@Override
	public void setPressed(boolean pressed)
	{
		// A gated button never enters the pressed state at all.
		if (isInTutorialEnabled())
		{
			if (!pressed && !disabledClickable)
			{
				highlightEffect.setPressed(false);
			}
			super.setPressed(pressed);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The highlight tracks touches only when a press would actually be accepted; the event is
		// still passed on to the superclass.
		if (!disabledClickable && isInTutorialEnabled() && isEnabled() && isClickable())
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				highlightEffect.setPressed(true);
			}
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
			{
				highlightEffect.setPressed(false);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick()
	{
		if (!isInTutorialEnabled())
		{
			// Reports the click as handled so nothing else reacts, but no listener runs.
			return true;
		}
		else
		{
			boolean result = super.performClick();
			if (State.get().isInTutorialMode() && tutorialCallback != null)
			{
				// Runs after the normal click listener, so the tutorial advances only after the
				// click's own work.
				tutorialCallback.callExec();
			}
			return result;
		}
	}

	public void setTutorialEnabled(boolean tutorialEnabled)
	{
		this.tutorialEnabled = tutorialEnabled;
		// Disabling does not change the highlight's tutorial flag; only enabling restores it.
		if (tutorialEnabled)
		{
			highlightEffect.setTutorialEnabled(true);
		}
	}

	public void setGreyOutInTutorial()
	{
		// Turns off the highlight's tutorial flag without changing whether the button accepts
		// clicks.
		highlightEffect.setTutorialEnabled(false);
	}

	public boolean isInTutorialEnabled()
	{
		return !State.get().isInTutorialMode() || tutorialEnabled;
	}

	public void setTutorialCallback(TutorialTask.TutorialCallback tutorialCallback)
	{
		this.tutorialCallback = tutorialCallback;
	}

}
