package com.obnevia.core;

/**
 * Unchecked failure of the core, thrown with its cause, e.g. when a property cannot be injected.
 */
public class DroneCoreException extends RuntimeException {
	public DroneCoreException(String message, Throwable cause) {
		super(message, cause);
	}
}
