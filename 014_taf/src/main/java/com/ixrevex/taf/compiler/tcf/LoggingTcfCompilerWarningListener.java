/*
 * Single shared TCF compiler warning listener that reuses the TAF logging listener's behaviour
 * under the TCF listener interface.
 */
package com.ixrevex.taf.compiler.tcf;

import com.ixrevex.taf.compiler.taf.LoggingTafCompilerWarningListener;

public class LoggingTcfCompilerWarningListener extends LoggingTafCompilerWarningListener implements TcfCompilerWarningListener {

    public static LoggingTcfCompilerWarningListener getInstance() {
        return LoggingTcfCompilerWarningListener.instance;
    }

    private static final LoggingTcfCompilerWarningListener instance = new LoggingTcfCompilerWarningListener();

}
