/*
 * Evaluates one action inside a try construct. It runs the action's code, optionally followed by
 * an output picked by whether the last statement's result set has rows. On error it emits the
 * action's error output, or the default error output, followed by debug output. An exit during
 * evaluation ends the action with the results gathered so far.
 */
package com.ixrevex.core.lang.taf;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.configuration.TsDebugTmlInterpretable;
import com.ixrevex.core.interpreter.configuration.TsErrorTmlInterpretable;
import com.ixrevex.core.interpreter.control_flow.ExitException;
import com.ixrevex.core.interpreter.scope.TsAnonymousImmutableScope;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsResultsAccumulator;
import com.ixrevex.core.lang.TsTry;
import com.ixrevex.core.lang.call.TsCallScope;

/**
 * The specialized TROY action scope.
 */
public final class TsActionScope extends TsAnonymousImmutableScope {
    /**
     * Action whose code and outputs are evaluated; checked non-null at construction.
     */
    private final TsAction action;


    /**
     * Instantiates a specialized TROY action scope.
     *
     * @param action action to evaluate
     */
    public TsActionScope(final TsAction action) {
        this.action = Preconditions.checkNotNull(action);
    }


    /**
     * Returns the action this scope evaluates.
     *
     * @return the action this scope evaluates
     */
    public TsAction getAction() {
        return action;
    }


    @Override
    protected TsResults _eval(final TsInterpreter interpreter) {
        final TsObject tryBlock;
        // Without either output the code runs alone; otherwise code and output step share one
        // block, so both sit inside the same try.
        if (action.getNoResultsOutput().isPresent() || action.getResultsOutput().isPresent()) {
            ImmutableList.Builder<TsObject> tryBlockBuilder = ImmutableList.builder();
            tryBlockBuilder.add(action.getCode());
            if (action.getNoResultsOutput().isPresent()) {
                tryBlockBuilder.add(new TsInterpretable() {
                    @Override
                    public TsResults eval(final TsInterpreter interpreter) {
                        // Stays false when there is no enclosing call scope, no last statement
                        // result or no result set, so those cases count as no results.
                        boolean haveResults = false;
                        Optional<TsCallScope> callScope =
                                interpreter.getCurrentScopeStack().getScopeByType(TsCallScope.class);
                        if (callScope.isPresent()
                                && callScope.get().getLastStatementExecutionResult().isPresent()
                                && callScope.get().getLastStatementExecutionResult().get().getLastResultSet().isPresent()) {
                            // For example, a result set with 3 rows picks the results output,
                            // while one with 0 rows picks the no-results output.
                            haveResults = callScope.get().getLastStatementExecutionResult().get()
                                            .getLastResultSet().get().numRows() > 0;
                        }
                        if (haveResults) {
                            if (action.getResultsOutput().isPresent()) {
                                return interpreter.eval(action.getResultsOutput().get());
                            }
                            // Rows exist but no results output is set, so nothing is emitted.
                            return TsResults.of();
                        }
                        return interpreter.eval(action.getNoResultsOutput().get());
                    }
                });
            } else {
                // Only a results output exists here, so it runs after the code whatever the row
                // count.
                tryBlockBuilder.add(action.getResultsOutput().get());
            }

            // Code first, then the output step, in that order.
            tryBlock = TsBlock.valueOf(tryBlockBuilder.build());
        } else {
            tryBlock = action.getCode();
        }

        try {
            return interpreter.eval(new TsTry(tryBlock, new TsResultsAccumulator() {
                @Override
                protected void _eval(final TsInterpreter interpreter, final TsResults.Builder resultsBuilder) {
                    // A custom error output replaces the default error output; debug output is
                    // appended in both cases.
                    if (action.getErrorOutput().isPresent()) {
                        resultsBuilder.addAll(interpreter.eval(action.getErrorOutput().get()));
                    } else {
                        resultsBuilder.addAll(interpreter.eval(new TsErrorTmlInterpretable()));
                    }

                    resultsBuilder.addAll(interpreter.eval(new TsDebugTmlInterpretable()));
                }
            }));
        } catch (ExitException e) {
            // Ending through exit returns the results gathered up to that point instead of
            // propagating.
            return e.getAccumulatedResults();
        }
    }


    /**
     * Returns a {@link MoreObjects.ToStringHelper} object for the current object.
     *
     * @return a {@link MoreObjects.ToStringHelper} object for the current object
     */
    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        return super._toStringHelper().add("action", action);
    }
}
