/*
 * Orders reflected methods by their names alone, so overloads sharing a name compare as equal and
 * parameter types play no part.
 */
package com.obnevia.core.bean;

import java.lang.reflect.Method;
import java.util.Comparator;

public class MethodComparitor implements Comparator<Method> {
    @Override
    public int compare(Method m1, Method m2) {
        return m1.getName().compareTo(m2.getName());
    }
}
