/*
 * Else-tag form of a conditional whose single argument arrives lazily with calc quoting. The
 * argument is evaluated to get the expression, compiled by this instance's CalcCompiler, then
 * evaluated and joined. The outcome is converted to a boolean result.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.compiler.calc.CalcCompiler;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.native_.annotation.CalcQuoting;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.tml.TsElseTag;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Compile and evaluate the calc expression argument and return its boolean value.
 */
final class ElseIf extends TsUnaryTag<TsObject> implements TsElseTag {

    ElseIf()
    {
        // The parameter carries CALC quoting and the LAZY flag to match the annotations on _call,
        // so the argument reaches _call unevaluated.
        super( TsGenericFormalParameter.builder().setType( TsObject.class ).setName( TsString.valueOf("expr") )
                                                 .setQuoting( TsFormalParameter.Quoting.CALC )
                                                 .addFlag( TsGenericFormalParameter.Flag.LAZY )
                                                 .build(), StlLogMarkers.ELSEIF );
    }

    @Override
    protected TsResults _call( final TsInterpreter interpreter, final @CalcQuoting @Lazy TsObject expr )
    {
        // There are two evaluation passes: the lazy argument is evaluated first to get the
        // expression, and then the compiled form is evaluated. The compiler reports through the
        // interpreter's current logger.
        final TsObject calcExpr = calcCompiler.compile( interpreter.eval( expr ), interpreter.getCurrentLogger() );
        final TsObject calcResult = interpreter.evalAndJoin( calcExpr );

        _info( interpreter, "{}", expr );

        return TsBoolean.valueOf( calcResult ).asResults();
    }

    // structural
    // ----------------------------------------------------------------------------------

    private final CalcCompiler calcCompiler;

    {
        calcCompiler = new CalcCompiler();
    }
}
