/*
 * Screen built from a popup layout with its note, image and description hidden, leaving a list of
 * one info text and one edit field. The field's watcher and the confirm handler both apply
 * isValidName, so the button follows the edited text and a tap still checks the name again.
 * initParam must supply the Parameter before a confirm tap, since the handler calls its listener.
 */
package com.soldelin.tw2.ui.tutorial.tasks;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.PreferencesLogin;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationChooseName;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.listviewelements.LVEEditText;
import com.soldelin.tw2.ui.listviewelements.LVETextViewMultiLine;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The tutorial's popup that asks a guest for a player name, prefilled with the name the server
 * gave. Confirm takes 3 to 42 characters; it sends the name to the server, which names the
 * guest's player so, closes the popup and runs the parameter's listener. The popup cannot be
 * closed otherwise, since the tutorial waits for it.
 */
public class ScreenPopupEnterPlayerName extends Screen<ScreenPopupEnterPlayerName.Parameter>
{
	public static class Parameter
	{
		/**
		 * Runs after the name request and the close event are posted, with the tapped button as
		 * its view.
		 */
		private final View.OnClickListener onConfirm;

		public Parameter(View.OnClickListener onConfirm)
		{
			this.onConfirm = onConfirm;
		}
	}

	private Parameter parameter;
	private LVEEditText nameText;
	private UIComponentButton confirmButton;

	@Override
	public void initParam(Parameter parameter)
	{
		this.parameter = parameter;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.screen_container_popup_info;
	}

	@Override
	protected void afterOnCreateView(View root)
	{
		setScreenTitle(TW2Utilities.getString(R.string.tutorial__enter_player_name_mobile));
		TW2Utilities.addScreenPaperBackground(((ViewGroup) root).getChildAt(0), true);
		findViewById(R.id.note).setVisibility(View.GONE);
		findViewById(R.id.image).setVisibility(View.GONE);
		findViewById(R.id.description).setVisibility(View.GONE);

		// Prefilled with the stored player name. The watcher's afterTextChanged writes to
		// confirmButton, which createButtonBar sets, so that must have run before the first edit.
		nameText = new LVEEditText(-1, PreferencesLogin.getPlayer(), false, new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				confirmButton.setEnabled(isValidName(s.toString()));
			}
		});
		List<ListViewElement> content = new ArrayList<>();
		content.add(new LVETextViewMultiLine(R.string.tutorial__enter_player_name_info_mobile));
		content.add(nameText);
		new GroupListManagerView(getActivity(), (UIContainerListView) root.findViewById(R.id.listview), content);
	}

	@Override
	protected void createButtonBar(ViewGroup buttonBarContainer)
	{
		View buttonBar = LayoutInflater.from(getActivity()).inflate(R.layout.screen_composition_button_bar_one_button, buttonBarContainer, true);
		confirmButton = (UIComponentButton) buttonBar.findViewById(R.id.button1);
		confirmButton.setButton(UIComponentButton.ButtonType.POSITIVE);
		confirmButton.setText(R.string.tutorial__enter_player_name_mobile);
		// Starts in line with the prefilled name, since the watcher fires only on edits.
		confirmButton.setEnabled(isValidName(PreferencesLogin.getPlayer()));
		// The tutorial, which locks the buttons made while it runs, waits for this one.
		confirmButton.setTutorialEnabled(true);
		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Checked again because the enabled state reflects only the last edit; the server
				// gets the trimmed name, e.g. "  abc  " is sent as "abc".
				if (isValidName(nameText.getText())) {
					Otto.getBus().post(new RequestActionAuthenticationChooseName(nameText.getText().trim()));
					Otto.getBus().post(new EventCloseScreen(true));
					parameter.onConfirm.onClick(v);
				}
			}
		});
		getControllerScreenButtonBar().showButtonBar();
	}

	@Override
	public boolean closeVeto()
	{
		// Returning true keeps the screen open on any close request that consults this veto.
		return true;
	}

	private static boolean isValidName(String name)
	{
		// Counts trimmed characters, so blanks at the ends don't count: " ab " has 2 and fails, 3
		// to 42 pass, and null counts as 0 and fails.
		int length = name == null ? 0 : name.trim().length();
		return length >= 3 && length <= 42;
	}
}
