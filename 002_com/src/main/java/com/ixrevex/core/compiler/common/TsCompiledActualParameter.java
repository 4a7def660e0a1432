/*
 * Compiled call argument whose replaceValue returns an argument of the same compiled type carrying
 * a new value.
 */
package com.ixrevex.core.compiler.common;

import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsActualParameter;

public interface TsCompiledActualParameter<TsCompiledActualParameterT extends TsActualParameter> extends
        TsCompiledObject {

    TsCompiledActualParameterT replaceValue(final TsObject newValue);
}
