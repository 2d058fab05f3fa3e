/*
 * Drives two repeating timers on an Android Handler: one posts EventTimeElapsed to the Otto bus
 * every 500 ms, the other posts EventTimeoutTick every 1000 ms. The constructor stores the newest
 * instance for the static get() and registers it on the bus. It creates the Handler without a
 * looper argument, so it must run on a thread that has a looper. Bus events restart or stop only
 * the elapsed-time loop. The timeout loop is controlled solely through resumeTimeoutEvent and
 * pauseTimeoutEvent.
 */
package com.soldelin.tw2.timing;

import android.os.Handler;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.state.EventTimeoutTick;
import com.soldelin.tw2.events.state.EventVillageChangeVisibility;
import com.soldelin.tw2.events.state.EventVillageSelectionChanged;
import com.soldelin.tw2.events.ui.EventTimeElapsed;
import com.soldelin.tw2.events.ui.screens.EventOpenScreenFinished;
import com.squareup.otto.Subscribe;

public class TimeGlobalTick {
	private static final String TAG = TimeGlobalTick.class.getSimpleName();
	public static final int INTERVAL_TIME_MS = 500;
	public static final int INTERVAL_TIMEOUT_TICK = 1000;
	private static TimeGlobalTick theTick;

	/**
	 * Reschedules itself after every post, so a single post keeps a 500 ms loop alive until
	 * removeCallbacks cancels it.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			postEventTimeElapsed();
			handler.postDelayed(this, INTERVAL_TIME_MS);
		}
	};

	/**
	 * Uses the same self-rescheduling scheme at 1000 ms; each resumeTimeoutEvent call without a
	 * pause in between queues one more such loop.
	 */
	private Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			Otto.getBus().post(new EventTimeoutTick());
			handler.postDelayed(this, INTERVAL_TIMEOUT_TICK);
		}
	};

	private Handler handler;

	public TimeGlobalTick() {
		this.handler = new Handler();
		theTick = this;
		Otto.getBus().register(this);
	}

	public static TimeGlobalTick get() {
		return theTick;
	}

	public void resume() {
		TW2Log.i(TAG, "resume");
		tickNow();
	}

	public void pause() {
		TW2Log.i(TAG, "pause");
		handler.removeCallbacks(runnable);
	}

	public void resumeTimeoutEvent() {
		handler.post(timeoutRunnable);
	}

	public void pauseTimeoutEvent() {
		handler.removeCallbacks(timeoutRunnable);
	}

	/**
	 * Removing pending runs first keeps exactly one elapsed-time loop running, so repeated calls
	 * give an immediate tick rather than extra loops.
	 */
	private void tickNow() {
		handler.removeCallbacks(runnable);
		handler.post(runnable);
	}

	protected void postEventTimeElapsed() {
		Otto.getBus().post(new EventTimeElapsed());
	}

	@Subscribe
	public void apply(EventVillageChangeVisibility event) {
		if (event.isVillageVisible()) {
			tickNow();
		}
	}

	@Subscribe
	public void apply(EventOpenScreenFinished event) {
		tickNow();
	}

	/**
	 * Ticking stays stopped after a selection change until the backend delivers data for the newly
	 * selected village, which triggers resume below.
	 */
	@Subscribe
	public void apply(EventVillageSelectionChanged event) {
		pause();
	}

	@Subscribe
	public void apply(EventSelectedVillageDataChangedFromBackend event) {
		resume();
	}

}
