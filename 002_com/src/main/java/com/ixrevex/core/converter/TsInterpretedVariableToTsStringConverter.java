/*
 * Builds the display name of an interpreted variable from an optional scope, then the name, then
 * each subscript list in brackets. A scope is joined to the name with $, and the subscripts within
 * one list are separated by commas, so scope s, name x and the lists (1,2) and (3) give
 * s$x[1,2][3].
 */
package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVariableSubscriptList;

public final class TsInterpretedVariableToTsStringConverter implements ObjectConverter<TsInterpretedVariable, TsString> {

    /**
     * Static, so callers that have no interpreter can still format a variable; the instance
     * convert method below simply delegates here.
     */
    public static final TsString convert(
        final TsInterpretedVariable source
    ) {
        // Fast path: with no scope and no subscripts, the stored name is returned as it is, and no
        // builder is created.
        if (!source.getScope().isPresent() && source.getSubscripts().isEmpty()) {
            return source.getName();
        }

        final StringBuilder stringBuilder = new StringBuilder();
        if (source.getScope().isPresent()) {
            stringBuilder.append(source.getScope().get().asString());
            stringBuilder.append('$');
        }
        stringBuilder.append(source.getName().asString());

        if (!source.getSubscripts().isEmpty()) {
            for (final TsVariableSubscriptList subscripts : source.getSubscripts()) {
                stringBuilder.append("[");

                for (int subscriptI = 0; subscriptI < subscripts.size(); ++subscriptI) {
                    if (subscriptI > 0) {
                        stringBuilder.append(",");
                    }

                    stringBuilder.append(TsString.valueOf(subscripts.get(subscriptI)).asString());
                }

                stringBuilder.append("]");
            }
        }

        return TsString.valueOf(stringBuilder.toString());
    }

    @Override
    public TsString convert(
        final TsInterpreter interpreter,
        final TsInterpretedVariable source
    ) {
        return convert(source);
    }

}
