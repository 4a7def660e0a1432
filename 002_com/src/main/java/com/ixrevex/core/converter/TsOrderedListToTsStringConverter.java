package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsOrderedList;

/**
 * Converter for {@link TsOrderedList}-to-{@link TsString}.
 *
 * <p>This converter is immutable and thread-safe.</p>
 */
final class TsOrderedListToTsStringConverter
    extends Object
    implements ObjectConverter<TsOrderedList, TsString> {

  /**
   * Constructs a {@code TsOrderedListToTsStringConverter}.
   */
  TsOrderedListToTsStringConverter() {
    super();
  }

  /**
   * Creates a string representation of a {@code TsOrderedList}.
   *
   * <p>The string returned by this method indicates only the number of elements in the ordered
   * list and not the list's contents.</p>
   *
   * @param interpreter
   *   a {@link TsInterpreter}.
   *
   * @param source
   *   the {@code TsOrderedList}.
   *
   * @return
   *   a {@code TsString}.
   */
  @Override
  public TsString convert(
      final TsInterpreter interpreter,
      final TsOrderedList source) {

    // Only the element count is shown, not the list's contents. For example, a list of 4 elements
    // yields "[ORDEREDLIST:4]", and an empty list yields "[ORDEREDLIST:0]".
    return TsString.valueOf(String.format("[ORDEREDLIST:%d]", source.size()));

  }

}

/* TsOrderedListToTsStringConverter.java */
