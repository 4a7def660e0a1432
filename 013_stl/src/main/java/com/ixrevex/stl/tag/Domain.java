/*
 * Looks up the nearest domain scope on the interpreter's current scope stack and returns the
 * domain tag results stored in that scope, logging the first one. When no domain scope is active,
 * it returns a shared one-element result that holds the empty string.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.core.server.scope.TsDomainScope;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Return the domain tag results of the enclosing domain scope, or an empty string if
 * there is none.
 */
final class Domain extends TsNullaryTag {

    Domain()
    {
        super( StlLogMarkers.DOMAIN );
    }

    @Override
    protected TsResults _call( final TsInterpreter interpreter )
    {
        final Optional<TsDomainScope> domainScope = interpreter.getCurrentScopeStack().getScopeByType( TsDomainScope.class );

        if( domainScope.isPresent() )
        {
            final TsResults results = domainScope.get().getDomainTagResults();
            // Only the value at index 0 is logged, so this path relies on the domain scope's
            // results holding at least one value.
            _info( interpreter, "{}", results.get( 0 ) );
            return results;
        }
        else return DEFAULT;
    }

    // structural
    // ----------------------------------------------------------------------------------

    private static final TsResults DEFAULT = TsResults.of( TsString.EMPTY );
    
}
