package com.ixrevex.core.lang.function;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.configuration.TsAllScopeMutableConfiguration;
import com.ixrevex.core.interpreter.scope.store.MutableMemScopeStore;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsCallScope;

/**
 * The innermost function call scope, containing parameter variables.
 * <p>When beginning execution of a function, a new function scope is pushed
 * onto the interpreter's scope stack.</p>
 */
public abstract class TsFunctionCallScope extends TsCallScope {
	TsFunctionCallScope(
		final ImmutableList<TsObject> actualParameterValues,
		final TsFunction function,
		final TsInterpreter interpreter
		) {
		// The formal parameters come from the function's overload, so the scope binds exactly the
		// parameters that overload declares.
		super(actualParameterValues, ALIASES, function, function.getOverload().getFormalParameters(), interpreter, new MutableMemScopeStore());
	}
	
	@Override
	public Optional<TsAllScopeMutableConfiguration> getConfiguration() {
		return configuration;
	}
	
	/**
	 * Each call scope gets its own configuration, so settings changed during one call do not leak
	 * into another.
	 */
	private final Optional<TsAllScopeMutableConfiguration> configuration = Optional.of(new TsAllScopeMutableConfiguration());
	
	/**
	 * The canonical alias of the scope. A scope can be referenced with this alias without ambiguity.
	 */
	public static final TsString CANONICAL_ALIAS = TsString.valueOf("function");
	
	/**
	 * All aliases of the scope it can be referenced by. These aliases can only be used if there is no ambiguity.
	 */
	public static final ImmutableSet<TsString> ALIASES = ImmutableSet.of(CANONICAL_ALIAS, TsString.EMPTY);
}
