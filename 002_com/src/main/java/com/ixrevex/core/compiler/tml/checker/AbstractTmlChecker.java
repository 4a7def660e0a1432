package com.ixrevex.core.compiler.tml.checker;

/**
 * Common base for TML checkers; it adds no behavior yet.
 */
public abstract class AbstractTmlChecker
	implements TmlChecker
{

	public AbstractTmlChecker() {} // end constructor()

} //end AbstractTmlChecker
