/*
 * Tests whether an instance's class, or any class above it, has a given name, compared without
 * regard to case.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tcf.TsClass;
import com.ixrevex.core.lang.tcf.TsInstance;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.stl.StlLogMarkers;

final class InstanceOf extends TsBinaryTag<TsInstance, TsString> {
    InstanceOf() {
        super(
                new TsGenericFormalParameter(TsInstance.class, "value"),
                new TsGenericFormalParameter(TsString.class, "class"),
                StlLogMarkers.INSTANCEOF);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, final TsInstance value, final TsString className) {
        return TsBoolean.valueOf(this.__callRecursive(value.getClass_(), className)).asResults();
    }

    /**
     * Climbs one superclass per call until a name matches or a class has no superclass; for B
     * extending A, asking for "a" fails on B and succeeds on A.
     */
    private boolean __callRecursive(final TsClass class_, final TsString className) {
        if (class_.getName().equalsIgnoreCase(className)) {
            return true;
        } else if (class_.getSuperClass().isPresent()) {
            return this.__callRecursive(class_.getSuperClass().get(), className);
        } else {
            return false;
        }
    }
}
