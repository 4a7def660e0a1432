/*
 * Returns true only when the argument, taken as a string, is non-empty and every char is a letter
 * or a digit: "a1" is true, while "a-1" and the empty string are false.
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

final class IsAlphaNum extends TsUnaryTag<TsObject> {
    public IsAlphaNum() {
        super(new TsGenericFormalParameter(TsObject.class, TsString.valueOf("str")), StlLogMarkers.ISALPHANUM);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, final TsObject str) {
        final TsString text = TsString.valueOf(str);
        if (text.isEmpty()) {
            return TsBoolean.FALSE.asResults();
        } else {
            for (final char c : text.asString().toCharArray()) {
                // Character.isDigit accepts any Unicode decimal digit, not just 0 to 9, and each
                // UTF-16 char is checked on its own.
                if (!(Character.isLetter(c) || Character.isDigit(c))) {
                    return TsBoolean.FALSE.asResults();
                }
            }
            return TsBoolean.TRUE.asResults();
        }
    }
}
