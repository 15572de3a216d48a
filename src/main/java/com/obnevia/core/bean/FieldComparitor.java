/*
 * Orders reflected fields by their names alone, in String order, so two fields with the same name
 * compare as equal.
 */
package com.obnevia.core.bean;

import java.lang.reflect.Field;
import java.util.Comparator;

public class FieldComparitor implements Comparator<Field> {
    @Override
    public int compare(Field f1, Field f2) {
        return f1.getName().compareTo(f2.getName());
    }
}
