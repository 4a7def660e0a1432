/*
 * Implements a looping tag. The loop condition arrives unevaluated, being lazy and calc-quoted,
 * and the tag hands it with the body block and a calc compiler to a new TsWhileLoopScope, which
 * the interpreter then evaluates. The condition is optional, and a missing one is passed on as an
 * absent Optional.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.calc.CalcCompiler;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.native_.annotation.CalcQuoting;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.scope.TsWhileLoopScope;

import javax.annotation.Nullable;

final class While extends TsNativeMethodTag {

    While() { super(StlLogMarkers.WHILE); }

    @MultiReturn
    public TsResults call(
            final TsInterpreter interpreter,
            @CalcQuoting @Lazy @Nullable final TsObject expr,
            @com.ixrevex.core.lang.native_.annotation.Block final TsBlock _block) {
        _info(interpreter, "{}", expr);
        // A fresh loop scope is created for each call, and the interpreter's result from
        // evaluating it is returned unchanged; as marked by MultiReturn, it may hold several
        // values.
        return interpreter.eval(
                new TsWhileLoopScope(_block,
                                     calcCompiler,
                                     Optional.fromNullable(expr)));
    }

    /**
     * One compiler per tag instance, shared by every loop scope this tag creates.
     */
    private final CalcCompiler calcCompiler = new CalcCompiler();
}
