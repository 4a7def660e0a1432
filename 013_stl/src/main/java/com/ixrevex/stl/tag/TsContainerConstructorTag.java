/*
 * Base for tags that build maps from entry arguments. It offers static checks that a subclass
 * applies to each argument: one for the argument's form and name, and one that extracts the entry
 * value.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.lang.call.TsNamedActualParameter;
import com.ixrevex.core.lang.call.TsPositionalActualParameter;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsContainerEntry;
import com.ixrevex.core.util.logging.TsLogMarker;

abstract class TsContainerConstructorTag extends TsNativeMethodTag {
    TsContainerConstructorTag(final TsLogMarker marker) {
        super(marker);
    }

    /**
     * Allows positional arguments and arguments named "entry" in any letter case. Any other name
     * raises TsIllegalArgumentException, and any other parameter kind raises
     * UnsupportedOperationException.
     */
    protected static void _checkEntryArgName(final TsActualParameter arg) {
        if (arg instanceof final TsNamedActualParameter namedArg) {
            if (!namedArg.getName().equalsIgnoreCase("entry")) throw new TsIllegalArgumentException(String.format("map entry with invalid keyword argument '%s'", namedArg.getName().asString()));
        } else if (!(arg instanceof TsPositionalActualParameter)) throw new UnsupportedOperationException();
    }

    /**
     * The value must be a TsContainerEntry; otherwise the error names the value's Java class. The
     * entry is returned with TsObject key and value types.
     */
    protected static TsContainerEntry<TsObject, TsObject> _checkEntryArgType(final TsActualParameter arg) {
        if (!(arg.getValue() instanceof final TsContainerEntry entry)) throw new TsIllegalArgumentException(String.format("map entry with invalid type '%s', expected @ENTRY", arg.getValue().getClass().getCanonicalName()));

        return entry;
    }
}
