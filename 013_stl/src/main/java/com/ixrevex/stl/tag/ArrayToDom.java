/*
 * Deprecated tag that converts an array held in a named variable into a DOM document in place.
 * Each call first logs a warning that points to @ARRAYTOXML.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.xml.dom.TsDomDocument;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

@Deprecated
final class ArrayToDom extends TsNativeMethodTag {

    ArrayToDom() {
        super(StlLogMarkers.ARRAYTODOM, TsVersion.ZERO);
    }
    
    public void call(
            final TsInterpreter interpreter,
            final @LegacyVariable TsObject name,
            final @KeywordOnly @Nullable @LegacyVariableScope TsString scope) {
        
        this._warn(interpreter, "@ARRAYTODOM is deprecated, use @ARRAYTOXML");
        
        final TsInterpretedVariable variable = InterpretedVariableFactory.getInstance().valueOf(scope, name);
        // The variable is looked up by its optional scope plus its name. The stored value must be
        // readable as a TsArray, and the converted document is written back to the same binding
        // instead of being returned.
        final ScopeStack.ResolveResult result = interpreter.getCurrentScopeStack().resolveVariableUnchecked(variable);
        result.rebind(result.getAs(TsArray.class).to(TsDomDocument.class));
        this._info(interpreter, "");
    }
}
