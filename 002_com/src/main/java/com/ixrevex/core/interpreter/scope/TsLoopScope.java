/*
 * Base for loop scopes that counts iterations. _evalLoopBody evaluates one pass of the body and
 * collects its results, including those carried by break and continue. It returns false only on a
 * break.
 */
package com.ixrevex.core.interpreter.scope;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.control_flow.BreakException;
import com.ixrevex.core.interpreter.control_flow.ContinueException;
import com.ixrevex.core.lang.TsObject;

public abstract class TsLoopScope extends TsLocalScope {
	public final int getIterationCounter() {
		return this.iterationCounter;
	}

	protected final boolean _evalLoopBody(
			final TsInterpreter interpreter,
			final TsObject block,
			final TsResults.Builder results
	) {
		try {
			results.addAll(interpreter.eval(block));
		} catch (final BreakException e) {
			results.addAll(e.getAccumulatedResults());
			// A break returns before the increment and the clear, so the counter and the variables
			// bound in that pass are left as they were.
			return false;
		} catch (final ContinueException e) {
			results.addAll(e.getAccumulatedResults());
		}

		++this.iterationCounter;

		// clear the scope at the end of each loop iteration
		this.getStore().clear();

		return true;
	}

	/**
	 * Starts at 1, so it equals the number of the iteration in progress.
	 */
	private int iterationCounter = 1;
}
