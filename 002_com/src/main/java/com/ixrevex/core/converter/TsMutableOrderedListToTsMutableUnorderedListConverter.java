package com.ixrevex.core.converter;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.util.TsMutableOrderedList;
import com.ixrevex.core.util.TsMutableUnorderedList;

/**
 * Converter for {@link TsMutableOrderedList}-to-{@link TsMutableUnorderedList}.
 *
 * <p>This converter is immutable and thread-safe.</p>
 */
final class TsMutableOrderedListToTsMutableUnorderedListConverter
    extends Object
    implements ObjectConverter<TsMutableOrderedList, TsMutableUnorderedList> {

  /**
   * Constructs a {@code TsMutableOrderedListToTsMutableUnorderedListConverter}.
   */
  TsMutableOrderedListToTsMutableUnorderedListConverter() {
    super();
  }

  /**
   * Converts a {@code TsMutableOrderedList} to a {@code TsMutableUnorderedList}.
   *
   * @param interpreter
   *   a {@link TsInterpreter}.
   *
   * @param source
   *   the {@code TsMutableOrderedList}.
   *
   * @return
   *   a {@code TsMutableUnorderedList}.
   *
   * @throws TsIllegalArgumentException
   *   if the source list contains duplicates.
   */
  @SuppressWarnings("unchecked")
  @Override
  public TsMutableUnorderedList convert(
      final TsInterpreter interpreter,
      final TsMutableOrderedList source) {

    // The new list takes the source's element type and sensitivity, so the two lists judge whether
    // elements are equal under the same rule.
    TsMutableUnorderedList<TsObject>
        set =
        new TsMutableUnorderedList<TsObject>(
            source.elementType(),
            source.sensitivity());

    synchronized (set) {
      // Adding an element that is already present leaves the unordered list's size unchanged. Any
      // repeated element in the source therefore makes the size fall short of the source size.
      set.addAll(source.asIterable());
    }
    // Equal sizes mean every source element was distinct. For example, a source of [a, b, a] has
    // size 3 but yields 2 entries, so the method throws. An empty source yields an empty list.
    if (set.size() == source.size()) {
      return set;
    }
    throw new TsIllegalArgumentException("source list contains duplicates");

  }

}

/* TsMutableOrderedListToTsMutableUnorderedListConverter.java */
