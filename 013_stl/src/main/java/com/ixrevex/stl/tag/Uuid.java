/*
 * Template tag with two versions: version zero takes no argument and returns a new random UUID as
 * a string, while version eight parses a given string into a UUID value.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsMultiVersionTag;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.util.TsUuid;

import java.util.UUID;

final class Uuid extends TsMultiVersionTag {
    Uuid() {
        super(new UuidV0(), new UuidV8());
    }

    public static final class UuidV0 extends TsNullaryTag {
        UuidV0() {
            super(StlLogMarkers.UUID, TsVersion.ZERO);
        }

        @Override
        public TsResults _call(TsInterpreter interp) {
            _info(interp, "");

            // randomUUID gives a type 4 UUID whose text form is 36 characters of lowercase hex in
            // 8-4-4-4-12 groups.
            return TsResults.of(
                    TsString.valueOf(
                            UUID.randomUUID().toString()));
        }
    }

    public static final class UuidV8 extends TsUnaryTag<TsString> {
        UuidV8() {
            super(new TsGenericFormalParameter<>(TsString.class, "string"), StlLogMarkers.UUID, TsVersion.EIGHT);
        }

        @Override
        protected TsResults _call(TsInterpreter interpreter, TsString string) {
            // UUID.fromString throws IllegalArgumentException for text that is not in the
            // hyphenated form, and the exception is not caught here.
            return TsResults.of(
                    new TsUuid(
                            UUID.fromString(string.asString())));
        }
    }
}
