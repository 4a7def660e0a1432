/*
 * Template tag without arguments that always returns an empty string result, whatever the
 * interpreter state; unlike the other user reference tags, it never reads the server scope.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

final class UserReferenceCookie extends TsNullaryTag {
    UserReferenceCookie() {
        super(StlLogMarkers.USERREFERENCECOOKIE);
    }

    @Override
    public TsResults _call(TsInterpreter interpreter) {
        return TsString.EMPTY_RESULTS;
    }
}
