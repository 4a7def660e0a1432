/*
 * Returns the class name results of an instance's class, taking the instance from the optional
 * argument or, when that is omitted, from the TsInstanceScope on the current scope stack. An empty
 * string is returned only when neither source supplies an instance.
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

final class ClassName extends TsUnaryTag<TsInstance> {

    ClassName() {
        super(new TsGenericFormalParameter(TsInstance.class, "instance", TsGenericFormalParameter.FLAGS_OPTIONAL), StlLogMarkers.CLASSNAME);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, @Nullable final TsInstance instance) {
        if (instance != null) {
            // No class-file check is needed on this path, because the name results come straight
            // from the class object.
            return instance.getClass_().getClassnameTagResults();
        } else {
            Optional<TsInstanceScope> instanceScope = interpreter.getCurrentScopeStack().getScopeByType(TsInstanceScope.class);
            if (instanceScope.isPresent()) {
                // Without an argument, the instance scope supplies the instance, so a call from
                // within an instance's scope names that instance's class.
                return instanceScope.get().getInstance().getClass_().getClassnameTagResults();
            } else {
                return TsString.EMPTY_RESULTS;
            }
        }
    }

}
