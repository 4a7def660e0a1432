package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.comparator.TsComparator;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsMutableOrderedList;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * Sorts a list by its items, either returning a sorted copy or sorting the list stored in a
 * variable. TYPE names the comparison (SMART, the default, picks one from the items) and DIR
 * DESC reverses the order, as for {@link ItemSorter}.
 */
final class SortList extends DualParadigmTag {

  private abstract static class CommonSortList extends TsNativeMethodTag {

    CommonSortList() {
      super(StlLogMarkers.SORTLIST);
    }

    @SuppressWarnings("unchecked")
    protected final TsOrderedList<TsObject> _sortList(
        final TsInterpreter interpreter,
        final TsOrderedList<TsObject> list,
        @Nullable final TsString type,
        @Nullable final TsString dir) {
      _info(interpreter, "TYPE={} DIR={}", type, dir);
      final TsComparator comparator = new ItemSorter.TsItemSorter(
          Optional.fromNullable(dir), Optional.absent(), Optional.fromNullable(type))
          .createListComparator(interpreter, list);
      // Immutable lists return a sorted copy; mutable ones are sorted in place.
      if (list instanceof TsImmutableOrderedList) {
        return ((TsImmutableOrderedList<TsObject>) list).copyAndSort(comparator);
      } else if (list instanceof TsMutableOrderedList) {
        ((TsMutableOrderedList<TsObject>) list).sort(comparator);
        return list;
      } else {
        throw new UnsupportedOperationException(list.getClass().getCanonicalName());
      }
    }
  }

  private static final class FunctionalSortList extends CommonSortList
      implements TsFunctionalTag {
    @SuppressWarnings("unchecked")
    public TsOrderedList<TsObject> call(
        final TsInterpreter interpreter,
        final TsOrderedList<TsObject> list,
        @Nullable @KeywordOnly final TsString type,
        @Nullable @KeywordOnly final TsString dir) {
      // A shallow copy is made first so a mutable argument is not sorted in place for the caller.
      return _sortList(interpreter, list.shallowCopy(), type, dir);
    }
  }

  private static final class ProceduralSortList extends CommonSortList
      implements TsProceduralTag {
    @SuppressWarnings("unchecked")
    public void call(
        final TsInterpreter interpreter,
        final @Convert @Variable TsInterpretedVariable listvar,
        @Nullable @KeywordOnly final TsString type,
        @Nullable @KeywordOnly final TsString dir) {
      final ScopeStack.ResolveResult resolve =
          interpreter.getCurrentScopeStack().resolveVariableUnchecked(listvar);
      // The variable is rebound because an immutable list is replaced, not changed.
      resolve.rebind(_sortList(interpreter,
          (TsOrderedList<TsObject>) resolve.getAs(TsOrderedList.class), type, dir));
    }
  }

  SortList() {
    super(new FunctionalSortList(), new ProceduralSortList());
  }
}
