/*
 * Implements a tag that wraps a variable name and an optional scope into a TsVarParam by
 * delegating to the shared VarParamFactory. No variable lookup happens in this method.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsVarParam;
import com.ixrevex.core.lang.call.VarParamFactory;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class VarParam extends TsNativeMethodTag {

    VarParam() { super(StlLogMarkers.VARPARAM); }

    public TsVarParam call(
            final TsInterpreter interpreter,
            @LegacyVariable final TsObject name,
            @Nullable final TsString datatype,
            @LegacyVariableScope @Nullable final TsString scope) {
        // The scope may be null here; the factory receives it as given, with scope first and name
        // second.
        return VarParamFactory.getInstance().valueOf(scope, name);
    }
}
