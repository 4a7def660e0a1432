package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsNumber;

import java.math.BigDecimal;

/**
 * Converter for {@link TsNumber}-to-{@link TsBoolean}.
 *
 * <p>This converter is immutable and thread-safe.</p>
 */
final class TsNumberToTsBooleanConverter
    extends Object
    implements ObjectConverter<TsNumber, TsBoolean> {

  /**
   * Constructs a {@code TsNumberToTsBooleanConverter}.
   */
  TsNumberToTsBooleanConverter() {
    super();
  }

  /**
   * Converts a {@code TsNumber} to a {@code TsBoolean}.
   *
   * @param interpreter
   *   a {@link TsInterpreter}.
   *
   * @param source
   *   the {@code TsNumber}.
   *
   * @return
   *   the {@code TsBoolean} result of the conversion; true if the {@code
   *   TsNumber}'s value is non-zero; false otherwise.
   */
  @Override
  public TsBoolean convert(
      final TsInterpreter interpreter,
      final TsNumber source) {

    // Any value other than BigDecimal.ZERO under equals gives true. For example, 5 and -1 both
    // give true, and 0 gives false.
    return
        (!source.asBigDecimal().equals(BigDecimal.ZERO))
        ? TsBoolean.TRUE
        : TsBoolean.FALSE;

  }

}

/* TsNumberToTsBooleanConverter.java */
