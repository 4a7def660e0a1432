/*
 * A named mutable scope for one macro call, carrying the actual argument values and the macro
 * being run. It is reachable only under the alias "macro". Subclasses supply the evaluation. The
 * profile key is the concrete class's canonical name when it has one.
 */
package com.ixrevex.core.lang.macro;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.scope.TsNamedMutableScope;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

/**
 * The innermost macro scope, containing parameter variables.
 * <p>When beginning execution of a macro, a new macro scope is pushed
 * onto the interpreter's scope stack.</p>
 */
public abstract class TsMacroScope extends TsNamedMutableScope {
	private final ImmutableList<TsObject> actualParameterValues;
	private final TsMacro macro;
	
	TsMacroScope(
		final ImmutableList<TsObject> actualParameterValues,
		final TsMacro macro
		) {
		super(ALIASES);
		this.actualParameterValues = Preconditions.checkNotNull(actualParameterValues);
		this.macro = Preconditions.checkNotNull(macro);
	}
	
	public final ImmutableList<TsObject> getActualParameterValues() {
		return actualParameterValues;
	}
	
	public final TsMacro getMacro() {
		return macro;
	}
	
	@Override
	public String getProfileKey() {
		// Anonymous subclasses, such as the one in TsMacroOverload, have no canonical name. For
		// them getCanonicalName returns null, and the key falls back to TsMacroScope's own name.
		final String ret = this.getClass().getCanonicalName();
		if (ret != null) {
			return ret;
		}
		
		return TsMacroScope.class.getCanonicalName();
	}
	
	public static final TsString CANONICAL_ALIAS = TsString.valueOf("macro");
	/**
	 * Unlike the function call scope, the empty alias is not included, so a macro scope can be
	 * referenced only as "macro".
	 */
	public static final ImmutableSet<TsString> ALIASES = ImmutableSet.of(CANONICAL_ALIAS);
}
