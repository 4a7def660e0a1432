/*
 * Sorts an ordered list by one or more comparators given as call arguments. Each argument is
 * either a comparator object or a factory that builds one for the list being sorted. With several
 * arguments they are chained, so later ones only break ties left by earlier ones. The functional
 * form returns the sorted list, and the procedural form resolves a variable and rebinds it to the
 * result; both share _sortList.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.comparator.TsComparator;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.lang.call.TsNamedActualParameter;
import com.ixrevex.core.lang.call.TsPositionalActualParameter;
import com.ixrevex.core.lang.native_.annotation.ArgsKwds;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsMutableOrderedList;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.util.TsOrderedListComparatorFactory;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
final class AdvSortList extends DualParadigmTag {

    private abstract static class CommonAdvSortList extends TsNativeMethodTag {

        CommonAdvSortList() {
            super(StlLogMarkers.ADVSORTLIST);
        }

        /**
         * Chains comparators in argument order. For A then B, two items that are equal under A are
         * ordered by B. A result of zero means every comparator found them equal.
         */
        private static final class TsCompoundComparator implements TsComparator {

            /**
             * Held as given, without a copy; _sortList builds a fresh list for each call.
             */
            private final List<TsComparator> comparators;

            private TsCompoundComparator(final List<TsComparator> comparators) {
                this.comparators = comparators;
            }

            @Override
            public final int compare(final TsObject o1, final TsObject o2) {
                for(final TsComparator comparator : comparators) {
                    final int ret = comparator.compare(o1, o2);
                    if(ret != 0) return ret;
                }
                return 0;
            }

            @Override
            public final TsComparator reversed() {
                return TsComparator.reversed(this);
            }
        }

        /**
         * Builds one comparator from the arguments and sorts with it, and at least one argument is
         * required. An immutable list yields a sorted copy, while any other list is cast to a
         * mutable one and sorted in place. In both cases the returned list is the one to use.
         */
        protected static final TsOrderedList<TsObject> _sortList(final TsInterpreter interpreter, final TsOrderedList<TsObject> list, @ArgsKwds final TsImmutableOrderedList<TsActualParameter> args) {
            TsComparator comparator;
            if(args.isEmpty()) {
                throw new TsIllegalArgumentException("must specify one or more COMPARATOR");
            } else if(args.size() == 1) {
                // A single argument is used directly, without a compound wrapper.
                comparator = __toComparator(args.get(0), interpreter, list);
            } else {
                //Get comparators for all of the attributes
                final List<TsComparator> comparators = new ArrayList<TsComparator>();
                for(final TsActualParameter arg : args) {
                    comparators.add(__toComparator(arg, interpreter, list));
                }
                //Create a compound comparator that compares all attributes at once
                comparator = new TsCompoundComparator(comparators);
            }
            //Now that the comparator is extracted, sort the list
            if(list instanceof TsImmutableOrderedList) {
                return ((TsImmutableOrderedList<TsObject>)list).copyAndSort(comparator);
            } else {
                ((TsMutableOrderedList<TsObject>)list).sort(comparator);
                return list;
            }
        }

        /**
         * Accepts a positional argument or one named COMPARATOR in any letter case. Any other name
         * or parameter kind is rejected before the value is examined.
         */
        private static TsComparator __toComparator(final TsActualParameter arg, final TsInterpreter interpreter, final TsOrderedList<TsObject> list) {
            //Parse all of the arguments in search of the comparator
            if(arg instanceof TsNamedActualParameter) {
                if(((TsNamedActualParameter)arg).getName().equalsIgnoreCase("COMPARATOR")) {
                    ;
                } else {
                    //There is non-comparator attribute - that is wrong
                    throw new TsIllegalArgumentException("unknown attribute "+((TsNamedActualParameter)arg).getName().asString());
                }
            } else if(arg instanceof TsPositionalActualParameter) {
                ;
            } else {
                throw new TsIllegalArgumentException("invalid comparator attribute type");
            }
            //Once it is figured out that there is a comparator attribute, we must figure out what type of it we have
            final TsObject argValue = arg.getValue();
            // A ready comparator is used as it is. A factory receives the interpreter and the list
            // itself, so it can build a comparator for that particular list.
            if(argValue instanceof TsComparator) {
                //For comparator - just return it
                return (TsComparator)argValue;
            } else if(argValue instanceof TsOrderedListComparatorFactory) {
                //For comparator factory, let the factory handle obtaining the comparator
                return ((TsOrderedListComparatorFactory)argValue).createListComparator(interpreter, list);
            } else {
                //A non-comparator type - that is wrong
                throw new TsIllegalArgumentException("invalid comparator type: "+argValue.getClass().getCanonicalName());
            }
        }
    }

    private static final class FunctionalAdvSortList extends CommonAdvSortList
            implements TsFunctionalTag {

        public TsOrderedList<TsObject> call(final TsInterpreter interpreter, final TsOrderedList<TsObject> list, @ArgsKwds final TsImmutableOrderedList<TsActualParameter> comparators) {
            // The list is passed on without a copy, so a mutable list given here is sorted in
            // place as well as returned.
            return _sortList(interpreter, list, comparators);
        }
    }

    private static final class ProceduralAdvSortList extends CommonAdvSortList
            implements TsProceduralTag {

        public void call(final TsInterpreter interpreter, @Convert @Variable final TsInterpretedVariable listvar, @ArgsKwds final TsImmutableOrderedList<TsActualParameter> comparators) {
            final ScopeStack.ResolveResult resolve = interpreter.getCurrentScopeStack().resolveVariableUnchecked(listvar);
            // Rebinding picks up the new list produced when the variable held an immutable list.
            resolve.rebind(_sortList(interpreter, resolve.getAs(TsOrderedList.class), comparators));
        }
    }

    AdvSortList() {
        super(new FunctionalAdvSortList(), new ProceduralAdvSortList());
    }
}
