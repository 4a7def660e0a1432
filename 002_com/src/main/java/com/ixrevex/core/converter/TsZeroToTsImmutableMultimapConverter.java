/*
 * Converts a TsZero to an immutable multimap by returning one empty multimap that is built when
 * the converter is constructed.
 */
package com.ixrevex.core.converter;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsZero;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableMultimap;

final class TsZeroToTsImmutableMultimapConverter implements ObjectConverter<TsZero, TsImmutableMultimap>
    {
    @Override
    public TsImmutableMultimap convert(
            final TsInterpreter interpreter,
            final TsZero source)
        {
        return ZERO;
        }

    /**
     * Created once per converter instance with TsString keys and TsObject values, both case- and
     * type-sensitive; the leading Optional.absent() leaves that first option unset, and each
     * convert call returns this same object.
     */
    private final
    TsImmutableMultimap
        ZERO =
                TsImmutableMultimap.of(
                        Optional.absent(),
                        Sensitivity.CASE_AND_TYPE_SENSITIVE,
                        TsString.class,
                        Sensitivity.CASE_AND_TYPE_SENSITIVE,
                        TsObject.class);
    }
