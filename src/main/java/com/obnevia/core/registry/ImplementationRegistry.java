package com.obnevia.core.registry;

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
public interface ImplementationRegistry {
	/**
	 * Under the types described in class level comments as well as any super classes.
	 * 
	 * @param o
	 *            - the object to register.
	 */
	public void register(Object o);

	/**
	 * The returned list is live, so later registrations show up in it. Entries are held weakly and
	 * vanish once their objects are garbage collected.
	 */
	public <T> ImplementationList<T> getListByClass(Class<T> theClass);

	/**
	 * @return A Set of all registered objects that are marked with the Annotation.
	 */
	@SuppressWarnings("unchecked")
	public ImplementationList getAnnoList(Class anno);

	/**
	 * @return a Set of all registered objects that implement the interface or one of
	 *         it's sub-interfaces. They are sorted by natural order if the interface is
	 *         {@link Comparable}, otherwise according to {@link Ordered} annotations.
	 */
	public <T> ImplementationList<T> getSet(Class<T> theInterface);

	/**
	 * Same as {@link #getSet(Class)}
	 */
	public <T> ImplementationList<T> getList(Class<T> theInterface);

}
