/*
 * Open-window event for a popup, passing the target screen class and its parameter up to
 * EventOpenWindow; the parameter is null when omitted.
 */
package com.soldelin.tw2.events.ui.screens;

import com.soldelin.tw2.ui.screen.Screen;

public class EventOpenPopup extends EventOpenWindow {
	public EventOpenPopup(Class<? extends Screen> targetScreen) {
		super(targetScreen, null);
	}

	public <T> EventOpenPopup(Class<? extends Screen<T>> targetScreen, T screenParameter) {
		super(targetScreen, screenParameter);
	}
}
