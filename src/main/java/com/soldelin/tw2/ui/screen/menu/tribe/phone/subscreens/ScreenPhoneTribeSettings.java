/*
 * Opens the tribe settings on phones by returning a new ScreenContentTribeSettings built from the
 * activity, list view and button bar controller passed in, ignoring the screen parameter.
 * afterOnCreateView only runs the base setup and sets no title.
 */
package com.soldelin.tw2.ui.screen.menu.tribe.phone.subscreens;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.ui.screen.AbstractScreenContent;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;
import com.soldelin.tw2.ui.screen.ScreenForScreenContent;
import com.soldelin.tw2.ui.screen.menu.tribe.screencontens.ScreenContentTribeSettings;

@Otto.UIThread
public class ScreenPhoneTribeSettings extends ScreenForScreenContent
{

	@Override
	public AbstractScreenContent createScreenContent(final Activity pActivity, final ExpandableListView pListView, final ControllerScreenButtonBar pButtonBarController, final Object pScreenParameter)
	{
		return new ScreenContentTribeSettings(pActivity, pListView, pButtonBarController);
	}

	@Override
	protected void afterOnCreateView(final View view)
	{
		super.afterOnCreateView(view);
	}
}
