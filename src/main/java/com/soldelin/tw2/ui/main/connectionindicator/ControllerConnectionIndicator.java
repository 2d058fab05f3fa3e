/*
 * Drives the visibility of a connection indicator view from three bus events. A delayed-request
 * event flashes it for half a second, a successful request hides it, and a disconnect shows it
 * until the next success. Each change is posted to the view so it runs on the view's thread,
 * whichever thread delivers the event.
 */
package com.soldelin.tw2.ui.main.connectionindicator;

import android.view.View;

import com.soldelin.tw2.network.DataAccess;
import com.squareup.otto.Subscribe;

public class ControllerConnectionIndicator {

    private View connectionIndicator;

    /**
     * Kept as one shared instance so onDisconnected can cancel a hide still queued by onDelayed.
     * INVISIBLE keeps the indicator's layout space, unlike the GONE used on success.
     */
    private final Runnable hideIndicator = new Runnable() {
        @Override
        public void run() {
            ControllerConnectionIndicator.this.connectionIndicator.setVisibility(View.INVISIBLE);
        }
    };

    public ControllerConnectionIndicator(View connectionIndicator) {
        this.connectionIndicator = connectionIndicator;
    }

    @Subscribe
    public void onDelayed(DataAccess.EventNotifyDelayedRequests event) {
        this.connectionIndicator.post(new Runnable() {
            @Override
            public void run() {
                ControllerConnectionIndicator.this.connectionIndicator.setVisibility(View.VISIBLE);
            }
        });
        // The hide is queued after the show, so the indicator appears and then disappears 500 ms
        // later. Each delay event queues its own hide.
        this.connectionIndicator.postDelayed(hideIndicator, 500);

    }

    @Subscribe
    public void onConnected(DataAccess.EventNotifyRequestOK notify) {
        if(connectionIndicator != null) {
            this.connectionIndicator.post(new Runnable() {
                @Override
                public void run() {
                    ControllerConnectionIndicator.this.connectionIndicator.setVisibility(View.GONE);
                }
            });
        }
    }

    @Subscribe
    public void onDisconnected(DataAccess.EventNotifyDisconnect notify) {
        if(connectionIndicator != null) {
            // Cancels any hide still pending from onDelayed, which would otherwise blank the
            // indicator within 500 ms of a disconnect.
            this.connectionIndicator.removeCallbacks(hideIndicator);
            this.connectionIndicator.post(new Runnable() {
                @Override
                public void run() {
                    ControllerConnectionIndicator.this.connectionIndicator.setVisibility(View.VISIBLE);
                }
            });
        }
    }

}
