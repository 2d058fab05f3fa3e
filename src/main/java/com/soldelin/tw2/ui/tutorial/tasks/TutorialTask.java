package com.soldelin.tw2.ui.tutorial.tasks;

import android.view.View;
import android.widget.RelativeLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.ui.tutorial.SpeechBubble;
import com.soldelin.tw2.ui.tutorial.TutorialExecutor;
import com.soldelin.tw2.ui.tutorial.TutorialStep;

import java.util.ArrayList;
import java.util.List;

/**
 * A task of the tutorial: init fills allSteps, and each performNextStep shows the next of them in
 * the speech bubble. The task receives bus events from initTask until cleanUp.
 */
public abstract class TutorialTask
{
	/**
	 * Colour of the words that the texts of a step stress, such as a building's name.
	 */
	public static final int GREEN = 0xFF1B7A1B;

	private static final String TAG = TutorialTask.class.getSimpleName();

	protected final List<TutorialStep> allSteps = new ArrayList<>();

	private final int index;
	private final TutorialExecutor executor;
	/** The number of steps shown so far; the step on screen is allSteps[currentStep - 1]. */
	private int currentStep;
	private boolean registered;

	/**
	 * Called by a button or tile of a screen when the player taps it during the tutorial.
	 */
	public interface TutorialCallback
	{
		void callExec();
	}

	public TutorialTask(int index, TutorialExecutor executor)
	{
		this.index = index;
		this.executor = executor;
	}

	/**
	 * Builds the steps. A task starts its first step here or when an event that it waits for
	 * arrives.
	 */
	public abstract void init();

	public void initTask()
	{
		TW2Log.d(TAG, "initTask " + index);
		Otto.getBus().register(this);
		registered = true;
		executor.showTutorialGuy();
		init();
	}

	public void performNextStep()
	{
		TutorialStep step = allSteps.get(currentStep);
		currentStep++;
		SpeechBubble bubble = executor.getBubble();
		bubble.showStep(step);
		bubble.setVisibility(View.VISIBLE);
	}

	public void cleanUp()
	{
		// Runs when the task is finished and again when the tutorial is aborted.
		if (registered) {
			Otto.getBus().unregister(this);
			registered = false;
		}
		executor.getHighlight().setVisibility(View.GONE);
		executor.getBubble().setVisibility(View.GONE);
	}

	public boolean isFinished()
	{
		return currentStep >= allSteps.size();
	}

	/**
	 * @return the number of the step on screen, 1 for the first; 0 before the first
	 */
	public int getCurrentStep()
	{
		return currentStep;
	}

	public TutorialExecutor getExecutor()
	{
		return executor;
	}

	/**
	 * Puts the highlight over the view, which must be laid out.
	 */
	protected void highlightView(View view)
	{
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
		params.leftMargin = location[0];
		params.topMargin = location[1];
		View highlight = executor.getHighlight();
		highlight.setLayoutParams(params);
		highlight.setVisibility(View.VISIBLE);
	}

	/**
	 * Points the bubble at the view from its right, leaving the view free.
	 */
	protected void pointBubbleFromRightAt(View view)
	{
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		executor.getBubble().moveToPosition(new SpeechBubble.BubblePosition(SpeechBubble.ArrowPosition.LEFT,
				location[0] + view.getWidth(), location[1] + view.getHeight() / 2));
	}
}
