/*
 * Catch scope tied to one fixed exception. The constructor requires an exception that carries no
 * results yet, clearException does nothing, and getException always returns that same exception.
 * Evaluating the scope just evaluates the stored catch block through the interpreter.
 */
package com.ixrevex.core.interpreter.scope;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;

/**
 * Catch scope whose {@linkplain TsException exception} cannot be cleared.
 */
public final class TsUnclearableCatchScope extends TsAnonymousImmutableScope implements TsCatchScope {
	public TsUnclearableCatchScope(final TsObject catchBlock, final TsException exception) {
		// Throws IllegalStateException if the exception already has results.
		Preconditions.checkState(!exception.getResults().isPresent());
		this.catchBlock = Preconditions.checkNotNull(catchBlock);
		this.exception = Optional.of(exception);
	}

	/**
	 * Not applicable to this scope implementation.
	 */
	@Override
	public void clearException() {}

	/**
	 * @return
	 *         an Optional instance containing an exception.
	 */
	@Override
	public Optional<TsException> getException() {
		return this.exception;
	}

	@Override
	protected TsResults _eval(final TsInterpreter interpreter) {
		return interpreter.eval(this.catchBlock);
	}

	private final TsObject catchBlock;
	private final Optional<TsException> exception;
}
