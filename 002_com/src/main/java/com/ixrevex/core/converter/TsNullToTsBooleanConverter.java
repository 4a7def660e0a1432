package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsNull;

/**
 * Converter for {@link TsNull}-to-{@link TsBoolean}.
 *
 * <p>This converter is immutable and thread-safe.</p>
 */
final class TsNullToTsBooleanConverter
    extends Object
    implements ObjectConverter<TsNull, TsBoolean> {

  /**
   * Constructs a new {@code TsNullToTsBooleanConverter}.
   */
  TsNullToTsBooleanConverter() {
    super();
  }

  /**
   * Converts a {@code TsNull} to a {@code TsBoolean} with value of false.
   *
   * @param interpreter
   *   a {@link TsInterpreter}.
   *
   * @param source
   *   the {@code TsNull}.
   *
   * @return
   *   a {@code TsBoolean} with a value of false.
   */
  @Override
  public TsBoolean convert(
      final TsInterpreter interpreter,
      final TsNull source) {

    // A null always converts to false, whatever the interpreter state, so null counts as false in
    // a boolean context.
    return TsBoolean.FALSE;

  }

}

/* TsNullToTsBooleanConverter.java */
