package com.soldelin.tw2.events.state;

/**
 * The flag is fixed at construction, so every receiver of one event sees the same logout mode.
 */
public class EventLogout {

    private boolean completeLogout;

    /**
     * Event will be sent if a logout is to be triggered.
     *
     * @param completeLogout Determines whether the app should be exited (true) or some basic entry layout
     *                       should be displayed.
     */
    public EventLogout(boolean completeLogout) {
        this.completeLogout = completeLogout;
    }

    public boolean isCompleteLogout() {
        return completeLogout;
    }
}
