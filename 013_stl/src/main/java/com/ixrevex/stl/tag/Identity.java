/*
 * Returns a key generated by the last statement executed in the enclosing call scope, such as an
 * identity value after an insert. It follows the chain from call scope to last execution result to
 * generated keys. It gives undefined if any link is absent or no key was found, and logs the
 * result either way.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.call.TsCallScope;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * get the identity
 *
 * <p><strong>Signatures</strong></p>
 * <ul>
 * <li>@IDENTITY()<br/>
 * Get the first generated identity after an insert</li>
 * <li>@IDENTITY(key)<br/>
 * Get the specified generated identity after an insert</li>
 * </ul>
 */
final class Identity
    extends TsUnaryTag<TsNumber>
{
    Identity()
    {
        // key is optional and numeric. Leaving it out behaves exactly like passing 1.
        super(new TsGenericFormalParameter(TsNumber.class,
                                           TsString.valueOf("key"),
                                           TsGenericFormalParameter.FLAGS_OPTIONAL),
              StlLogMarkers.IDENTITY);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter,
                              final @Nullable TsNumber key)
    {
        TsObject ret=TsUndefined.getInstance();
        Optional<TsCallScope> callScope=interpreter.getCurrentScopeStack().getScopeByType(TsCallScope.class);

        // Each link is tested in order so that the nested get() calls below never touch an absent
        // Optional. For example, a last statement that generated no keys gives undefined.
        if((callScope.isPresent())
            &&(callScope.get().getLastStatementExecutionResult().isPresent())
            &&(callScope.get().getLastStatementExecutionResult().get().getGeneratedKeys().isPresent()))
        {
            if(key!=null)
            {
                // The lookup always passes TsNumber.ONE first and key second, so key 2 reads
                // get(1,2) while an omitted key reads get(1,1).
                ret=callScope.get().getLastStatementExecutionResult().get().getGeneratedKeys().get().get(TsNumber.ONE,
                                                                                                          key);
            }
            else
            {
                ret=callScope.get().getLastStatementExecutionResult().get().getGeneratedKeys().get().get(TsNumber.ONE,
                                                                                                          TsNumber.ONE);
            }
        }

        _info(interpreter,
              "{}",
              ret);

        // If ret is still the TsUndefined instance set at the start, it is returned through
        // asResults rather than being wrapped by TsResults.of.
        if(ret==TsUndefined.getInstance())
        {
            return ((TsUndefined)ret).asResults();
        }

        return TsResults.of(ret);
    }
}
