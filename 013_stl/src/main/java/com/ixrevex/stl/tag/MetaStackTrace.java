/*
 * Yields a meta stack trace array, taken from the exception held by an exception scope on the
 * current scope stack when one exists, or else from the interpreter's meta stack.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.TsExceptionScope;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.stl.StlLogMarkers;

/**
 * tag: METASTACKTRACE.
 */
final class MetaStackTrace extends TsNativeMethodTag {

	MetaStackTrace() {
		super(StlLogMarkers.METASTACKTRACE);
	}

	public TsArray call(final TsInterpreter interpreter, final @Kwds TsImmutableMultimap<TsString, TsObject> kwds) {
		final Optional<TsExceptionScope> exceptionScope =
				interpreter.getCurrentScopeStack().getScopeByType(TsExceptionScope.class);
		final TsArray metaStackTrace;
		// An exception scope with no exception attached also falls back to the interpreter's meta
		// stack.
		if (exceptionScope.isPresent() && exceptionScope.get().getException().isPresent()) {
			metaStackTrace = exceptionScope.get().getException().get().getMetaStackTrace();
		} else {
			metaStackTrace = interpreter.getMetaStack().toTsArray();
		}
		// Keyword arguments become the array's text attributes; with none given, the array is
		// returned as it is.
		if (!kwds.isEmpty()) {
			return metaStackTrace.replaceToTextAttributes(TsArray.ToTextAttributes.copyOf(kwds));
		} else {
			return metaStackTrace;
		}
	}

}
