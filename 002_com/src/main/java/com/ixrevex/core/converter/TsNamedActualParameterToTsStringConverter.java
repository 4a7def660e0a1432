package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsNamedActualParameter;

/**
 * Converter for {@link com.ixrevex.core.lang.call.TsNamedActualParameter}-to-{@link
 * TsString}.
 *
 * <p>This converter is immutable and thread-safe.</p>
 */
final class TsNamedActualParameterToTsStringConverter
    extends Object
    implements ObjectConverter<TsNamedActualParameter, TsString> {

  /**
   * Constructs a {@code TsNamedActualParameterToTsStringConverter}.
   */
  TsNamedActualParameterToTsStringConverter() {
    super();
  }

  /**
   * Creates a string representation of a {@link TsNamedActualParameter}.
   *
   * @param interpreter
   *   a {@link TsInterpreter}.
   *
   * @param source
   *   the {@code TsNamedActualParameter}.
   *
   * @return
   *   a {@code TsString}.
   */
  @Override
  public TsString convert(
      final TsInterpreter interpreter,
      final TsNamedActualParameter source) {

    // The parameter's name is used as it stands, and its value is first turned into a string
    // through TsString.valueOf. For example, a parameter named x whose value converts to "5"
    // yields "x=5".
    return
        TsString.valueOf(
            String.format(
                "%s=%s",
                source.getName().asString(),
                TsString.valueOf(source.getValue())));

  }

}

/* TsNamedActualParameterToTsStringConverter.java */
