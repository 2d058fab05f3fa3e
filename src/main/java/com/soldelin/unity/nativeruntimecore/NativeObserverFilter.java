/*
 * Predicate deciding whether an observer receives an event's info.
 */
package com.soldelin.unity.nativeruntimecore;

public abstract class NativeObserverFilter {

    abstract public boolean isValid(Object info);
}
