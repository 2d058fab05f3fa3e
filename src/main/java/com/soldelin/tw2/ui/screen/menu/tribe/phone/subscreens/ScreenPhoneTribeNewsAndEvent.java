/*
 * Opens the tribe news and events content on phones by creating a ScreenContentNewsAndEvent when
 * the base screen asks for it. afterOnCreateView adds nothing to the base setup, and no title is
 * set here.
 */
package com.soldelin.tw2.ui.screen.menu.tribe.phone.subscreens;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.ui.screen.AbstractScreenContent;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;
import com.soldelin.tw2.ui.screen.ScreenForScreenContent;
import com.soldelin.tw2.ui.screen.menu.tribe.screencontens.newsandevents.ScreenContentNewsAndEvent;

@Otto.UIThread
public class ScreenPhoneTribeNewsAndEvent extends ScreenForScreenContent
{

	@Override
	public AbstractScreenContent createScreenContent(final Activity pActivity, final ExpandableListView pListView, final ControllerScreenButtonBar pButtonBarController, final Object pScreenParameter)
	{
		// Only pListView is taken from the arguments; the activity and the button bar controller
		// come from this fragment's own getters.
		return new ScreenContentNewsAndEvent(this.getActivity(), pListView, this.getControllerScreenButtonBar());
	}

	@Override
	protected void afterOnCreateView(final View view)
	{
		super.afterOnCreateView(view);
	}
}
