package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNull;
import com.ixrevex.core.lang.TsNumber;

/**
 * Converter for {@link TsNull}-to-{@link TsNumber}.
 *
 * <p>This converter is immutable and thread-safe.</p>
 */
final class TsNullToTsNumberConverter
    extends Object
    implements ObjectConverter<TsNull, TsNumber> {

  /**
   * Constructs a new {@code TsNullToTsNumberConverter}.
   */
  TsNullToTsNumberConverter() {
    super();
  }

  /**
   * Converts a {@code TsNull} to a {@code TsNumber} with value of zero.
   *
   * @param interpreter
   *   a {@link TsInterpreter}.
   *
   * @param source
   *   the {@code TsNull}.
   *
   * @return
   *   a {@code TsNumber} with a value of zero.
   */
  @Override
  public TsNumber convert(
      final TsInterpreter interpreter,
      final TsNull source) {

    // A null always converts to zero, so arithmetic on a null acts as if the value were 0.
    return TsNumber.ZERO;

  }

}

/* TsNullToTsNumberConverter.java */
