package com.obnevia.core.shell;

/**
 * Marks a shell utility; implementations registered in the ImplementationRegistry are listed by
 * the module's ImplementationList&lt;ShellUtility&gt;.
 */
public interface ShellUtility {
}
