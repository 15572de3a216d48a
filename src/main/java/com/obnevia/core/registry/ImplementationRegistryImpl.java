/*
 * Indexes registered objects in weakly referencing, sorted lists, keyed by each superclass, each
 * interface BeanUtils reports and each class annotation type. register adds the object to every
 * matching list, and any list is created on first request. Each getter returns the same live list
 * for a given key, so later registrations appear in lists already handed out. The lists hold items
 * only weakly, so registering does not keep an object alive.
 */
package com.obnevia.core.registry;

import com.obnevia.core.bean.BeanUtils;
import com.obnevia.core.property.PropertyManager;

import java.lang.annotation.Annotation;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.collections.comparators.ComparableComparator;
import org.apache.log4j.Logger;

/**
 * Classes can register to get registered under the following:
 * <ol>
 * <li>All super classes ({@link #getListByClass(Class)})</li>
 * <li>All interfaces including sub-interfaces ( {@link #getSet(Class)} {@link #getList(Class)})</li>
 * <li>All Annotations ( {@link #getAnnoList(Class)})</li>
 * <li>Any superinterface ( {@link #getList(Class)})</li>
 * </ol>
 * 
 */
@Singleton
public class ImplementationRegistryImpl implements ImplementationRegistry {
	Map<Class, ImplementationList> sorted = new HashMap<Class, ImplementationList>();
	Map<Class, ImplementationList> byAnno = new HashMap<Class, ImplementationList>();
	Map<Class, ImplementationList> byClass = new HashMap<Class, ImplementationList>();

	Logger logger = Logger.getLogger(getClass());

	@Inject
	PropertyManager propertyMan;

	@Inject
	public ImplementationRegistryImpl() {
	}

	private Comparator comparitor = new Comparator<Object>() {
		public int compare(Object o1, Object o2) {
			Integer i1 = getOrder(o1);
			Integer i2 = getOrder(o2);
			return i1.compareTo(i2);
		}

		public int getOrder(Object o) {
			Ordered anno = o.getClass().getAnnotation(Ordered.class);
			return anno == null ? 0 : anno.value();
		}

	};

	public synchronized void register(Object o) {
		Class<? extends Object> c = o.getClass();
		logger.info("Registering " + c.getSimpleName());
		Class[] theInterfaces = BeanUtils.getAllInterfaces(c);

		// Object itself is skipped, so no list gathers every registered object.
		for (Class<? extends Object> p = c; p != null && p != Object.class; p = p.getSuperclass()) {
			ImplementationList byClass = getListByClass(p);
			byClass.add(o);
		}

		for (Class theInterface : theInterfaces) {
			ImplementationList byInterface = getList(theInterface);
			byInterface.add(o);
		}
		for (Annotation anno : BeanUtils.getClassAnnotations(o.getClass())) {
			ImplementationList byAnnotation = this.getAnnoList(anno.annotationType());
			byAnnotation.add(o);
		}
	}

	public synchronized ImplementationList getAnnoList(Class anno) {
		ImplementationList list = byAnno.get(anno);
		if (list == null) {
			list = new WeakList<Object>(comparitor);
			byAnno.put(anno, list);
		}
		return list;
	}

	public synchronized <T> ImplementationList<T> getList(Class<T> theInterface) {
		ImplementationList s = sorted.get(theInterface);
		if (s == null) {
			// Interfaces extending Comparable sort their members with compareTo instead of by
			// Ordered.
			if (Comparable.class.isAssignableFrom(theInterface)) {
				s = new WeakList<T>(new ComparableComparator());
			} else {
				s = new WeakList<T>(comparitor);
			}
			sorted.put(theInterface, s);
		}
		return s;
	}

	@Override
	public synchronized <T> ImplementationList<T> getListByClass(Class<T> theClass) {
		// Shares the sorted map with getList, so whichever method first creates the list for a key
		// decides its comparator.
		ImplementationList s = sorted.get(theClass);
		if (s == null) {
			s = new WeakList<T>(comparitor);
			sorted.put(theClass, s);
		}
		return s;
	}

	public <T> ImplementationList<T> getSet(Class<T> theInterface) {
		return getList(theInterface);
	}
}
