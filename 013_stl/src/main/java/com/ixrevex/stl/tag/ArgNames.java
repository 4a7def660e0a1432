/*
 * Lists the names of the request arguments in one array, with search argument names first and post
 * argument names after them. The tag's keyword arguments are turned into the array's to-text
 * attributes, so they only affect how the array is later rendered as text.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.server.TsRequestPostArgs;
import com.ixrevex.core.server.TsRequestSearchArgs;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.core.util.logging.TsLogMarker;
import com.ixrevex.stl.StlLogMarkers;

class ArgNames
        extends TsNativeMethodTag {

    ArgNames() {
        super(StlLogMarkers.ARGNAMES);
    }
    
    /**
     * Lets a caller supply a different log marker.
     */
    ArgNames(final TsLogMarker marker) {
        super(marker);
    }
    
    public TsArray call(
            final TsInterpreter interpreter,
            final @Kwds TsImmutableMultimap<TsString,TsObject> kwds) {
        // copyOf yields an Optional, and _call hands it straight to the builder through
        // setToTextAttributes.
        return this._call(interpreter, TsArray.ToTextAttributes.copyOf(kwds));
    }
    
    protected TsArray _call(
            final TsInterpreter interpreter,
            final Optional<TsArray.ToTextAttributes> toTextAttributes) {
        this._info(interpreter, "");
        
        final TsArray.Builder argNamesArrayBuilder = TsArray.builder(0, 3).setToTextAttributes(toTextAttributes);
        
        final Optional<TsRequestSearchArgs> searchArgs = SearchArg.getSearchArgs(interpreter);
        if (searchArgs.isPresent()) {
            searchArgs.get().getArgnamesArray(argNamesArrayBuilder);
        }
        
        final Optional<TsRequestPostArgs> postArgs = PostArg.getPostArgs(interpreter);
        if (postArgs.isPresent()) {
            // Post names go into the same builder after the search names; when neither source
            // exists, the result is an empty array.
            postArgs.get().getArgnamesArray(argNamesArrayBuilder);
        }
        
        return argNamesArrayBuilder.build();
    }
}
