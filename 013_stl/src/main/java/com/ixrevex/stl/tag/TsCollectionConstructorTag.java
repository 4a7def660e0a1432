/*
 * Base for tags that build collections from call arguments. It offers static checks that a
 * subclass applies to each element argument: one for the argument's form and name, one for its
 * value type.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.lang.call.TsNamedActualParameter;
import com.ixrevex.core.lang.call.TsPositionalActualParameter;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsCollectionHelper;
import com.ixrevex.core.util.logging.TsLogMarker;

abstract class TsCollectionConstructorTag extends TsNativeMethodTag {
    TsCollectionConstructorTag(final TsLogMarker marker) {
        super(marker);
    }

    /**
     * Allows positional arguments and arguments named "value" in any letter case. Any other name
     * raises TsIllegalArgumentException, and any other parameter kind raises
     * UnsupportedOperationException.
     */
    protected static void _checkValueArgName(final TsActualParameter arg) {
        if (arg instanceof final TsNamedActualParameter namedArg) {
            if (!namedArg.getName().equalsIgnoreCase("value")) throw new TsIllegalArgumentException(String.format("list element with invalid keyword argument '%s'", namedArg.getName().asString()));
        } else if (!(arg instanceof TsPositionalActualParameter)) throw new UnsupportedOperationException();
    }

    /**
     * The type check is delegated entirely to TsCollectionHelper.checkElementType.
     */
    protected static void _checkValueArgType(final TsActualParameter arg, final Class<? extends TsObject> elementType) {
        TsCollectionHelper.checkElementType(arg.getValue(), elementType);
    }
}
