/*
 * Warning-listener type for the TCF compiler, adding nothing to the TAF listener.
 */
package com.ixrevex.taf.compiler.tcf;

import com.ixrevex.taf.compiler.taf.TafCompilerWarningListener;

public interface TcfCompilerWarningListener extends TafCompilerWarningListener {
}
