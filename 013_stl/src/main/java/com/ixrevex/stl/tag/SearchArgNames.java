/*
 * Returns the names of the current request's search arguments as an array, finding them through
 * SearchArg.getSearchArgs.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.server.TsRequestSearchArgs;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.stl.StlLogMarkers;

/**
 * The '@SEARCHARGNAMES' STL tag.
 */
final class SearchArgNames extends ArgNames {


    //--------------------------------------------------------------------------------------------------------------------
    // OVERRIDE
    //--------------------------------------------------------------------------------------------------------------------

    @Override
    protected TsArray _call(
            final TsInterpreter interpreter,
            final Optional<TsArray.ToTextAttributes> toTextAttributes) {
        _info(interpreter, "");
        final Optional<TsRequestSearchArgs> searchArgs = SearchArg.getSearchArgs(interpreter);
        if (searchArgs.isPresent()) {
            // The names array is built by the search args themselves and carries the optional
            // to-text attributes.
            return searchArgs.get().getPostOrSearchArgnamesArray(toTextAttributes);
        } else if (toTextAttributes.isPresent()) {
            return TsArray.create(toTextAttributes);
        } else  {
            return TsArray.create();
        }
    }


    /**
     * The '@SEARCHARGNAMES' STL tag.
     */
    SearchArgNames() {
        super(StlLogMarkers.SEARCHARGNAMES);
    }
}
