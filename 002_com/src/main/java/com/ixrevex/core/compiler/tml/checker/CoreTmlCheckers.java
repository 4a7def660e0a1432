package com.ixrevex.core.compiler.tml.checker;

/**
 * Built-in TML checkers
 */
public final class CoreTmlCheckers {

	/**
	 * Adds each built-in checker to the given registry.
	 */
	public static void register(final TmlCheckerRegistry tmlCheckerRegistry) {
		tmlCheckerRegistry.registerTmlChecker(new ColInRowsTmlChecker());
	} //end register()

	private CoreTmlCheckers() {} // end constructor()

} //end CoreTmlCheckers
