/*
 * Reads a named request argument for a script, looking first in the search arguments and then in
 * the post arguments. The TYPE keyword picks text mode, which returns the first value found, or
 * array mode, which gathers the values from both sources. When nothing is found, text mode returns
 * an empty string and array mode an empty array.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.server.TsRequestPostArgs;
import com.ixrevex.core.server.TsRequestSearchArgs;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.logging.TsLogMarker;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

class Arg
        extends TsNativeMethodTag {

    static enum Type {
        TEXT,
        ARRAY;
        
        /**
         * Matching ignores case, and a missing type means TEXT. "Array" gives ARRAY, while any
         * other word, such as "list", throws TsIllegalArgumentException.
         */
        public static Type valueOfNullable(final @Nullable TsString type) {
            if (type == null || type.equalsIgnoreCase("text")) {
                return TEXT;
            } else if (type.equalsIgnoreCase("array")) {
                return ARRAY;
            } else {
                throw new TsIllegalArgumentException(String.format("unknown type '%s'", type));
            }
        }
    }
    
    Arg() {
        super(StlLogMarkers.ARG);
    }
    
    /**
     * Lets a caller pass its own log marker instead of StlLogMarkers.ARG.
     */
    Arg(final TsLogMarker marker) {
        super(marker);
    }
    
    public TsObject call(
            final TsInterpreter interpreter,
            final TsString name,
            final @KeywordOnly @Nullable TsString type) {
        this._info(interpreter, "{}", name);
        
        final Type argType = Type.valueOfNullable(type);
        
        // The builder is created only in array mode; text mode never reads it, so it is left null
        // there.
        final TsArray.Builder arrayBuilder = (argType == Type.ARRAY ? TsArray.builder() : null);
        
        int numValuesFound = 0;
        
        final Optional<TsRequestSearchArgs> searchArgs = SearchArg.getSearchArgs(interpreter);
        if (searchArgs.isPresent()) {
            if (argType == Type.ARRAY) {
                // Search values go into the builder first, so they come before post values in the
                // array; the returned count is added to the running total.
                numValuesFound += searchArgs.get().getArgValuesByName(name, arrayBuilder);
            } else {
                final Optional<TsObject> value = searchArgs.get().getArgValueByName(name);
                if (value.isPresent()) {
                    // A search value wins over a post value with the same name, and the post
                    // arguments are then not read at all.
                    return value.get();
                }
            }
        }
        
        final Optional<TsRequestPostArgs> postArgs = PostArg.getPostArgs(interpreter);
        if (postArgs.isPresent()) {
            if (argType == Type.ARRAY) {
                numValuesFound += postArgs.get().getArgValuesByName(name, arrayBuilder);
            } else {
                final Optional<TsObject> value = postArgs.get().getArgValueByName(name);
                if (value.isPresent()) {
                    return value.get();
                }
            }
        }
        
        if (argType == Type.ARRAY) {
            // If neither source added anything, a freshly created empty array is returned instead
            // of the builder's result.
            if (numValuesFound > 0) {
                return arrayBuilder.build();
            } else {
                return TsArray.create();
            }
        } else {
            return TsString.EMPTY;
        }
    }
}
