/*
 * Implements a nullary tag that returns the filesystem root directory of the current server
 * request, adding a trailing platform file separator when it is missing. Outside a server scope it
 * returns an empty string.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.core.server.scope.TsServerScope;
import com.ixrevex.stl.StlLogMarkers;

import java.io.File;

final class WebRoot extends TsNullaryTag {

    WebRoot() { super(StlLogMarkers.WEBROOT); }

    public TsResults _call(final TsInterpreter interpreter) {
        final Optional<TsServerScope> serverScope =
                interpreter
                        .getCurrentScopeStack()
                        .getScopeByType(TsServerScope.class);
        // With no server scope on the stack there is no request to ask, so the shared empty-string
        // result is returned.
        if (!serverScope.isPresent()) {
            return DEFAULT;
        }
        String result =
                serverScope.get()
                        .getRequest()
                        .getFileResourceLoader()
                        .getRootDirectoryPath()
                        .toString();
        // The trailing separator lets callers append file names directly; for example, on Unix a
        // root of "/srv/app" becomes "/srv/app/".
        if (!result.endsWith(File.separator)) {
            result += File.separator;
        }
        return TsResults.of(TsString.valueOf(result));
    }

    /**
     * Shared result, reused for every call made outside a server scope.
     */
    private static final TsResults DEFAULT = TsResults.of(TsString.EMPTY);
}
