/*
 * Contract for one check over a compiled TML tree, which reports problems through the given
 * warning listener.
 */
package com.ixrevex.core.compiler.tml.checker;

import com.ixrevex.core.compiler.common.TsCompiledObject;
import com.ixrevex.core.compiler.tml.TmlCompilerWarningListener;

public interface TmlChecker {

	public void checkTml(
		final TsCompiledObject tml,
		final TmlCompilerWarningListener warningListener
	);

} //end TmlChecker
