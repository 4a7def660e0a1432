/*
 * Implements a binary tag that checks a plain password against a bcrypt hash with jBCrypt's
 * checkpw and returns the outcome as a boolean result. Both arguments are accepted as any text and
 * converted to Java strings before the check.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;

import org.mindrot.jbcrypt.BCrypt;

final class VerifyPassword extends TsBinaryTag<TsText, TsText> {

    VerifyPassword() {
        super(new TsGenericFormalParameter(TsText.class, "password"),
              new TsGenericFormalParameter(TsText.class, "hash"),
              StlLogMarkers.VERIFYPASSWORD);
    }

    @Override
    protected TsResults _call(
            final TsInterpreter interpreter,
            final TsText password,
            final TsText hash) {
        // checkpw hashes the password again with the salt and cost stored in the given hash, then
        // compares the result with that hash.
        return TsBoolean.valueOf(BCrypt.checkpw(TsString.valueOf(password).asString(),
                                                TsString.valueOf(hash).asString()))
                        .asResults();
    }
}
