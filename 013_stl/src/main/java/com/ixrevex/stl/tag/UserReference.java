/*
 * Template tag without arguments that returns the current HTTP session's identifier, taken from
 * the request held by the server scope on the interpreter's scope stack.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.core.server.scope.TsServerScope;
import com.ixrevex.stl.StlLogMarkers;

final class UserReference extends TsNullaryTag {
    UserReference() {
        super(StlLogMarkers.USERREFERENCE);
    }

    @Override
    public TsResults _call(TsInterpreter interpreter) {
        Optional<TsServerScope> serverScope = interpreter.getCurrentScopeStack().getScopeByType(TsServerScope.class);

        // Outside a server scope there is no request to read, so the call fails with an
        // UnsupportedOperationException that carries no message.
        if (!serverScope.isPresent()) {
            throw new UnsupportedOperationException();
        }

        return TsResults.of(serverScope.get().getRequest().getSession().getId());
    }
}
