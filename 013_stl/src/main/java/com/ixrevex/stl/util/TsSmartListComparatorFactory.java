/*
 * Chooses the type handed to the smart comparator for an ordered list: a declared TsDateTime or
 * TsNumber element type decides at once, otherwise each element is inspected and the list counts
 * as date-times or numbers only when all of them qualify. The factory is a stateless singleton.
 */
package com.ixrevex.stl.util;

import com.ixrevex.core.comparator.ComparatorFactory;
import com.ixrevex.core.comparator.TsComparator;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberFormatException;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.time.TsDateTime;
import com.ixrevex.core.util.TsOrderedList;

public final class TsSmartListComparatorFactory implements TsOrderedListComparatorFactory {

  private static final TsSmartListComparatorFactory instance = new TsSmartListComparatorFactory();

  public static TsSmartListComparatorFactory getInstance() {
    return instance;
  }

  public static <TsObjectT extends TsObject> Class<? extends TsObject> getListType(
      final TsOrderedList<TsObjectT> list) {
    if (TsDateTime.class.isAssignableFrom(list.elementType())) {
      return TsDateTime.class;
    } else if (TsNumber.class.isAssignableFrom(list.elementType())) {
      return TsNumber.class;
    } else {
      int dateTimeElements = 0;
      int numberElements = 0;
      // Locking the list keeps the scan and the size comparison over the same contents against
      // other code that synchronizes on it.
      synchronized (list) {
        for (final TsObject element : list.asIterable()) {
          if (element instanceof TsDateTime) {
            ++dateTimeElements;
          } else if (element instanceof TsNumberOrString) {
            try {
              // Only whether the conversion succeeds matters; e.g. two elements that both convert
              // give numberElements 2, equal to size 2, hence TsNumber, while one failure gives 1
              // and falls back to the declared type.
              TsNumber.valueOf(element);
              ++numberElements;
            } catch (final TsNumberFormatException e) {
              // not a number
            }
          }
        }
        // An empty list has both counts equal to its size of 0 and so yields TsDateTime.
        if (dateTimeElements == list.size()) {
          return TsDateTime.class;
        } else if (numberElements == list.size()) {
          return TsNumber.class;
        } else {
          return list.elementType();
        }
      }
    }
  }

  private TsSmartListComparatorFactory() {}

  @Override
  public final TsComparator createListComparator(final TsInterpreter interpreter,
      final TsOrderedList<TsObject> list) {
    return ComparatorFactory.getInstance().getSmartComparator(getListType(list));
  }

}
