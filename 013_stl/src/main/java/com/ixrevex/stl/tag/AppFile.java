/*
 * Returns the app file of the action file currently active in the interpreter, or a single empty
 * string when no action file is in scope.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.taf.TsActionFile;
import com.ixrevex.core.lang.taf.TsActionFileScope;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

final class AppFile extends TsNullaryTag {

    /**
     * One shared result, returned for every call made outside an action file.
     */
    private static final TsResults DEFAULT = TsResults.of(TsString.EMPTY);
    
    AppFile() {
        super(StlLogMarkers.APPFILE);
    }

    protected TsResults _call(final TsInterpreter interpreter) {
        _info(interpreter, "");
        final Optional<TsActionFile> actionFile = TsActionFileScope.getCurrentActionFile(interpreter);
        if(actionFile.isPresent()) {
            return actionFile.get().getAppFile().asResults();
        } else {
            return DEFAULT;
        }
    }
}
