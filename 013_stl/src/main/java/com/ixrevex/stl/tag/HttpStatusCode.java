/*
 * Yields the status code of the current HTTP response as a number, read through the server scope
 * on the interpreter's scope stack. With no server scope it returns the shared DEFAULT result 200,
 * which pairs with the "OK" default in HttpReasonPhrase.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.core.server.scope.TsServerScope;
import com.ixrevex.stl.StlLogMarkers;

final class HttpStatusCode
    extends TsNullaryTag
{
    HttpStatusCode()
    {
        super(StlLogMarkers.HTTPSTATUSCODE);
    }

    protected TsResults _call(final TsInterpreter interpreter)
    {
        Optional<TsServerScope> serverScope=interpreter.getCurrentScopeStack().getScopeByType(TsServerScope.class);

        if(serverScope.isPresent())
        {
            return TsResults.of(TsNumber.valueOf(serverScope.get()
                .getResponse()
                .getStatusCode()));
        }

        //no request, assume 200 OK
        return DEFAULT;
    }

    /**
     * Static and built once, because the fallback never changes between calls or instances.
     */
    private final static TsResults DEFAULT=TsResults.of(TsNumber.valueOf(200));
}
