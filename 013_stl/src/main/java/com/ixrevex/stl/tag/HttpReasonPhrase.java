/*
 * Yields the reason phrase of the current HTTP response as a string, read through the server scope
 * on the interpreter's scope stack. With no server scope it returns the shared DEFAULT result
 * "OK", which pairs with the 200 default in HttpStatusCode.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.core.server.scope.TsServerScope;
import com.ixrevex.stl.StlLogMarkers;

final class HttpReasonPhrase
    extends TsNullaryTag
{
    HttpReasonPhrase()
    {
        super(StlLogMarkers.HTTPREASONPHRASE);
    }

    protected TsResults _call(final TsInterpreter interpreter)
    {
        Optional<TsServerScope> serverScope=interpreter.getCurrentScopeStack().getScopeByType(TsServerScope.class);

        if(serverScope.isPresent())
        {
            return TsResults.of(TsString.valueOf(serverScope.get()
                .getResponse()
                .getReasonPhrase()));
        }

        //no request, assume OK
        return DEFAULT;
    }

    /**
     * Static and built once, because the fallback never changes between calls or instances.
     */
    private final static TsResults DEFAULT=TsResults.of(TsString.valueOf("OK"));
}
