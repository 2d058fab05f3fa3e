/*
 * Keeps, per event key, a list of observers and optional per-observer filters, and delivers an
 * event with its payload to each registered observer whose filters all accept that payload.
 * addTarget and removeTarget maintain the observers map, while addFilter and removeFilter maintain
 * a two-level filters map keyed by event and then by observer. fireEvent finds the event's
 * observers, and fireEventToAllTargets asks shouldFireEvent before each call. Filters and targets
 * are independent, so a filter added for an observer that is not registered has no effect until
 * that observer is registered for the same event.
 */
package com.soldelin.androidpayment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class IGPaymentObservable<T, X> {

    /**
     * Observers per event; removeTarget deletes an event's key once its last observer is removed.
     */
    private ConcurrentHashMap<T, List<IGPaymentObserver>> observers;
    /**
     * Filters per event, then per observer; an observer with no entry here receives every payload
     * for that event.
     */
    private ConcurrentHashMap<T, ConcurrentHashMap<IGPaymentObserver, List<IGPaymentObserverFilter>>> filters;

    public interface IGPaymentObserver<T, X> {
        public void fireEvent(T event, X payload);
    }

    public IGPaymentObservable() {
        observers = new ConcurrentHashMap<T, List<IGPaymentObserver>>();
        filters = new ConcurrentHashMap<T, ConcurrentHashMap<IGPaymentObserver, List<IGPaymentObserverFilter>>>();
    }

    private void fireEventToAllTargets(T event, List<IGPaymentObserver> targets, X payload) {
        // Iterates over a copy, so an observer may add or remove targets from inside its callback
        // without disturbing this loop.
        for (IGPaymentObserver target : new ArrayList<IGPaymentObserver>(targets)) {
            if (!shouldFireEvent(target, event, payload)) {
                continue;
            }
            target.fireEvent(event, payload);
        }
    }

    public void addFilter(IGPaymentObserver target, T event, IGPaymentObserverFilter filter) {
        // The per-event map and per-observer list are created on first use; filters accumulate and
        // duplicates are kept, so the same filter added twice is checked twice.
        ConcurrentHashMap<IGPaymentObserver, List<IGPaymentObserverFilter>> targets = filters.get(event);
        if (targets == null) {
            targets = new ConcurrentHashMap<IGPaymentObserver, List<IGPaymentObserverFilter>>();
            filters.put(event, targets);
        }
        List<IGPaymentObserverFilter> observerFilters = targets.get(target);
        if (observerFilters == null) {
            observerFilters = new ArrayList<IGPaymentObserverFilter>();
            targets.put(target, observerFilters);
        }
        observerFilters.add(filter);
    }

    public void addTarget(IGPaymentObserver target, T event) {
        List<IGPaymentObserver> targets = observers.get(event);
        if (targets == null) {
            // A new list is stored by the put below; an observer is registered at most once per
            // event.
            targets = new ArrayList<IGPaymentObserver>();
        }
        if (!targets.contains(target)) {
            targets.add(target);
        }
        observers.put(event, targets);
    }

    public void fireEvent(T event) {
        fireEvent(event, null);
    }

    public void removeFilter(IGPaymentObserver target, T event, IGPaymentObserverFilter filter) {
        // Missing event or observer entries make this a no-op; emptied lists stay in place, and
        // shouldFireEvent then finds no filter to reject and returns true.
        ConcurrentHashMap<IGPaymentObserver, List<IGPaymentObserverFilter>> targets = filters.get(event);
        if (targets == null) {
            return;
        }
        List<IGPaymentObserverFilter> observerFilters = targets.get(target);
        if (observerFilters == null) {
            return;
        }
        observerFilters.remove(filter);
    }

    public void removeTarget(IGPaymentObserver target, T event) {
        List<IGPaymentObserver> targets = observers.get(event);
        if (targets == null) {
            return;
        }
        targets.remove(target);
        if (targets.size() > 0) {
            observers.put(event, targets);
        }
        else {
            observers.remove(event);
        }
    }

    /**
     * With no filters for this event and observer pair the result is true; otherwise every filter
     * must accept, and the first rejection returns false, e.g. filters [accepts, rejects, accepts]
     * give false without checking the third.
     */
    public boolean shouldFireEvent(IGPaymentObserver target, T event, X payload) {
        ConcurrentHashMap<IGPaymentObserver, List<IGPaymentObserverFilter>> targets = filters.get(event);
        if (targets == null) {
            return true;
        }
        List<IGPaymentObserverFilter> observerFilters = targets.get(target);
        if (observerFilters == null) {
            return true;
        }
        for (IGPaymentObserverFilter observerFilter : observerFilters) {
            if (!observerFilter.isValid(payload)) {
                return false;
            }
        }
        return true;
    }

    public void fireEvent(T event, X payload) {
        // Keys are matched by reference rather than equals, which for enum events such as
        // IGPaymentEvent is the same; an event with no registered observers is dropped.
        for (T eventRegistered : observers.keySet()) {
            if (eventRegistered != event) {
                continue;
            }
            fireEventToAllTargets(event, observers.get(eventRegistered), payload);
        }
    }

}
