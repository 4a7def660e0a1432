package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;

/**
 * Converter for {@link TsNumber}-to-{@link TsString}.
 *
 * <p>This converter is immutable and thread-safe.</p>
 */
final class TsNumberToTsStringConverter
    extends Object
    implements ObjectConverter<TsNumber, TsString> {

  /**
   * Constructs a {@code TsNumberToTsStringConverter}.
   */
  TsNumberToTsStringConverter() {
    super();
  }

  /**
   * Converts a {@code TsNumber} to a {@code TsString}.
   *
   * @param interpreter
   *   a {@link TsInterpreter}.
   *
   * @param source
   *   the {@code TsNumber}.
   *
   * @return
   *   a {@code TsString}.
   */
  @Override
  public TsString convert(
      final TsInterpreter interpreter,
      final TsNumber source) {

    // The plain form is used so the text carries no exponent. For example, a value of 1E+3 becomes
    // "1000", not "1E+3".
    return TsString.valueOf(source.toPlainString());

  }

}

/* TsNumberToTsStringConverter.java */
