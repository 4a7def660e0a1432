package com.ixrevex.taf.compiler.taf;

import com.ixrevex.core.compiler.tml.LoggingTmlCompilerWarningListener;

/**
 * Logging warning listener for TAF, reusing the TML logging behaviour.
 */
public class LoggingTafCompilerWarningListener extends LoggingTmlCompilerWarningListener implements TafCompilerWarningListener {

    public LoggingTafCompilerWarningListener() {
    }

    /**
     * Always returns the single shared instance, which is created eagerly when the class loads.
     */
    public static LoggingTafCompilerWarningListener getInstance() {
        return LoggingTafCompilerWarningListener.instance;
    }

    private static final LoggingTafCompilerWarningListener instance = new LoggingTafCompilerWarningListener();

}
