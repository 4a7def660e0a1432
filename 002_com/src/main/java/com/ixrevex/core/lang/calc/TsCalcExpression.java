package com.ixrevex.core.lang.calc;

import com.ixrevex.core.interpreter.TsInterpretable;

/**
 * Calc expression instance.
 *
 */
public interface TsCalcExpression extends TsInterpretable {
}
