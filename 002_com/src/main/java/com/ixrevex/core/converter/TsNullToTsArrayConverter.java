package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNull;
import com.ixrevex.core.util.TsArray;

/**
 * Converter for {@link TsNull}-to-{@link TsArray}.
 *
 * <p>This converter is immutable and thread-safe.</p>
 */
final class TsNullToTsArrayConverter
    extends Object
    implements ObjectConverter<TsNull, TsArray> {

  /**
   * Constructs a new {@code TsNullToTsArrayConverter}.
   */
  TsNullToTsArrayConverter() {
    super();
  }

  /**
   * Converts a {@code TsNull} to a {@code TsArray}.
   *
   * @param interpreter
   *   a {@link TsInterpreter}.
   *
   * @param source
   *   the {@code TsNull}.
   *
   * @return
   *   a {@code TsArray}.
   */
  @Override
  public TsArray convert(
      final TsInterpreter interpreter,
      final TsNull source) {

    // A null converts to a new, empty array, so later code can treat a null like an array with no
    // elements.
    return TsArray.create();

  }

}

/* TsNullToTsArrayConverter.java */
