/*
 * Reads a named value from the current method scope and logs a deprecation warning on every call.
 * A missing value becomes undefined rather than an error. Keyword arguments can replace an array's
 * text attributes, and type text converts the result to a string.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.NoSuchVariableException;
import com.ixrevex.core.interpreter.scope.NoSuchVariableScopeException;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.tcf.TsMethodScope;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

@Deprecated
final class GetParam extends TsNativeMethodTag {
	GetParam() {
		super(StlLogMarkers.GETPARAM);
	}

	public TsObject call(final TsInterpreter interpreter, final TsString name,
			@Nullable @KeywordOnly final TsString type, @Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {
		_warn(interpreter, "@GETPARAM is deprecated, @@ method$ instead");

		TsObject result;
		try {
			// The name is qualified by the method scope's canonical alias, so the lookup targets
			// that scope's variables.
			result = interpreter.getCurrentScopeStack()
					.resolveVariableChecked(InterpretedVariableFactory.getInstance()
							.valueOf(TsMethodScope.CANONICAL_ALIAS, name))
					.get();
		} catch (NoSuchVariableException | NoSuchVariableScopeException | SubscriptsOutOfBoundsException e) {
			// A missing variable, a missing scope and out-of-range subscripts all yield undefined.
			result = TsUndefined.getInstance();
		}

		// Keyword arguments apply only to arrays and are ignored for other values. With no
		// keywords, the array is returned as found.
		if (result instanceof TsArray && !kwds.isEmpty())
			result = ((TsArray) result).replaceToTextAttributes(TsArray.ToTextAttributes.copyOf(kwds));
		// This runs after the attribute replacement, so with type text in any case the array is
		// converted using the attributes just set.
		if (type != null && type.equalsIgnoreCase("text"))
			result = TsString.valueOf(result);

		return result;
	}
}
