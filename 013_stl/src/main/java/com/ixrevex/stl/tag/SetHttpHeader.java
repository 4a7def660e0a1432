/*
 * Sets a header on the HTTP response of the current server scope from a name and a text value. It
 * throws TsIllegalArgumentException outside a server scope or when the name is blank, and
 * otherwise produces no output.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.server.scope.TsServerScope;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import org.apache.commons.lang3.StringUtils;

/**
 * The '@SETHTTPHEADER' STL subroutine.
 */
final class SetHttpHeader extends TsBinaryTag<TsString, TsText> {


    @Override
    protected TsResults _call(
            final TsInterpreter interpreter,
            final TsString name,
            final TsText value) {
        final Optional<TsServerScope> serverScope = interpreter.getCurrentScopeStack().getScopeByType(TsServerScope.class);
        if (!serverScope.isPresent())
            throw new TsIllegalArgumentException("no HTTP response available");
        // isBlank rejects empty and whitespace-only names such as "  "; this check runs after the
        // scope check, so a missing response is reported first.
        if (StringUtils.isBlank(name.asString()))
            throw new TsIllegalArgumentException("header name cannot be blank");
        // TsString.valueOf lets any text value, not only a string, be used as the header value.
        serverScope.get().getResponse().setHeader(name.asString(), TsString.valueOf(value).asString());
        return TsResults.of();
    }


    /**
     * The '@SETHTTPHEADER' STL subroutine.
     */
    SetHttpHeader() {
        // The two formal parameters are declared in the order name then value, matching the
        // arguments of _call.
        super(new TsGenericFormalParameter<>(TsString.class, "name"),
                new TsGenericFormalParameter<>(TsText.class, "value"),
                StlLogMarkers.SETHTTPHEADER);
    }
}
