/*
 * Checks that a filter added for one observer and event id screens only that observer's events:
 * both recorders watch event 7, only the filtered one rejects "crowns", and event 8 reaches
 * neither.
 */
package com.soldelin.unity.nativeruntimecore;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NativeObservableTest {

	private static final class Recorder implements NativeObserver {
		final List<Object> received = new ArrayList<>();

		@Override
		public void fireEvent(int event_id, Object info) {
			// Records each event as "id:info", so one list comparison checks both the event id and
			// its info.
			received.add(event_id + ":" + info);
		}
	}

	@Test
	public void filterLetsEventsThroughToItsObserverOnly() {
		NativeObservable observable = new NativeObservable();
		Recorder open = new Recorder();
		Recorder filtered = new Recorder();
		observable.addTarget(open, 7);
		observable.addTarget(filtered, 7);
		observable.addFilter(filtered, 7, new NativeObserverFilter() {
			@Override
			public boolean isValid(Object info) {
				return "coins".equals(info);
			}
		});

		observable.fireEvent(7, "coins");
		observable.fireEvent(7, "crowns");
		observable.fireEvent(8, "coins");

		assertEquals(java.util.Arrays.asList("7:coins", "7:crowns"), open.received);
		assertEquals(java.util.Arrays.asList("7:coins"), filtered.received);
	}
}
