/*
 * Evaluates a try block and, when it raises an interpreter exception, runs the catch block in a
 * catch scope that holds that exception.
 */
package com.ixrevex.core.lang;

import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.control_flow.ControlFlowException;
import com.ixrevex.core.interpreter.scope.TsClearableCatchScope;

public final class TsTry implements TsInterpretable {
	private final TsObject catchBlock;
	private final TsObject tryBlock;
	
	///
	// Constructors
	///
	
	public TsTry(
		final TsObject tryBlock,
		final TsObject catchBlock)
	{
		this.catchBlock = Preconditions.checkNotNull(catchBlock);
		this.tryBlock = Preconditions.checkNotNull(tryBlock);
	}

	@Override
	public TsResults eval(final TsInterpreter interpreter) {
		try {
			return interpreter.eval(tryBlock);
		}
		catch (ControlFlowException e) {
			// Control-flow exceptions pass straight through, so the catch block never runs for
			// them.
			throw e;
		}
		catch (TsUnsupportedJavaException e) {
			// This catch must come before the TsException one, its superclass. The catch block
			// runs once, its results are stored on the exception, and the exception is still
			// rethrown.
			if (!e.getResults().isPresent()) {
				e.setResults(interpreter.eval(new TsClearableCatchScope(catchBlock, e)));
			}
			throw e;
		}
		catch (TsException e) {
			// An exception that already carries results is rethrown untouched; otherwise the catch
			// block's results become this try's results.
			if (e.getResults().isPresent()) {
				throw e;
			}
			return interpreter.eval(new TsClearableCatchScope(catchBlock, e));
		}
		catch (Exception e) {
			// Any other exception is wrapped in IllegalStateException without running the catch
			// block.
			throw new IllegalStateException(e);
		}
	}
}
