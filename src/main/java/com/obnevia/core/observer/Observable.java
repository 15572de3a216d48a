package com.obnevia.core.observer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Observable<ObservedType> {
    /**
     * The set drops duplicate observers, and null is rejected on both add and remove.
     */
    private Set<Observer<ObservedType>> observers = Collections.synchronizedSet(new HashSet<Observer<ObservedType>>());

    public boolean addObserver(Observer<ObservedType> obs) {
        if (obs != null) {
            return observers.add(obs);
        } else
            return false;
    }

    public boolean removeObserver(Observer<ObservedType> obs) {
        if (obs != null) {
            return observers.remove(obs);
        } else {
            return false;
        }
    }

    /**
     * An observer must not add or remove observers from inside onEvent, because the HashSet
     * iterator is fail-fast.
     */
    public void notifyObservers(ObservedType data) {
        for (Observer<ObservedType> obs : observers)
            obs.onEvent(data);
    }
}
