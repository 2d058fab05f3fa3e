package com.soldelin.tw2.ui.screen.village.rallypoint;

import android.text.Editable;
import android.text.TextWatcher;

import com.soldelin.tw2.ui.screen.component.UIComponentButton;

/**
 * Keeps a button enabled only while a name is entered: spaces alone are no name.
 */
public class TextWatcherPresetNameLength implements TextWatcher {

	private final UIComponentButton buttonToDisable;

	public TextWatcherPresetNameLength(UIComponentButton buttonToDisable) {
		this.buttonToDisable = buttonToDisable;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		buttonToDisable.setEnabled(s.toString().trim().length() > 0);
	}
}
