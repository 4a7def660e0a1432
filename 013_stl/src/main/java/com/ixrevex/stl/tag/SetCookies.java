/*
 * Renders the cookies set during the current request as raw header lines, one per cookie. It reads
 * the cookie scope from the scope stack and returns empty results when there is no such scope or
 * no cookie was set.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.core.server.TsCookie;
import com.ixrevex.core.server.scope.TsCookieScope;
import com.ixrevex.stl.StlLogMarkers;

/**
 * The '@SETCOOKIES' STL subroutine.
 */
final class SetCookies extends TsNullaryTag {


    @Override
    protected TsResults _call(final TsInterpreter interpreter) {
        final Optional<TsCookieScope> cookieScope = interpreter.getCurrentScopeStack().getScopeByType(TsCookieScope.class);
        // Without a cookie scope there is nothing to emit.
        if (!cookieScope.isPresent())
            return TsString.EMPTY_RESULTS;

        final ImmutableSet<TsCookie> setCookies = cookieScope.get().getSetCookies();
        if (setCookies.isEmpty()) {
            return TsString.EMPTY_RESULTS;
        } else {
            final StringBuilder setCookiesStringBuilder = new StringBuilder();
            // Each cookie becomes one line ending in CRLF, e.g. two cookies yield "Set-Cookie:
            // ...\r\nSet-Cookie: ...\r\n", in the set's insertion order.
            for (final TsCookie setCookie : setCookies) {
                setCookiesStringBuilder.append(String.format("Set-Cookie: %s\r\n", setCookie.toSetCookieString()));
            }
            final String setCookiesString = setCookiesStringBuilder.toString();
            // All lines are returned together as a single string result.
            return TsResults.of(TsString.valueOf(setCookiesString));

        }
    }


    /**
     * The '@SETCOOKIES' STL subroutine.
     */
    SetCookies() {
        super(StlLogMarkers.SETCOOKIES);
    }
}
