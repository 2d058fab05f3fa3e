package com.soldelin.unity.nativeruntimecore;

/**
 * Receives the events of a {@link NativeObservable} that it is registered with.
 */
public interface NativeObserver {

    void fireEvent(int event_id, Object info);
}
