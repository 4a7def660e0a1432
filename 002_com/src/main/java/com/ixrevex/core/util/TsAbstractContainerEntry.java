/*
 * Gives container entries a read-only Map.Entry face and lets script code read an entry through
 * one string subscript naming either its key or its value.
 */
package com.ixrevex.core.util;

import com.google.common.base.MoreObjects;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVariableSubscriptList;

public abstract class TsAbstractContainerEntry<KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject>
	implements TsContainerEntry<KeyTsObjectT, ValueTsObjectT>
{

	@Override
	public final TsObject getSubscripts(
		TsInterpreter interpreter,
		final TsVariableSubscriptList subscripts
	) throws SubscriptsOutOfBoundsException {
		// Exactly one subscript is accepted; zero or two subscripts fail before the type check.
		if (subscripts.size() != 1) {
			throw new SubscriptsOutOfBoundsException("expected a single subscript");
		}
		final TsObject subscriptObject = subscripts.get(0);
		if (!(subscriptObject instanceof TsString)) {
			throw new SubscriptsOutOfBoundsException("expected a single string subscript");
		}
		final TsString subscript = (TsString)subscriptObject;
		// Matching ignores case and treats "key" and "name" as synonyms, so entry["NAME"] returns
		// the key and entry["Value"] returns the value.
		if (subscript.equalsIgnoreCase("key") || subscript.equalsIgnoreCase("name")) {
			return getKey();
		}
		else if (subscript.equalsIgnoreCase("value")) {
			return getValue();
		}
		else {
			// Any other string, such as "size", throws with the whole subscript list in the
			// exception.
			throw new SubscriptsOutOfBoundsException(subscripts);
		}
	}

	/**
	 * Final and always throwing, so no subclass can change an entry's value through the Map.Entry
	 * interface.
	 */
	@Override
	public final ValueTsObjectT setValue(final ValueTsObjectT value) {
		throw new UnsupportedOperationException();
	}

    @Override
    public final String toString() {
        return MoreObjects.toStringHelper(this).add("key", getKey()).add("value", getValue()).toString();
    }
}

// vim:ts=4:sts=4:sw=4:et:wrap:ai:fileencoding=utf-8:
