/*
 * Checks how the bus delivers one posted event to two subscribers. The plain subscriber is called
 * at once on the posting thread. The subscriber whose class carries Otto.UIThread is called only
 * when the main looper runs. Both are unregistered at the end so they hear nothing posted later.
 */
package com.soldelin.tw2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Looper;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OttoTest {

	static class Subscriber {
		/**
		 * Volatile, so a write made on the poster's or the main thread is seen by the test thread.
		 */
		volatile Thread thread;

		@Subscribe
		public void on(String event) {
			thread = Thread.currentThread();
		}
	}

	@Otto.UIThread
	static class UiSubscriber extends Subscriber {
		@Subscribe
		@Override
		public void on(String event) {
			super.on(event);
		}
	}

	@Test
	public void postFromAnyThreadReachesUiSubscribersOnTheMainLooper() throws Exception {
		Subscriber plain = new Subscriber();
		UiSubscriber ui = new UiSubscriber();
		Otto.getBus().register(plain);
		Otto.getBus().register(ui);

		Thread poster = new Thread(new Runnable() {
			@Override
			public void run() {
				Otto.getBus().post("tick");
			}
		});
		poster.start();
		// After the join, post has returned, so the plain subscriber's write is visible.
		poster.join();

		assertSame(poster, plain.thread);
		// The UI delivery is still waiting in the main looper's queue until idle runs it.
		assertNull(ui.thread);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Looper.getMainLooper().getThread(), ui.thread);

		Otto.getBus().unregister(plain);
		Otto.getBus().unregister(ui);
	}
}
