/*
 * Immutable name and value pair for one MIME header. Both parts are required, and scripts read
 * them through the reflection-based subscript helper.
 */
package com.ixrevex.core.net.mime;

import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptGettableHelper;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsVariableSubscriptList;

public final class TsMimeHeader implements TsSubscriptGettable {

    private final TsString name;

    private final TsString value;

    /**
     * The name's case is kept as given; TsMimeHeaders compares names case-insensitively when
     * looking them up.
     */
    public TsMimeHeader(final TsString name, final TsString value) {
        super();
        this.name = Preconditions.checkNotNull(name);
        this.value = Preconditions.checkNotNull(value);
    }

    public final TsString getName() {
        return this.name;
    }


    @Override
    public TsObject getSubscripts(final TsInterpreter interpreter, final TsVariableSubscriptList subscripts) throws SubscriptsOutOfBoundsException {
        return SubscriptGettableHelper.getSubscriptsByReflection(this, subscripts);
    }


    /**
     * Holds the header text exactly as passed at construction; no unfolding or trimming happens
     * here.
     */
    public final TsString getValue() {
        return this.value;
    }



}
