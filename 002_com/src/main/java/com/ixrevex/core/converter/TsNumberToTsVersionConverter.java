package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsVersion;

/**
 * Converter for {@link TsNumber}-to-{@link TsVersion}.
 *
 * <p>This converter is immutable and thread-safe.</p>
 */
final class TsNumberToTsVersionConverter
    extends Object
    implements ObjectConverter<TsNumber, TsVersion> {

  /**
   * Constructs a {@code TsNumberToTsVersionConverter}.
   */
  TsNumberToTsVersionConverter() {
    super();
  }

  /**
   * Converts a {@code TsNumber} to a {@code TsVersion}.
   *
   * @param interpreter
   *   a {@link TsInterpreter}.
   *
   * @param source
   *   the {@code TsNumber}.
   *
   * @return
   *   a {@code TsVersion}.
   */
  @Override
  public TsVersion convert(
      final TsInterpreter interpreter,
      final TsNumber source) {

    // The number's plain text is handed to the version parser. For example, 2.5 is parsed from
    // "2.5", so the result is whatever the parser makes of that text.
    return TsVersion.parse(source.toPlainString());

  }

}

/* TsNumberToTsVersionConverter.java */
