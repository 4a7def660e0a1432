/*
 * Returns the application file path of the class file behind an instance's class. The instance is
 * the optional argument or, when that is omitted, the instance of the TsInstanceScope found on the
 * interpreter's current scope stack. A class with no class file, or a call with no argument
 * outside any instance scope, yields an empty string result.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tcf.TsInstance;
import com.ixrevex.core.lang.tcf.TsInstanceScope;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class ClassFilePath extends TsUnaryTag<TsInstance> {

    ClassFilePath() {
        super(new TsGenericFormalParameter(TsInstance.class, "instance", TsGenericFormalParameter.FLAGS_OPTIONAL), StlLogMarkers.CLASSFILEPATH);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, @Nullable final TsInstance instance) {
        // The passed instance wins over the scope stack, which is searched only when the optional
        // argument was omitted.
        if (instance != null) {
            if (instance.getClass_().getClassFile().isPresent()) {
                return instance.getClass_().getClassFile().get().getAppFilePath().asResults();
            } else {
                return TsString.EMPTY_RESULTS;
            }
        } else {
            // Same lookup as the explicit branch, reached through the scope's instance, and with
            // the same empty-string fallbacks.
            Optional<TsInstanceScope> instanceScope = interpreter.getCurrentScopeStack().getScopeByType(TsInstanceScope.class);
            if (instanceScope.isPresent()) {
                if (instanceScope.get().getInstance().getClass_().getClassFile().isPresent()) {
                    return instanceScope.get().getInstance().getClass_().getClassFile().get().getAppFilePath().asResults();
                } else {
                    return TsString.EMPTY_RESULTS;
                }
            } else {
                return TsString.EMPTY_RESULTS;
            }
        }
    }

}
