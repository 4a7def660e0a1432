/*
 * A warning listener type for the TAF compiler that adds nothing to `TmlCompilerWarningListener`.
 */
package com.ixrevex.taf.compiler.taf;

import com.ixrevex.core.compiler.tml.TmlCompilerWarningListener;

public interface TafCompilerWarningListener extends TmlCompilerWarningListener {
}
