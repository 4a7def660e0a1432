/*
 * Overload whose body is a block. _evalCallBlock binds the actual parameter values into the
 * interpreter's current scope and runs the block in a new TsLocalScope. It then copies OUT and
 * IN_OUT parameters back to the caller's variables and lets the return type post-process the
 * results. Around all of this, the caller call scope's result-set variable is unbound beforehand
 * and rebound in a finally block, even when evaluation throws. Actual parameter values and caller
 * variables are looked up by formal parameter position, so those lists must line up with
 * getFormalParameters.
 */
package com.ixrevex.core.lang.call;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.control_flow.ReturnException;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.interpreter.scope.TsLocalScope;
import com.ixrevex.core.interpreter.scope.TsScope;
import com.ixrevex.core.interpreter.scope.TsScopeEntry;
import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import org.slf4j.Logger;

public abstract class TsCallOverload extends TsOverload {


  public abstract TsBlock getBlock();

  protected final void _bindParametersToCurrentScope(
      final ImmutableList<TsObject> actualParameterValues,
      final TsInterpreter interpreter) {
    // A current scope must exist; Guava's Optional.get throws IllegalStateException when none
    // does.
    final TsScope currentScope = interpreter.getCurrentScope().get();
    final ImmutableList<TsFormalParameter<?>> formalParameters = this.getFormalParameters();
    // Every formal parameter uses up one index, even one that is skipped. For example, with the
    // formals [a, block, b], a reads value 0 and b reads value 2.
    for (int formalParameterI = 0; formalParameterI < formalParameters.size(); formalParameterI++) {
      final TsFormalParameter<?> formalParameter = formalParameters.get(formalParameterI);
      if (formalParameter instanceof TsNamedFormalParameter) {
        final TsNamedFormalParameter<?> namedFormalParameter =
            (TsNamedFormalParameter<?>) formalParameter;
        // A null entry throws NullPointerException, so an absent argument must be passed as a
        // TsMissingActualParameterValue.
        TsObject actualParameterValue =
            Preconditions.checkNotNull(actualParameterValues.get(formalParameterI));
        // A missing argument is bound as undefined, so the block can still resolve the name.
        if (actualParameterValue instanceof TsMissingActualParameterValue) {
          actualParameterValue = TsUndefined.getInstance();
        }
        final ImmutableSet<TsScopeEntry.Flag> flags;
        // OUT and IN_OUT bindings get FLAGS_OUT; every other direction is bound with no flags.
        switch (namedFormalParameter.getDirection()) {
          case IN_OUT:
          case OUT:
            flags = TsScopeEntry.FLAGS_OUT;
            break;

          default:
            flags = ImmutableSet.of();
            break;
        }
        currentScope.bind(
            namedFormalParameter.getName(),
            TsAssignmentCopyable.copyOnAssignment(actualParameterValue), flags);
      }
    }
  }


  protected final TsResults _evalCallBlock(final ImmutableList<TsObject> actualParameterValues,
      final ScopeStack callerScopeStack, final CallState callState) {
    // The caller call scope may be absent, as in a call made outside any call scope; the
    // result-set handling below then does nothing.
    final Optional<TsCallScope> callerCallScope = callerScopeStack.getScopeByType(TsCallScope.class);
    final Optional<TsScopeEntry> setAsideResultSetEntry =
        this.__setAsideResultSet(callerCallScope, callerScopeStack);
    try {
      // Parameters are bound before the local scope is entered. _processResults later reads OUT
      // values from the same current scope.
      this._bindParametersToCurrentScope(actualParameterValues, callState.getInterpreter());
      TsResults results;
      try {
        results =
            callState.getInterpreter().eval(
                new TsLocalScope() {

                  @Override
                  protected TsResults _eval(final TsInterpreter interpreter) {
                    return interpreter.eval(TsCallOverload.this.getBlock());
                  }

                });
      } catch (final ReturnException e) {
        results = e.getReturnResults();
      }
      // OUT parameters are written back before the finally restores the caller's result set.
      return this._processResults(actualParameterValues, callState, callerScopeStack, results);
    } finally {
      this.__restoreResultSet(callerCallScope, callerScopeStack, setAsideResultSetEntry);
    }
  }


  protected final TsResults _processResults(final ImmutableList<TsObject> actualParameterValues,
      final CallState callState, final ScopeStack callerScopeStack, TsResults results) {
    final ImmutableList<TsFormalParameter<?>> formalParameters = this.getFormalParameters();
    final TsInterpreter interpreter = callState.getInterpreter();
    final Logger logger = callState.getLogger();
    for (int formalParameterI = 0; formalParameterI < formalParameters.size(); formalParameterI++) {
      final TsFormalParameter<?> formalParameter = formalParameters.get(formalParameterI);
      // Only TsGenericFormalParameter entries are written back. The same index picks the caller's
      // variable for that position.
      if (formalParameter instanceof TsGenericFormalParameter) {
        final TsGenericFormalParameter<?> namedFormalParameter =
            (TsGenericFormalParameter<?>) formalParameter;
        switch (namedFormalParameter.getDirection()) {
          case IN_OUT:
          case OUT:
            final TsInterpretedVariable outVariable =
                callState.getActualParameterVariableNullable(formalParameterI);
            // When there is no caller variable at this position, a warning is logged and only this
            // parameter is skipped; the rest are still written back.
            if (outVariable == null) {
              logger.warn(
                  CoreLogMarkers.CALL,
                  "outbound parameter {} missing from {}, ignoring",
                  namedFormalParameter.getName().asString(),
                  this);
              break;
            }
            // The OUT value is resolved by name in the current scope, and an unbound name falls
            // back to undefined.
            final TsObject outValue =
                interpreter.getCurrentScope().get().resolve(namedFormalParameter.getName())
                    .or(TsUndefined.getInstance());
            logger.debug(
                CoreLogMarkers.CALL,
                "binding outbound parameter {} from {} to {}",
                namedFormalParameter.getName().asString(),
                this,
                outVariable);
            callerScopeStack.bindVariable(outVariable, outValue);
            break;

          default:
            break;
        }
      }
    }
    // The return type processes the results after all OUT parameters have been written back.
    results = this.getReturnType().processResults(callState.getInterpreter(), this, results);
    return results;
  }

  private void __restoreResultSet(final Optional<TsCallScope> callerCallScope,
      final ScopeStack callerScopeStack, final Optional<TsScopeEntry> setAsideResultSetEntry) {
    // If nothing was set aside, there is nothing to rebind.
    if (!setAsideResultSetEntry.isPresent()) {
      return;
    }
    // The result-set variable is derived again from the caller call scope, which assumes that
    // chain is still present as it was when set aside. The original value and flags are both
    // restored.
    callerScopeStack.bindVariable(
        callerCallScope.get().getLastStatementExecutionResult().get().getResultSetVariable().get(),
        setAsideResultSetEntry.get().getValue(),
        setAsideResultSetEntry.get().getFlags());
  }

  private Optional<TsScopeEntry> __setAsideResultSet(final Optional<TsCallScope> callerCallScope,
      final ScopeStack callerScopeStack) {
    final Optional<TsScopeEntry> setAsideResultSetEntry;
    // All three links must be present: the call scope, its last statement result and that result's
    // result-set variable. If any is missing, nothing is set aside.
    if (callerCallScope.isPresent()
        && callerCallScope.get().getLastStatementExecutionResult().isPresent()
        && callerCallScope.get().getLastStatementExecutionResult().get().getResultSetVariable()
            .isPresent()) {
      final Optional<ScopeStack.UnbindResult> unbindResult =
          callerScopeStack.unbindVariable(callerCallScope.get().getLastStatementExecutionResult()
              .get().getResultSetVariable().get());
      // Unbinding can find no binding, in which case nothing is set aside and nothing is restored
      // later.
      if (unbindResult.isPresent()) {
        setAsideResultSetEntry = Optional.of(unbindResult.get().getUnboundEntry());
      } else {
        setAsideResultSetEntry = Optional.absent();
      }
    } else {
      setAsideResultSetEntry = Optional.absent();
    }
    return setAsideResultSetEntry;
  }
}
