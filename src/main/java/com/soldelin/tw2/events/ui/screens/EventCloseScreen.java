/*
 * Event asking for screens to be closed, with a force flag and either a close-all flag or one
 * specific screen class. The constructors chain, so the no-argument form means not forced and not
 * close-all, with no screen class.
 */
package com.soldelin.tw2.events.ui.screens;

import com.soldelin.tw2.ui.screen.Screen;

public class EventCloseScreen {
	
	private final boolean force;
	private final boolean closeAll;
	
	private final Class<? extends Screen> screen;
	
	public EventCloseScreen() {
		this(false);
	}
	
	public EventCloseScreen(boolean force) {
		this(force, false);
	}

    /**
     * This constructor always leaves closeAll false. The boolean pair constructor always leaves
     * screen null.
     */
    public EventCloseScreen(boolean force, Class<? extends Screen> screenToClose) {
        this.force = force;
        this.closeAll = false;
        this.screen = screenToClose;
    }

	public EventCloseScreen(boolean force, boolean closeAll) {		
		this.force = force;
		this.closeAll = closeAll;
		this.screen = null;
	}
	
	public boolean isForce() {
		return force;
	}

	public boolean isCloseAll() {
		return closeAll;
	}
	
	public Class<? extends Screen> getScreen() {
		return screen;
	}
}
