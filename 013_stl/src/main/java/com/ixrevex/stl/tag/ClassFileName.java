/*
 * Returns the application file name of the class file behind an instance's class. The instance is
 * the optional argument or, when that is omitted, the instance of the TsInstanceScope on the
 * interpreter's current scope stack. If no class file can be reached on either path, the tag
 * returns an empty string result instead of failing.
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

final class ClassFileName extends TsUnaryTag<TsInstance> {

    ClassFileName() {
        super(new TsGenericFormalParameter(TsInstance.class, "instance", TsGenericFormalParameter.FLAGS_OPTIONAL), StlLogMarkers.CLASSFILENAME);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, @Nullable final TsInstance instance) {
        // An explicit argument takes priority, and the scope stack is consulted only when the
        // optional parameter was left out.
        if (instance != null) {
            if (instance.getClass_().getClassFile().isPresent()) {
                return instance.getClass_().getClassFile().get().getAppFileName().asResults();
            } else {
                return TsString.EMPTY_RESULTS;
            }
        } else {
            // With no argument and no instance scope on the stack, the result is the empty string
            // returned further down.
            Optional<TsInstanceScope> instanceScope = interpreter.getCurrentScopeStack().getScopeByType(TsInstanceScope.class);
            if (instanceScope.isPresent()) {
                if (instanceScope.get().getInstance().getClass_().getClassFile().isPresent()) {
                    return instanceScope.get().getInstance().getClass_().getClassFile().get().getAppFileName().asResults();
                } else {
                    return TsString.EMPTY_RESULTS;
                }
            } else {
                return TsString.EMPTY_RESULTS;
            }
        }
    }

}
