/*
 * Runs payments one at a time in arrival order. addObject() appends a payment unless it is already
 * present. schedule() makes the list head current when nothing is executing and hands it to the
 * delegate. finishExecutingObject() drops the current entry and schedules the next.
 */
package com.soldelin.androidpayment;

import java.util.ArrayList;
import java.util.List;

public class IGPaymentAbstractQueue {
    private static final String TAG = "IGPaymentAbstractQueue";
    private IGPaymentAbstractQueueDelegate queueDelegate;

    private IGPayment currentExecutingObject;
    /**
     * The executing payment stays in this list until it is finished, so adding it again is
     * ignored. contains() uses equals, which IGPayment does not override, so only the same
     * instance counts as a duplicate.
     */
    private List<IGPayment> scheduledObjects = new ArrayList<>();

    public IGPaymentAbstractQueue(IGPaymentAbstractQueueDelegate queueDelegate) {
        this.queueDelegate = queueDelegate;
    }

    public void addObject(IGPayment object) {
        if (!this.isObjectScheduled(object)) {
            this.scheduledObjects.add(object);
            this.schedule();
        }
    }

    /**
     * The delegate may be called again from inside this method. With no current payment,
     * remove(null) changes nothing and the head is started.
     */
    public void finishExecutingObject() {
        this.scheduledObjects.remove(this.currentExecutingObject);
        this.currentExecutingObject = null;
        this.schedule();
    }

    public IGPayment getCurrentExecutingObject() {
        return currentExecutingObject;
    }

    public boolean isObjectScheduled(IGPayment object) {
        return this.scheduledObjects.contains(object);
    }

    public void schedule() {
        IGPaymentLog.d(TAG, "schedule()");
        if (currentExecutingObject == null && scheduledObjects.size() > 0) {
            currentExecutingObject = scheduledObjects.get(0);
            scheduleNext();
        } else {
            IGPaymentLog.d(TAG, "currentExecutingObject != null");
        }
    }

    public void scheduleNext() {
        IGPaymentLog.d(TAG, "startExecuting()");
        IGPayment object = this.currentExecutingObject;
        if (object == null) {
            IGPaymentLog.d(TAG, "currentExecutingObject == null");
            return;
        }
        this.startExecutingObject(object);
    }

    public void startExecutingObject(IGPayment object) {
        IGPaymentLog.d(TAG, "startExecuting()");
        this.queueDelegate.abstractQueueWantsToStartExecutionOfScheduledObject(object);
    }

    public interface IGPaymentAbstractQueueDelegate {
        public abstract void abstractQueueWantsToStartExecutionOfScheduledObject(IGPayment object);
    }
}
