package com.soldelin.tw2.ui.tutorial.lisviewelements;

import android.view.View;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.listviewelements.table.managers.LVESingleButton;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.tutorial.TutorialExecutor;

/**
 * The button of a step that the player only reads: a tap moves the tutorial on.
 */
public class LVETutorialNextStepButton extends LVESingleButton
{
	public LVETutorialNextStepButton(TutorialExecutor executor)
	{
		this(executor, TW2Utilities.getString(R.string.tutorial__next_step));
	}

	public LVETutorialNextStepButton(final TutorialExecutor executor, String label)
	{
		super(UIComponentButton.ButtonType.TUTORIAL, label, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A second tap on the same button would skip the next step.
				v.setEnabled(false);
				executor.nextStep();
			}
		});
		setTutorialEnabled();
	}
}
