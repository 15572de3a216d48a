/*
 * Times nested code sections per thread and splits the timings by call path. Each thread keeps a
 * stack of running watches and a map of watches keyed by the stack text plus short class name and
 * name, so the same section reached under different enclosing watches gets its own watch.
 * startWatch finds or creates a watch and starts it, which pushes it; stop pops back to that
 * watch, closing any left open above it. addToUnitsProcessed credits the innermost running watch.
 */
package com.obnevia.core.perf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.apache.log4j.Logger;

public class StackAwareStopWatch extends StopWatch {

    public class StackAwareStopWatchException extends Throwable {
        public StackAwareStopWatchException(String str) {
            super(str);
        }
    }

    static ThreadLocal<Stack<StackAwareStopWatch>> stack = new ThreadLocal<Stack<StackAwareStopWatch>>() {
        @Override
        protected Stack<StackAwareStopWatch> initialValue() {
            return new Stack<StackAwareStopWatch>();
        }
    };

    /**
     * Ignored when no watch is running on this thread.
     */
    public static void addToUnitsProcessed(int units) {
        if (stack.get().size() > 0) {
            StackAwareStopWatch watch = stack.get().peek();
            watch.numberProcessed += units;
        }
    }

    static ThreadLocal<Map<String, StackAwareStopWatch>> watches = new ThreadLocal<Map<String, StackAwareStopWatch>>() {
        @Override
        protected Map<String, StackAwareStopWatch> initialValue() {
            return new HashMap<String, StackAwareStopWatch>();

        }
    };

    public static StackAwareStopWatch startWatch(Class cls, String name) {
        return startWatch(cls.getName(), name);
    }

    public static StackAwareStopWatch startWatch(String cls, String name) {
        // Stack.toString lists each watch's simple name. Starting "run" for class com.foo.Bar
        // while A.x is open gives id "[A.x]Bar.run", and with an empty stack it gives "[]Bar.run".
        String id = stack.get() + toId(cls, name);

        StackAwareStopWatch watch = watches.get().get(id);
        if (watch == null) {
            watch = new StackAwareStopWatch(cls, name, stack.get().toString());
            watches.get().put(id, watch);
        }

        watch.start();

        return watch;
    }

    public static Map<String, StackAwareStopWatch> getWatches() {
        return watches.get();
    }

    public static void clearWatches() {
        Map<String, StackAwareStopWatch> threadWatches = watches.get();
        // Iterates a copy of the keys because entries are removed inside the loop; running watches
        // keep their counts and entries.
        for (String key : new ArrayList<String>(threadWatches.keySet())) {
            StackAwareStopWatch watch = threadWatches.get(key);
            if (watch != null && !watch.isRunning()) {
                watch.resetWatch();
                threadWatches.remove(key);
            }
        }
    }

    Logger logger = Logger.getLogger(getClass());

    String className;

    String stackString = "";

    private String simpleName;

    public StackAwareStopWatch(String className, String name, String stack) {
        super(className + "." + name);
        this.className = className;
        simpleName = toId(className, name);
        // Overwrites the full name set by super, so StopWatch output from getStats shows only the
        // bare name, while getProcessName rebuilds the full one.
        this.id = name;
        stackString = stack;
    }

    private static String toId(String className, String name) {
        // Keeps the text after the last dot, so "com.foo.Bar" with "run" gives "Bar.run"; a class
        // name with no dot is kept whole.
        return className.substring(className.lastIndexOf(".") + 1) + "." + name;
    }

    public StackAwareStopWatch(Class cls, String name, String stack) {
        this(cls.getName(), name, stack);
    }

    public String getStackString() {
        return stackString;
    }

    public String getProcessName() {
        return className + "." + id;
    }

    public String getSimpleProcessName() {
        return simpleName;
    }

    @Override
    public String getTotalInvocationStats() {
        return super.toString();
    }

    @Override
    public void resetWatch() {
        this.runningTime = 0;
        this.numberProcessed = 0;
        this.invocationCount = 0;
        setFirstInvocation(0);
        super.resetWatch();
    }

    @Override
    public synchronized void start() {
        try {
            Stack<StackAwareStopWatch> st = stack.get();
            // Starting the watch already on top is logged but not pushed. Its clock still starts,
            // so one stack entry can carry a depth above one.
            if (st.size() > 0 && st.peek() == this) {
                logger.error("start called twice", new StackAwareStopWatchException("start called twice: " + toString()));
            } else {
                stack.get().push(this);
            }

            super.start();
        } catch (Exception e) {
            logger.error("error starting watch", e);
        }
    }

    @Override
    public synchronized void stop() {
        try {
            Stack<StackAwareStopWatch> st = stack.get();

            StackAwareStopWatch watch = st.size() > 0 ? st.peek() : null;
            if (watch != this && watch != null && st.contains(this)) {
                // pop and stop every watch above this one, then this one
                while (watch != this) {
                    watch = st.pop();
                    watch.stopClock();
                    // A watch above this one is also closed for its repeated starts on the top.
                    while (watch != this && watch.getRecurseDepth() > Collections.frequency(st, watch)) {
                        watch.stopClock();
                    }
                }
            } else if (watch == this) {
                st.pop().stopClock();
            } else {
                // This watch is not on the stack, for example because an outer stop already popped
                // it, so only the clock stops.
                stopClock();
            }

        } catch (Exception e) {
            logger.error("error stopping watch", e);
        }
    }

    private void stopClock() {
        super.stop();
    }

    @Override
    public String toString() {
        return simpleName;
    }

    public String getStats() {
        return super.toString();
    }

    public boolean isRunning() {
        return running;
    }
}
