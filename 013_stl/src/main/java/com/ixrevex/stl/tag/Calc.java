/*
 * Implements a tag that evaluates a calculation expression. The lazily received EXPR is evaluated,
 * compiled by a CalcCompiler, and the compiled form is evaluated again. With a keyword-only
 * PRECISION, a result that is exactly one number is rounded or truncated; results of any other
 * shape are returned as they are.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.compiler.calc.CalcCompiler;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.native_.annotation.CalcQuoting;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.stl.StlLogMarkers;

import java.math.BigDecimal;

import javax.annotation.Nullable;

/**
 * Calculates a mathematical expression, optionally rounding a single numeric
 * result to the given PRECISION.
 */
final class Calc extends TsBinaryTag<TsObject, TsNumber> {

    /**
     * EXPR is lazy and calc-quoted, so _call receives it unevaluated; PRECISION is an optional
     * keyword-only number.
     */
    Calc() {
        super(
                TsGenericFormalParameter.builder()
                        .setType(TsObject.class)
                        .setName("expr")
                        .addFlag(TsGenericFormalParameter.Flag.LAZY)
                        .setQuoting(TsFormalParameter.Quoting.CALC)
                        .build(),
                new TsGenericFormalParameter(TsNumber.class, TsString.valueOf("precision"), TsGenericFormalParameter.FLAGS_KEYWORDONLY_OPTIONAL),
                StlLogMarkers.CALC
        );
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter,
                              @CalcQuoting @Lazy final TsObject expr,
                              @KeywordOnly @Nullable final TsNumber precision) {
        // Evaluating the quoted expression first gives the results that the compiler turns into an
        // evaluable form; these are also what the log lines print as the left side.
        final TsResults evaluatedExpr = interpreter.eval(expr);
        final TsObject compiledExpr = calcCompiler.compile(evaluatedExpr, interpreter.getCurrentLogger());
        if (precision == null) {
            // Without PRECISION, all results are returned and logged unchanged, whatever their
            // count or type.
            final TsResults results = interpreter.eval(compiledExpr);
            _info(interpreter, "{} = {}", evaluatedExpr, results);
            return results;
        } else {
            final TsResults tempResults = interpreter.eval(compiledExpr);
            // Rounding applies only to a single numeric result. Multiple or non-numeric results
            // return here before PRECISION's sign is checked.
            if (tempResults.size() == 1 && tempResults.get(0) instanceof TsNumber) {
                TsNumber result = (TsNumber) tempResults.get(0);
                int precisionInt = precision.intValue();
                // Zero truncates toward zero through BigInteger, so 7.9 becomes 7 and -7.9 becomes
                // -7.
                if (precisionInt == 0) {
                    result = TsNumber.valueOf(result.asBigDecimal().toBigInteger()); // will drop fractional part, converting to integer
                } else if (precisionInt > 0) {
                    // Values without fractional digits are left as they are, so 5 with PRECISION 2
                    // stays 5, not 5.00. Otherwise HALF_UP sets the scale: 2.345 with PRECISION 2
                    // gives 2.35, and 1.5 with PRECISION 3 gives 1.500.
                    if (result.asBigDecimal().scale() > 0) {
                        result = TsNumber.valueOf(result.asBigDecimal().setScale(precisionInt, BigDecimal.ROUND_HALF_UP));
                    }
                } else {
                    throw new TsIllegalArgumentException("precision must be >= 0: " + precision);
                }
                _info(interpreter, "{} = {}", evaluatedExpr, result);
                return TsResults.of(result);
            } else {
                return tempResults;
            }
        }
    }

    /**
     * One compiler per tag instance, used on every call.
     */
    private final CalcCompiler calcCompiler = new CalcCompiler();
}
