/*
 * Evaluates a catch block for a caught TsException and decides whether that exception escapes.
 * After the block runs, the exception is rethrown unless clearException was called while the block
 * was evaluated. If the block produced non-blank results, they are attached to the exception
 * before it is rethrown.
 */
package com.ixrevex.core.interpreter.scope;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import org.apache.commons.lang3.StringUtils;

public final class TsClearableCatchScope
        extends TsAnonymousImmutableScope
        implements TsCatchScope {

    public TsClearableCatchScope(
            final TsObject catchBlock,
            final TsException exception
    ) {
        // The exception must not carry results yet, because _eval may set them.
        Preconditions.checkState(!exception.getResults().isPresent());
        this.catchBlock = Preconditions.checkNotNull(catchBlock);
        this.exception = Optional.of(exception);
    }

    @Override
    public void clearException() {
        this.exception = Optional.absent();
    }

    @Override
    public Optional<TsException> getException() {
        return exception;
    }

    @Override
    protected TsResults _eval(final TsInterpreter interpreter) {
        interpreter.getCurrentLogger().error(CoreLogMarkers.EXCEPTION, "caught exception with @TRY, executing @CATCH block:", exception.get());
        final TsResults results = interpreter.eval(catchBlock);
        // Empty results, or results that join to a blank string such as spaces only, rethrow the
        // exception unchanged. Any other results are stored with setResults first.
        if (exception.isPresent()) {
            if (results.isEmpty()) {
                throw exception.get();
            }

            final TsObject resultsJoined = results.join();
            if (resultsJoined instanceof TsString) {
                if (StringUtils.isBlank(((TsString) resultsJoined).asString())) {
                    throw exception.get();
                }
            }

            exception.get().setResults(results);
            throw exception.get();
        }
        return results;
    }

    private final TsObject catchBlock;
    private Optional<TsException> exception;

}
