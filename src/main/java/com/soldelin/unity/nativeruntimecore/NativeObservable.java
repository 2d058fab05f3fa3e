/*
 * Keeps, for each integer event id, a list of observers and separate per-observer filter lists,
 * and delivers events only to observers whose filters all accept the payload. addTarget and
 * removeTarget manage registration, while addFilter and removeFilter manage filters independently.
 * A filter added for an observer that is not a target has no effect until that observer is added.
 * fireEvent finds the id's list, and fireEventToAllTargets asks shouldFireEvent about each
 * observer before calling it.
 */
package com.soldelin.unity.nativeruntimecore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class NativeObservable {

    /**
     * Maps event id to observers in registration order; addTarget keeps duplicates out and
     * removeTarget drops empty lists.
     */
    private ConcurrentHashMap<Integer, List<NativeObserver>> observers = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Integer, ConcurrentHashMap<NativeObserver, List<NativeObserverFilter>>> filters = new ConcurrentHashMap<>();

    private void fireEventToAllTargets(int event_id, List<NativeObserver> observers, Object info) {
        // Iterates over a copy so observers that add or remove targets while handling the event do
        // not modify the list being looped over.
        for(NativeObserver observer : new ArrayList<>(observers)) {
            if(shouldFireEvent(observer, event_id, info)) {
                observer.fireEvent(event_id, info);
            }
        }
    }

    public void addFilter(NativeObserver observer, Integer event_id, NativeObserverFilter filter) {
        ConcurrentHashMap<NativeObserver, List<NativeObserverFilter>> filters_per_event = filters.get(event_id);

        if(filters_per_event == null) {
            filters_per_event = new ConcurrentHashMap<>();
            filters.put(event_id, filters_per_event);
        }

        List<NativeObserverFilter> observer_filters = filters_per_event.get(observer);

        if(observer_filters == null) {
            observer_filters = new ArrayList<>();
            filters_per_event.put(observer, observer_filters);
        }

        // The same filter can be added twice, and removeFilter then removes only one occurrence
        // per call.
        observer_filters.add(filter);
    }

    public void addTarget(NativeObserver observer, Integer event_id) {
        List<NativeObserver> observers_per_event = observers.get(event_id);

        if(observers_per_event == null) {
            observers_per_event = new ArrayList<>();
        }

        if(!observers_per_event.contains(observer)) {
            observers_per_event.add(observer);
        }

        observers.put(event_id, observers_per_event);
    }

    /**
     * Filters of the targeted observers receive null as the info.
     */
    public void fireEvent(int event_id) { fireEvent(event_id, null); }

    public void removeFilter(NativeObserver observer, Integer event_id, NativeObserverFilter filter) {
        ConcurrentHashMap<NativeObserver, List<NativeObserverFilter>> filters_per_event = filters.get(event_id);

        if(filters_per_event == null) {
            return;
        }

        List<NativeObserverFilter> observer_filters = filters_per_event.get(observer);

        if(observer_filters == null) {
            return;
        }

        observer_filters.remove(filter);
    }

    public void removeTarget(NativeObserver observer, Integer event_id) {
        List<NativeObserver> observers_per_event = observers.get(event_id);

        if(observers_per_event != null) {
            observers_per_event.remove(observer);

            // Dropping the empty list removes the key, so a later fireEvent for this id finds no
            // entry to scan.
            if(observers_per_event.size() > 0) {
                observers.put(event_id, observers_per_event);
            }
            else {
                observers.remove(event_id);
            }
        }
    }

    /**
     * Filters combine as AND: with no filter map for the event or no list for the observer it
     * returns true, otherwise the first filter whose isValid returns false stops the check and
     * returns false.
     */
    public boolean shouldFireEvent(NativeObserver observer, int event_id, Object info) {
        ConcurrentHashMap<NativeObserver, List<NativeObserverFilter>> filters_per_event = filters.get(event_id);

        if(filters_per_event == null) {
            return true;
        }

        List<NativeObserverFilter> observer_filters = filters_per_event.get(observer);

        if(observer_filters == null) {
            return true;
        }

        for(NativeObserverFilter filter : observer_filters) {
            if(!filter.isValid(info)) {
                return false;
            }
        }

        return true;

    }

    public void fireEvent(int event_id, Object info) {
        // Keys are unique, so at most one entry matches and each observer list receives the event
        // once.
        for(int id : observers.keySet()) {
            if(id == event_id) {
                fireEventToAllTargets(event_id, observers.get(id), info);
            }
        }
    }

}
