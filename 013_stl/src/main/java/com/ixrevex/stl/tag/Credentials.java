/*
 * Builds a credentials object from a username and an optional password. Both are accepted as text
 * and converted to strings.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsCredentials;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * Implementation of @CREDENTIALS tag.
 */
final class Credentials extends TsBinaryTag<TsText, TsText> {
    /**
     * Constructs an instance of @CREDENTIALS tag.
     */
    Credentials() {
        // Only the second parameter is marked optional, so the tag can be called with the username
        // alone.
        super(
                new TsGenericFormalParameter(TsText.class, TsString.valueOf("username")),
                new TsGenericFormalParameter(TsText.class, TsString.valueOf("password"), TsGenericFormalParameter.FLAGS_OPTIONAL),
                StlLogMarkers.CREDENTIALS
        );
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, final TsText username, @Nullable final TsText password) {
        // TsCredentials.create takes the password first and the username second. A missing
        // password becomes an absent Optional rather than an empty string.
        return TsResults.of(
                TsCredentials.create(
                        password != null ? Optional.of(TsString.valueOf(password)) : Optional.<TsString>absent(),
                        TsString.valueOf(username)
                )
        );
    }
}
