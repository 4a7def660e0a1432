package com.ixrevex.bootstrap;

/**
 * Facts about the running JVM that the bundles adjust to.
 */
public final class RuntimeUtils {

    /**
     * Always false. The licence paths (TeraScribe, TAF in deployment mode) let an attached
     * debugger stand in for a licence; answering true for a debugger would let anyone pass them by
     * starting the JVM with a debug agent, so no debugger is ever reported.
     */
    public static boolean runningUnderDebugger() {
        return false;
    }

    /**
     * True only when the calling thread runs inside a JUnit test, that is when a JUnit class is on
     * its stack; false in every run of the programs themselves.
     */
    public static boolean runningUnderJunit() {
        for (final StackTraceElement element : Thread.currentThread().getStackTrace()) {
            if (element.getClassName().startsWith("org.junit.")) {
                return true;
            }
        }
        return false;
    }

    private RuntimeUtils() {
    }
}
