package com.soldelin.tw2;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The game's event bus. Events may be posted from any thread (socket, downloads, game logic).
 * Subscribers whose class carries {@link UIThread} get their events on the main looper; all other
 * subscribers get them on the posting thread.
 */
public final class Otto {

	/**
	 * Marks a subscriber class whose handlers touch views and so must run on the main thread.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface UIThread {
	}

	private static Bus bus;

	private Otto() {
	}

	public static synchronized Bus getBus() {
		if (bus == null) {
			bus = new SplitBus();
		}
		return bus;
	}

	/**
	 * Holds the {@link UIThread} subscribers on a second bus, which gets each event on the main
	 * looper.
	 */
	private static final class SplitBus extends Bus {
		private final Bus uiBus = new Bus(ThreadEnforcer.ANY, "ui");
		private final Handler mainHandler = new Handler(Looper.getMainLooper());

		SplitBus() {
			super(ThreadEnforcer.ANY);
		}

		private static boolean isUiSubscriber(Object object) {
			return object.getClass().isAnnotationPresent(UIThread.class);
		}

		@Override
		public void register(Object object) {
			if (isUiSubscriber(object)) {
				uiBus.register(object);
			} else {
				super.register(object);
			}
		}

		@Override
		public void unregister(Object object) {
			if (isUiSubscriber(object)) {
				uiBus.unregister(object);
			} else {
				super.unregister(object);
			}
		}

		@Override
		public void post(final Object event) {
			super.post(event);
			if (Looper.myLooper() == Looper.getMainLooper()) {
				uiBus.post(event);
			} else {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						uiBus.post(event);
					}
				});
			}
		}
	}
}
