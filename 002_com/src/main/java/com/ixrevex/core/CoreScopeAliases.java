/*
 * Registers the alias names of the built-in variable scopes with a ScopeAliasRegistry. Each of the
 * twelve scope classes supplies its ALIASES value in one call, and the single current-scope alias
 * from ScopeStack is added separately.
 */
package com.ixrevex.core;

import com.ixrevex.core.interpreter.scope.ScopeAliasRegistry;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.interpreter.scope.TsLocalScope;
import com.ixrevex.core.lang.calc.TsCalcVariableScope;
import com.ixrevex.core.lang.function.TsFunctionCallScope;
import com.ixrevex.core.lang.macro.TsMacroScope;
import com.ixrevex.core.lang.tcf.TsClassScope;
import com.ixrevex.core.lang.tcf.TsInstanceScope;
import com.ixrevex.core.lang.tcf.TsMethodScope;
import com.ixrevex.core.server.scope.TsCookieScope;
import com.ixrevex.core.server.scope.TsDomainScope;
import com.ixrevex.core.server.scope.TsRequestScope;
import com.ixrevex.core.server.scope.TsSessionScope;
import com.ixrevex.core.server.scope.TsSystemScope;

final class CoreScopeAliases {

    /**
     * Called by the core activator while it fills the registries. The private constructor leaves
     * this static method as the class's only use.
     */
    public static void register(final ScopeAliasRegistry registry) {
        registry.registerScopeAliases(TsCalcVariableScope.ALIASES);
        registry.registerScopeAliases(TsClassScope.ALIASES);
        registry.registerScopeAliases(TsCookieScope.ALIASES);
        registry.registerScopeAliases(TsDomainScope.ALIASES);
        registry.registerScopeAliases(TsInstanceScope.ALIASES);
        registry.registerScopeAliases(TsLocalScope.ALIASES);
        registry.registerScopeAliases(TsMacroScope.ALIASES);
        registry.registerScopeAliases(TsMethodScope.ALIASES);
        registry.registerScopeAliases(TsFunctionCallScope.ALIASES);
        registry.registerScopeAliases(TsRequestScope.ALIASES);
        registry.registerScopeAliases(TsSessionScope.ALIASES);
        registry.registerScopeAliases(TsSystemScope.ALIASES);
        // Uses the single-alias method, unlike the twelve group registrations before it.
        registry.registerScopeAlias(ScopeStack.THIS_SCOPE_ALIAS);
    }

    private CoreScopeAliases() {
    }

}
