package com.obnevia.core.util;

import java.io.InputStream;

public class ClassPathUtil
{
	/**
	 * Turns the class name's dots into slashes and drops the simple name, e.g. com.x.Foo gives
	 * "com/x".
	 */
	public static String getPackagePath(Class p_cls)
	{
		String retval = p_cls.getName().replaceAll("\\.", "/");
		retval = retval.substring(0, retval.lastIndexOf("/"));
		return retval;
	}
	
	/**
	 * No separator is added, so resource should start with "/": class com.x.Foo with "/a.txt"
	 * gives "com/x/a.txt".
	 */
	public static String getPathRelativeTo(Class p_cls, String resource)
	{
		return getPackagePath(p_cls) + resource;
	}

	public static InputStream getInputStreamRelativeTo(Class p_cls,
			String resource)
	{
		// The leading '/' makes the path absolute rather than relative to p_cls's package.
		return p_cls.getResourceAsStream("/" + getPathRelativeTo(p_cls, resource));
	}
}
