/*
 * Template tag without arguments that builds a session reference for URLs: it reads the session
 * identifier from the server scope's request and formats it as a jsessionid parameter.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.core.server.scope.TsServerScope;
import com.ixrevex.stl.StlLogMarkers;

final class UserReferenceArgument extends TsNullaryTag {
    UserReferenceArgument() {
        super(StlLogMarkers.USERREFERENCEARGUMENT);
    }

    @Override
    public TsResults _call(TsInterpreter interpreter) {
        Optional<TsServerScope> serverScope = interpreter.getCurrentScopeStack().getScopeByType(TsServerScope.class);

        // Fails with an UnsupportedOperationException when no server scope is on the stack.
        if (!serverScope.isPresent()) {
            throw new UnsupportedOperationException();
        }

        // A session id "ABC" yields "jsessionid=ABC", with no separator such as ";" or "?" in
        // front.
        return TsResults.of(
                TsString.valueOf(
                        String.format("jsessionid=%s", serverScope.get().getRequest().getSession().getId().asString())));
    }
}
