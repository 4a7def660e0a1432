/*
 * Finds the current request scope on the scope stack and reads its search arguments, returning
 * either every value of the named argument or a single value. The static getSearchArgs lookup is
 * also used by SearchArgNames.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.server.TsRequestSearchArgs;
import com.ixrevex.core.server.scope.TsRequestScope;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * The '@SEARCHARG' STL tag.
 */
final class SearchArg extends Arg {


    /**
     * @return the search args from the current scope stack, or Optional#absent() if none found.
     */
    public static Optional<TsRequestSearchArgs> getSearchArgs(final TsInterpreter interpreter) {
        // Without a TsRequestScope on the stack there are no search arguments to read.
        final Optional<TsRequestScope> requestScope = interpreter.getCurrentScopeStack().getScopeByType(TsRequestScope.class);
        if (requestScope.isPresent()) {
            // A request scope may itself hold no search arguments, so its Optional is passed
            // through unchanged.
            return requestScope.get().getSearchArgs();
        } else {
            return Optional.absent();
        }
    }

    //--------------------------------------------------------------------------------------------------------------------
    // OVERRIDE
    //--------------------------------------------------------------------------------------------------------------------

    @Override
    public TsObject call(
            final TsInterpreter interpreter,
            final TsString name,
            @Nullable @KeywordOnly final TsString type) {
        _info(interpreter, "");
        final Optional<TsRequestSearchArgs> searchArgs = getSearchArgs(interpreter);
        if (searchArgs.isPresent()) {
            final Type argType = Type.valueOfNullable(type);
            // Only the ARRAY type returns all values of the name; any other type, including
            // whatever a null type maps to, returns one value.
            if (argType == Type.ARRAY) {
                return searchArgs.get().getArgValuesByName(name);
            } else {
                // A name with no value gives the empty string rather than null.
                return searchArgs.get().getArgValueByName(name).or(TsString.EMPTY);
            }
        }
        // Without search arguments the result is the empty string even when ARRAY was asked for.
        return TsString.EMPTY;
    }


    /**
     * The '@SEARCHARG' STL tag.
     */
    SearchArg() {
        super(StlLogMarkers.SEARCHARG);
    }
}
