/*
 * Steps through the tutorial task list built by FragmentTutorial and gives tasks access to that
 * fragment's views. startWithTask makes a task current and sends a start-task request in a batch;
 * when the results arrive, it optionally resets village data and initialises the task on the UI
 * thread. nextStep either advances the current task or, once that task is finished, cleans it up
 * and sends a complete-task request. The fragment's bus handler then calls startWithTask with the
 * task index carried by the server's update, and an index past the end of the list ends the
 * tutorial.
 */
package com.soldelin.tw2.ui.tutorial;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PointF;
import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.events.libgdx.EventGdxDisableUserInput;
import com.soldelin.tw2.network.BatchCallback;
import com.soldelin.tw2.network.EventBatchRequests;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionTutorialCompleteTask;
import com.soldelin.tw2.network.requests.RequestActionTutorialStartTask;
import com.soldelin.tw2.network.requests.RequestSnapshotCharacterGetInfo;
import com.soldelin.tw2.tracking.TW2Tracking;
import com.soldelin.tw2.ui.tutorial.tasks.TutorialTask;
import com.soldelin.tw2.ui.tutorial.tasks.TutorialTaskNull;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

public final class TutorialExecutor
{

	/**
	 * Starts as a TutorialTaskNull, so abortTutorial and nextStep have an object to call before
	 * any real task is started.
	 */
	private TutorialTask currentTask;

	private final FragmentTutorial fragmentTutorial;
	private final List<TutorialTask> tasks;

	public TutorialExecutor(List<TutorialTask> tasks, FragmentTutorial fragmentTutorial)
	{
		currentTask = new TutorialTaskNull(this);
		this.fragmentTutorial = fragmentTutorial;
		this.tasks = tasks;
	}

	public final void startWithTask(final int task, final boolean resetVillageData)
	{
		// With the eight tasks FragmentTutorial adds, any index of 8 or more finishes the tutorial
		// instead of starting a task.
		if (tasks.size() <= task) {
			finishTutorial();
		} else {
			TutorialTask newTask = tasks.get(task);
			// Identity check: restarting the task that is already current sends no request and
			// does not reinitialise it.
			if (currentTask != newTask) {
				currentTask = newTask;

				Otto.getBus().post(new EventBatchRequests(new BatchCallback()
				{
					@Override
					public void onSingleMessageReceived(int index, int count)
					{
					}

					@Override
					public void handleResultMessages(List<Message<?>> messages)
					{
						// Task 0 never resets village data. The reset runs in the callback before
						// initTask is posted.
						if (task > 0 && resetVillageData) {
							fragmentTutorial.resetVillageData();
						}
						fragmentTutorial.getActivity().runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								// Reads currentTask when it runs, so if another startWithTask has
								// switched tasks in between, the newer task is the one
								// initialised.
								currentTask.initTask();
							}
						});
					}
				}, new RequestActionTutorialStartTask()));
			}
		}
	}

	public final void changeInstructorPosition(float x, float y)
	{
		fragmentTutorial.changeInstructorPosition(x, y);
	}

	public final void changeInstructorPosition(PointF aStart)
	{
		fragmentTutorial.changeInstructorPosition(aStart.x, aStart.y);
	}

	public final void flipTutorialGuyToRight()
	{
		fragmentTutorial.flipTutorialGuy(false);
	}

	public final void flipTutorialGuyToLeft()
	{
		fragmentTutorial.flipTutorialGuy(true);
	}

	/**
	 * Will be called when all tutorial tasks are performed. Will deactivate the fragment
	 * and thus, let the player participate again.
	 */
	private void finishTutorial()
	{
		// deactivate only posts its work, so the fragment teardown runs after the tracking event
		// and the bus posts below.
		fragmentTutorial.deactivate();
		TW2Tracking.sendEventTutorial();

		Otto.getBus().post(new RequestSnapshotCharacterGetInfo());
		Otto.getBus().post(new EventGdxDisableUserInput(false));
	}

	public final void abortTutorial()
	{
		currentTask.cleanUp();
	}

	/**
	 * You should only call this method from the UI thread!
	 */
	public final void nextStep()
	{
		// A finished task is cleaned up before the complete-task request goes out. Without an
		// activity, the request is posted directly; otherwise it is posted on the UI thread
		// together with an invalidate of the fragment view's grandparent.
		if (currentTask.isFinished()) {
			// if the current task is finished start the next task.
			currentTask.cleanUp();

			Activity activity = getActivity();
			if (activity == null) {
				Otto.getBus().post(new RequestActionTutorialCompleteTask());
			} else {
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Otto.getBus().post(new RequestActionTutorialCompleteTask());
						View parent = (View) fragmentTutorial.getView().getParent().getParent();
						parent.invalidate();
					}
				});
			}
		} else {
			// Next step.
			getFragmentTutorial().setHighlightSquare();
			currentTask.performNextStep();
		}
	}

	public final PointF getTutorialGuyPosition()
	{
		View tutorialGuy = fragmentTutorial.getTutorialGuy();
		// Example: with the instructor at x=100, y=200 and width 80, the point is (100+80*0.35,
		// 200*1.15) = (128, 230).
		return new PointF(ViewHelper.getX(tutorialGuy) + tutorialGuy.getWidth() * 0.35f, ViewHelper.getY(tutorialGuy) * 1.15f);
	}

	public final Resources getResources() {
		return fragmentTutorial.getResources();
	}

	public final FragmentTutorial getFragmentTutorial()
	{
		return fragmentTutorial;
	}

	public final Activity getActivity()
	{
		return fragmentTutorial.getActivity();
	}

	public final View getHighlight()
	{
		return fragmentTutorial.getHighlight();
	}

	public final SpeechBubble getBubble()
	{
		return fragmentTutorial.getBubble();
	}

	/**
	 * Needed because onCreateView leaves the instructor INVISIBLE.
	 */
	public final void showTutorialGuy()
	{
		fragmentTutorial.getTutorialGuy().setVisibility(View.VISIBLE);
	}
}
