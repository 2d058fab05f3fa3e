package com.soldelin.tw2.ui.tutorial.tasks;

import com.soldelin.tw2.ui.tutorial.TutorialExecutor;

/**
 * The executor's task before the first real one: it has no steps, shows nothing and never
 * finishes, so no step or completion is sent for it.
 */
public class TutorialTaskNull extends TutorialTask
{
	public TutorialTaskNull(TutorialExecutor executor)
	{
		super(-1, executor);
	}

	@Override
	public void init()
	{
	}

	@Override
	public void performNextStep()
	{
	}

	@Override
	public boolean isFinished()
	{
		return false;
	}
}
