package com.obnevia.core.observer;

import java.util.ArrayList;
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
     * Iterates over a copy taken under the set's lock, so observers may be added or removed
     * meanwhile, from any thread; those take effect from the next notification.
     */
    public void notifyObservers(ObservedType data) {
        for (Observer<ObservedType> obs : new ArrayList<Observer<ObservedType>>(observers))
            obs.onEvent(data);
    }
}
