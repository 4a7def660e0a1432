/*
 * Snapshots a scope as an immutable map from each entry's name to the value stored in that entry.
 * The map is built from the scope's own map form, and the entry wrapper is dropped.
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.TsScope;
import com.ixrevex.core.interpreter.scope.TsScopeEntry;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableMap;

import java.util.Map;

final class TsScopeToTsImmutableMapConverter implements ObjectConverter<TsScope, TsImmutableMap> {

	@Override
	public TsImmutableMap<TsString, TsObject> convert(final TsInterpreter interpreter, final TsScope source) {

		final TsImmutableMap<TsString, TsScopeEntry> storeMap = source.toMap();
		// Keys and values are both built case and type sensitive, and keys are typed as strings
		// and values as any object.
		final TsImmutableMap.Builder<TsString, TsObject> builder = TsImmutableMap.builder(Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class, Sensitivity.CASE_AND_TYPE_SENSITIVE, TsObject.class);

		for (final Map.Entry<TsString, TsScopeEntry> entry : storeMap.entries()) {

			// Only the entry's value goes into the map; anything else the scope entry holds is not
			// kept.
			builder.put(entry.getKey(), entry.getValue().getValue());

		}

		return builder.build();

	}

}
