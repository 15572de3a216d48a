/*
 * Declares an empty singleton-scoped class with no fields or methods.
 */
package com.obnevia.core.thread;

import javax.inject.Singleton;

@Singleton
public class AggregateStopWatchData {


}
