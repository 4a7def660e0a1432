/*
 * Named immutable scope for evaluating the body code of one class, reachable under the single
 * alias "class". It keeps the class and code it was built with and evaluates by passing that code
 * to the interpreter.
 */
package com.ixrevex.core.lang.tcf;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsNamedImmutableScope;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

public final class TsClassScope
	extends TsNamedImmutableScope
{
	public TsClassScope(
		final TsClass tsClass,
		final TsObject code
	) {
		super( ALIASES );
		this.tsClass = Preconditions.checkNotNull( tsClass );
		this.code = Preconditions.checkNotNull( code );
	}

	/**
	 * The trailing underscore avoids clashing with Object.getClass().
	 */
	public TsClass getClass_(
	) {
		return tsClass;
	}

	public TsObject getCode(
	) {
		return code;
	}

	@Override
	protected TsResults _eval(
		final TsInterpreter interpreter
	) {
		return interpreter.eval( code );
	}



	private final TsClass tsClass;

	private final TsObject code;



	public static final ImmutableSet<TsString> ALIASES = ImmutableSet.of(
		TsString.valueOf( "class" )
	);

}
