package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsMultimap;

/**
 * Converter for {@link com.ixrevex.core.util.TsMultimap}-to-{@link TsString}.
 *
 * <p>This converter is immutable and thread-safe.</p>
 */
final class TsMultimapToTsStringConverter
    extends Object
    implements ObjectConverter<TsMultimap, TsString> {

  /**
   * Constructs a {@code TsMultimapToTsStringConverter}.
   */
  TsMultimapToTsStringConverter() {
    super();
  }

  /**
   * Creates a string representation of a {@code TsMultimap}.
   *
   * <p>The string returned by this method indicates only the number of entries in the multimap and
   * not the multimap's contents.</p>
   *
   * @param interpreter
   *   a {@link TsInterpreter}.
   *
   * @param source
   *   the {@code TsMultimap}.
   *
   * @return
   *   a {@code TsString}.
   */
  @Override
  public TsString convert(
      final TsInterpreter interpreter,
      final TsMultimap source) {

    // The text carries only the entry count, never keys or values, so the result stays short
    // however large the multimap is. For example, a multimap holding 3 entries yields
    // "[MULTIMAP:3]".
    return
        TsString.valueOf(
            String.format(
                "[MULTIMAP:%d]",
                source.size()));

  }

}

/* TsMultimapToTsStringConverter.java */
