/*
 * Callback that Observable.notifyObservers invokes with each notified value.
 */
package com.obnevia.core.observer;

public interface Observer<ObservedType> {
    public void onEvent(ObservedType obs);
}
