/*
 * Implements the IF tag by evaluating the lazily passed expression, compiling the result with calc
 * rules, evaluating and joining that, and reading it as a boolean. With an attached block, the
 * outcome picks the IF branch or the else branches. Without a block, only the TRUE or FALSE
 * argument matching the outcome is evaluated.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.compiler.calc.CalcCompiler;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.native_.annotation.CalcQuoting;
import com.ixrevex.core.lang.native_.annotation.IfBlock;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.tml.TsIfBlock;
import com.ixrevex.core.lang.tml.TsIfTag;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * conditionally execute a tag
 *
 * <p><strong>Signatures</strong></p>
 * <ul>
 * <li>@IF(expr)<br/>
 * Computes an expression according to calc logic and evaluates
 * the IF block or its {@code ELSIF} {@code ELSE} branches</li>
 * <li>@IF(expr,TRUE,FALSE)<br/>
 * Evaluates {@code TRUE} or {@code FALSE} depending on the expression</li>
 * </ul>
 */
final class If
    extends TsNativeMethodTag
    implements TsIfTag
{
    /**
     * One compiler per tag object, reused on every call.
     */
    private final CalcCompiler calcCompiler=new CalcCompiler();

    If()
    {
        super(StlLogMarkers.IF);
    }

    @MultiReturn
    public TsResults call(final TsInterpreter interpreter,
                          @CalcQuoting @Lazy final TsObject expr,
                          @Lazy final @Nullable TsObject TRUE,
                          @Lazy final @Nullable TsObject FALSE,
                          final @Nullable @IfBlock TsIfBlock block)
    {
        boolean evaldExpr;

        // This runs before the argument checks, so even a call that is then rejected has already
        // evaluated its expression.
        evaldExpr=TsBoolean.valueOf(interpreter.evalAndJoin(calcCompiler.compile(interpreter.eval(expr),interpreter.getCurrentLogger()))).asBoolean();

        if(block!=null)
        {
            // An attached block and TRUE/FALSE arguments are mutually exclusive.
            if(TRUE!=null||FALSE!=null)
            {
                throw new TsIllegalArgumentException("@IF: must specify TRUE, FALSE, or a block");
            }

            _info(interpreter,
                  "{}",
                  expr);
            if(evaldExpr)
            {
                return block.evalIfBranchBlock(interpreter);
            }
            else
            {
                return block.evalElseBranches(interpreter);
            }
        }

        // Without a block, at least one branch argument is required.
        if((TRUE==null)&&(FALSE==null))
        {
            throw new TsIllegalArgumentException("@IF: must specify TRUE, FALSE, or a block");
        }

        // Example: @IF(x,A) with a false x has no FALSE argument, so nothing is evaluated and the
        // call falls through to empty results.
        if(evaldExpr)
        {
            if(TRUE!=null)
            {
                _info(interpreter,
                      "TRUE");

                return interpreter.eval(TRUE);
            }
        }
        else if(FALSE!=null)
        {
            _info(interpreter,
                  "FALSE");

            return interpreter.eval(FALSE);
        }

        //no branch given for the outcome: empty results
        return TsResults.of();
    }
}
