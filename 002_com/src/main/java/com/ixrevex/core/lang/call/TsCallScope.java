package com.ixrevex.core.lang.call;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.interpreter.scope.TsAbstractScope;
import com.ixrevex.core.interpreter.scope.store.ScopeStore;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.sql.StatementExecutionResult;
import com.ixrevex.core.util.TsArray;

import org.slf4j.Marker;

/**
 * A call scope is the scope which results from a call to a TsCallable.
 *
 */
public abstract class TsCallScope extends TsAbstractScope {

	/**
	 * exact values passed on the stack
	 */
	private final ImmutableList<TsObject> actualParameterValues;

	/**
	 * the thing called
	 */
	private final TsCallable callable;

	/**
	 * the scope stack 'before' the TsCallable is called
	 */
	private final ScopeStack callerScopeStack;

	/**
	 * formal parameters as declared in definition of TsCallable
	 */
	private final ImmutableList<TsFormalParameter<?>> formalParameters;

	protected TsCallScope(final ImmutableList<TsObject> actualParameterValues, final ImmutableSet<TsString> aliases,
			final TsCallable callable,
			final ImmutableList<TsFormalParameter<?>> formalParameters, final TsInterpreter interpreter,
			final ScopeStore store) {
		super(aliases, store);
		this.actualParameterValues = Preconditions.checkNotNull(actualParameterValues);
		this.callable = Preconditions.checkNotNull(callable);
		// The caller's stack is frozen at construction, so later pushes or pops on the live stack
		// do not change what this scope reports as its caller.
		this.callerScopeStack = interpreter.getCurrentScopeStack().freeze();
		this.formalParameters = Preconditions.checkNotNull(formalParameters);
	}

	public final ImmutableList<TsObject> getActualParameterValues() {
		return actualParameterValues;
	}

	public final TsCallable getCallable() {
		return callable;
	}

	public final ScopeStack getCallerScopeStack() {
		return callerScopeStack;
	}

	public final ImmutableList<TsFormalParameter<?>> getFormalParameters() {
		return formalParameters;
	}

	public final Optional<StatementExecutionResult> getLastStatementExecutionResult() {
		return lastStatementExecutionResult;
	}

	/**
	 * The result must not be null, since Optional.of rejects null; once set, it can only be
	 * replaced, never cleared back to absent.
	 */
	public final void setLastStatementExecutionResult(final StatementExecutionResult lastStatementExecutionResult) {
		this.lastStatementExecutionResult = Optional.of(lastStatementExecutionResult);
	}

	/**
	 * the optional last statement execution context of this call.
	 */
	private Optional<StatementExecutionResult> lastStatementExecutionResult = Optional.absent();

	/**
	 * gets any ResultSet in the context of last statement execution for the
	 * specified interpreter or absent. The optional will only be present if a
	 * result set exists.
	 *
	 * @param interpreter the TsInterpreter
	 * @return an optional TsArray
	 */
	public static Optional<TsArray> getLastResultSetStatic(final TsInterpreter interpreter, final Marker logMarker) {
		// Both lookups below log a warning and return absent when they fail, so callers get absent
		// rather than an exception.
		final Optional<StatementExecutionResult> lastStatementExecutionResult = getLastStatementExecutionResultStatic(
				interpreter, logMarker);
		if (!lastStatementExecutionResult.isPresent()) {
			return Optional.absent();
		}
		final Optional<TsArray> lastResultSet = lastStatementExecutionResult.get().getLastResultSet();
		// A statement result can exist without a result set; that case is logged at warn level,
		// not treated as an error.
		if (!lastResultSet.isPresent()) {
			interpreter.getCurrentLogger().warn(logMarker, "no result set in last statement execution context");
			return Optional.absent();
		}
		return lastResultSet;
	}

	public static Optional<StatementExecutionResult> getLastStatementExecutionResultStatic(
			final TsInterpreter interpreter, final Marker logMarker) {

		// Takes the first call scope the stack lookup finds, so a nested call only sees its own
		// last statement result, not its caller's.
		final Optional<TsCallScope> callScope = interpreter.getCurrentScopeStack().getScopeByType(TsCallScope.class);
		if (!callScope.isPresent()) {
			interpreter.getCurrentLogger().warn(logMarker, "not in a call scope => no last result set");
			return Optional.absent();
		}
		final Optional<StatementExecutionResult> lastStatementExecutionResult = callScope.get()
				.getLastStatementExecutionResult();
		if (!lastStatementExecutionResult.isPresent()) {
			interpreter.getCurrentLogger().warn(logMarker,
					"no last statement execution context available in current call scope");
			return Optional.absent();
		}
		return lastStatementExecutionResult;
	}
}
