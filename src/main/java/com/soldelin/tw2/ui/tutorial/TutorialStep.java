package com.soldelin.tw2.ui.tutorial;

import com.soldelin.tw2.ui.listviewelements.ListViewElement;

import java.util.List;

/**
 * One step of a tutorial task: the elements that the speech bubble shows while the step runs.
 */
public class TutorialStep
{
	private final List<ListViewElement> content;

	public TutorialStep(List<ListViewElement> content)
	{
		this.content = content;
	}

	public List<ListViewElement> getContent()
	{
		return content;
	}
}
