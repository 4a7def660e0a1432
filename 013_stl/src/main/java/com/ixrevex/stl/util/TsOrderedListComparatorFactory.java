package com.ixrevex.stl.util;

import com.ixrevex.core.comparator.TsComparator;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.util.TsOrderedList;

/**
 * A script-visible object that picks the comparator used to sort a given ordered list. The choice
 * may depend on the list's contents.
 */
public interface TsOrderedListComparatorFactory extends TsObject {

  /**
   * Create comparator to use for given list.
   *
   * @return comparator to use for given list
   */
  TsComparator createListComparator(final TsInterpreter interpreter, final TsOrderedList<TsObject> list);

}
