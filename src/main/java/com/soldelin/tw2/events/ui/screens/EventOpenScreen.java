/*
 * Open-window event for a screen that adds a closeExistingScreens flag, read through
 * isCloseExistingScreens, to the screen class and parameter held by EventOpenWindow.
 */
package com.soldelin.tw2.events.ui.screens;

import com.soldelin.tw2.ui.screen.Screen;

public class EventOpenScreen extends EventOpenWindow {
    /**
     * Defaults to true. Only the two constructors that take a boolean can set it to false.
     */
    private boolean closeExistingScreens = true;

    public EventOpenScreen(Class<? extends Screen> targetScreen) {
        super(targetScreen, null);
    }

    public <T> EventOpenScreen (Class<? extends Screen<T>> targetScreen, T screenParameter) {
        super(targetScreen, screenParameter);
    }

	public <T> EventOpenScreen(Class<? extends Screen<T>> targetScreen, T screenParameter, boolean closeExistingScreens) {
		super(targetScreen, screenParameter);
		this.closeExistingScreens = closeExistingScreens;
	}

	/**
	 * Raw-class variant for screens without a parameter; the parameter passed up is null.
	 */
	public  EventOpenScreen(Class<? extends Screen> targetScreen, boolean closeExistingScreens) {
		super(targetScreen, null);
		this.closeExistingScreens = closeExistingScreens;
	}

    public boolean isCloseExistingScreens() {
        return closeExistingScreens;
    }
}
