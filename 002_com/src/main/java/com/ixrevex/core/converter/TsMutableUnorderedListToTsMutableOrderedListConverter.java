package com.ixrevex.core.converter;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.util.TsMutableOrderedList;
import com.ixrevex.core.util.TsMutableUnorderedList;
import com.ixrevex.core.util.TsOrderedList;

/**
 * Converter for {@link TsMutableUnorderedList}-to-{@link TsMutableOrderedList}.
 *
 * <p>This converter is immutable and thread-safe.</p>
 */
final class TsMutableUnorderedListToTsMutableOrderedListConverter
    extends Object
    implements ObjectConverter<TsMutableUnorderedList, TsMutableOrderedList> {

  /**
   * Constructs a {@code TsMutableUnorderedListToTsMutableOrderedListConverter}.
   */
  TsMutableUnorderedListToTsMutableOrderedListConverter() {
    super();
  }

  /**
   * Converts a {@code TsMutableUnorderedList} to a {@code TsMutableOrderedList}.
   *
   * @param interpreter
   *   a {@link TsInterpreter}.
   *
   * @param source
   *   the {@code TsMutableUnorderedList}.
   *
   * @return
   *   a {@code TsMutableOrderedList}.
   */
  @Override
  public TsMutableOrderedList convert(
      final TsInterpreter interpreter,
      final TsMutableUnorderedList source) {

    // The lock on the source is held while its elements are copied, so other code that also locks
    // the source cannot change it during the copy.
    synchronized (source) {
      // The copy keeps the source's element type and sensitivity, uses no flags and passes both
      // optional arguments as absent. The order of elements in the result is whatever order the
      // source's iterable gives.
      return (
          TsMutableOrderedList.copyOf(
              source.asIterable(),
              Optional.absent(),
              Optional.absent(),
              source.elementType(),
              TsOrderedList.Flags.NONE,
              source.sensitivity()));
    }

  }

}

/* TsMutableUnorderedListToTsMutableOrderedListConverter.java */
