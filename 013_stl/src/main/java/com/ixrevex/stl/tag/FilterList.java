/*
 * Filters a list by a calc expression or a callable, as a tag whose functional form returns the
 * result and whose procedural form rebinds a list variable to it. The shared filtering method
 * builds the predicate, then runs the loop inside a TsListFilterScope whose current item FILTERCOL
 * reads. Immutable lists yield a new list through a builder. Mutable lists are filtered in place
 * by removing rejected elements, and that same list object is returned.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.calc.CalcCompiler;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsCall;
import com.ixrevex.core.lang.call.TsCallable;
import com.ixrevex.core.lang.call.TsPositionalActualParameter;
import com.ixrevex.core.lang.call.TsUnmatchedCall;
import com.ixrevex.core.lang.native_.annotation.CalcQuoting;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsImmutableList;
import com.ixrevex.core.util.TsList;
import com.ixrevex.core.util.TsMutableList;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.scope.TsListFilterScope;

import java.util.Iterator;

import javax.annotation.Nullable;

final class FilterList extends DualParadigmTag {

  private static abstract class CommonFilterList extends TsNativeMethodTag {

    CommonFilterList() {
      super(StlLogMarkers.FILTERLIST);
    }

    /**
     * Requires exactly one of expr and proc. Unlike the array filter, expr is used without any
     * #-rewriting. A list that is neither a TsImmutableList nor a TsMutableList throws
     * UnsupportedOperationException once the predicate has been built.
     */
    protected final TsList<TsObject> _filter(
        final TsInterpreter interpreter,
        final TsList<TsObject> list,
        @CalcQuoting @Lazy @Nullable final TsObject expr,
        @Nullable final TsCallable proc) {

      final Predicate<TsObject> predicate;

      if (expr != null) {

        if (proc != null) {
          throw new TsIllegalArgumentException("must specify EXPR xor PROC");
        }

        _info(interpreter, "{}", expr);

        predicate = new Predicate<TsObject>() {
          @Override
          public boolean apply(final TsObject input) {

            // expr is evaluated anew for each element and the result compiled as calc; the element
            // reaches it only through the scope's current item, for example via FILTERCOL.
            TsObject calcExpr = calcCompiler.compile(interpreter.eval(expr),
                interpreter.getCurrentLogger());

            return TsBoolean.valueOf(interpreter.evalAndJoin(calcExpr)).asBoolean();
          }
        };

      } else if (proc != null) {

        predicate = new Predicate<TsObject>() {
          @Override
          public boolean apply(final TsObject input) {
            // The element is the only positional argument to proc.
            final TsCall call = new TsUnmatchedCall(
                ImmutableList.of(
                    new TsPositionalActualParameter(input)
                ),
                proc
            );

            final TsObject callResult = interpreter.evalAndJoin(call);

            return TsBoolean.valueOf(callResult).asBoolean();
          }
        };

      } else {
        throw new TsIllegalArgumentException("must specify EXPR xor PROC");
      }

      if (list instanceof TsImmutableList) {

        // The builder comes from the list's own copyBuilder, and only elements that pass are added
        // to it.
        @SuppressWarnings("unchecked") final TsImmutableList.Builder<TsObject> filteredListBuilder = ((TsImmutableList<TsObject>) list).copyBuilder();

        interpreter.eval(new TsListFilterScope() {
          @Override
          protected TsResults _eval(final TsInterpreter interpreter) {

            for (final TsObject element : ((TsImmutableList<TsObject>) list)) {

              // Set before the predicate so the expression sees this element.
              this._setCurrentItem(element);

              if (predicate.apply(element)) {
                filteredListBuilder.add(element);
              }
            }

            return TsResults.of();
          }
        });

        return filteredListBuilder.build();

      } else if (list instanceof TsMutableList) {

        interpreter.eval(new TsListFilterScope() {
          @Override
          protected TsResults _eval(final TsInterpreter interpreter) {

            // The whole pass holds the list's monitor, so other code synchronizing on the same
            // list waits until filtering ends.
            synchronized (list) {
              final Iterator<TsObject> elementI = list.asIterable().iterator();

              while (elementI.hasNext()) {
                final TsObject element = elementI.next();

                this._setCurrentItem(element);

                if (!predicate.apply(element)) {
                  // Removing through the iterator keeps the iteration valid, and the kept elements
                  // stay in their order.
                  elementI.remove();
                }

              }

              return TsResults.of();
            }
          }
        });

        // The input list itself, now holding only the elements that passed.
        return list;

      } else {
        throw new UnsupportedOperationException();
      }
    }

    /**
     * One compiler per tag instance, shared by that instance's expression predicates.
     */
    private final CalcCompiler calcCompiler = new CalcCompiler();
  }

  private static final class FunctionalFilterList extends CommonFilterList implements TsFunctionalTag {

    public TsList<TsObject> call(
        final TsInterpreter interpreter,
        final TsList<TsObject> list,
        @CalcQuoting @Lazy @Nullable final TsObject expr,
        @Nullable final TsCallable proc) {

      return this._filter(interpreter, list, expr, proc);
    }

  }

  private static final class ProceduralFilterList extends CommonFilterList implements TsProceduralTag {

    public void call(
        final TsInterpreter interpreter,
        @Convert @Variable final TsInterpretedVariable listvar,
        @CalcQuoting @Lazy @Nullable final TsObject expr,
        @Nullable final TsCallable proc) {

      // Filters the variable's current list and rebinds the variable to the result; for a mutable
      // list that result is the same list object.
      final ScopeStack.ResolveResult resolve = interpreter.getCurrentScopeStack().resolveVariableUnchecked(listvar);

      resolve.rebind(
          this._filter(
              interpreter,
              (TsList<TsObject>) resolve.getAs(TsList.class),
              expr,
              proc
          )
      );
    }
  }

  FilterList() {
    super(new FunctionalFilterList(), new ProceduralFilterList());
  }
}
