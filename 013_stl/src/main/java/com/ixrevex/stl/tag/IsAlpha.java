/*
 * Returns true only when the argument, taken as a string, is non-empty and every char is a letter:
 * "abc" is true, while "ab1" and the empty string are false.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;

final class IsAlpha extends TsUnaryTag<TsObject> {
    public IsAlpha() {
        super(new TsGenericFormalParameter(TsObject.class, TsString.valueOf("str")), StlLogMarkers.ISALPHA);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, final TsObject str) {
        final TsString text = TsString.valueOf(str);
        if (text.isEmpty()) {
            return TsBoolean.FALSE.asResults();
        } else {
            // The check runs on each UTF-16 char, so a letter stored as a surrogate pair makes the
            // result false.
            for (final char c : text.asString().toCharArray()) {
                if (!Character.isLetter(c)) {
                    return TsBoolean.FALSE.asResults();
                }
            }
            return TsBoolean.TRUE.asResults();
        }
    }
}
