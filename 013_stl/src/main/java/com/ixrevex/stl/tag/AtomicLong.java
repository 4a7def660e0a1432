/*
 * Defines a tag that creates a TsAtomicLong, seeded from an optional numeric argument named
 * initialValue.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.concurrent.atomic.TsAtomicLong;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class AtomicLong extends TsUnaryTag<TsNumber> {

  AtomicLong() {
    super(
        new TsGenericFormalParameter(
            TsNumber.class,
            "initialValue",
            TsGenericFormalParameter.FLAGS_OPTIONAL
        ),
        StlLogMarkers.ATOMICLONG
    );
  }

  @Override
  protected TsResults _call(final TsInterpreter interpreter,
                            @Nullable final TsNumber value) {
    // A missing argument arrives as null and uses the no-argument constructor; otherwise the
    // counter starts at value.longValue().
    return TsResults.of(
        value != null ?
        new TsAtomicLong(value.longValue()) :
        new TsAtomicLong()
    );
  }

} // AtomicLong
