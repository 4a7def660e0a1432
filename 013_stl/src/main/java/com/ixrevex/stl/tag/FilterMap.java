/*
 * Filters the entries of a key-value container by a calc expression or a callable. It is exposed
 * as a tag with a functional form that returns the result and a procedural form that rebinds a
 * container variable. The shared filtering method builds the predicate, then iterates the entries
 * inside a TsContainerFilterScope that holds the current key and value for the expression.
 * Immutable containers yield a new container built from the passing entries. Mutable containers
 * lose rejected entries in place and are returned themselves.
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
import com.ixrevex.core.util.TsContainer;
import com.ixrevex.core.util.TsContainerEntry;
import com.ixrevex.core.util.TsImmutableContainer;
import com.ixrevex.core.util.TsMutableContainer;
import com.ixrevex.core.util.TsSimpleContainerEntry;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.scope.TsContainerFilterScope;

import java.util.Iterator;
import java.util.Map.Entry;

import javax.annotation.Nullable;

final class FilterMap extends DualParadigmTag {

  private static abstract class CommonFilterMap extends TsNativeMethodTag {

    CommonFilterMap() {
      super(StlLogMarkers.FILTERMAP);
    }

    /**
     * Requires exactly one of expr and proc, or throws TsIllegalArgumentException; a container of
     * any other kind than immutable or mutable throws UnsupportedOperationException.
     */
    protected final TsContainer<TsObject, TsObject> _filter(
        final TsInterpreter interpreter,
        final TsContainer<TsObject, TsObject> container,
        @Nullable final TsObject expr,
        @Nullable final TsCallable proc) {

      final Predicate<TsContainerEntry<TsObject, TsObject>> predicate;

      if (expr != null) {

        if (proc != null) {
          throw new TsIllegalArgumentException("must specify EXPR xor PROC");
        }

        _info(interpreter, "{}", expr);

        predicate = new Predicate<TsContainerEntry<TsObject, TsObject>>() {
          @Override
          public boolean apply(final TsContainerEntry<TsObject, TsObject> input) {

            // expr is evaluated again for every entry and the result compiled as calc; the entry
            // reaches it only through the scope's current key and value.
            TsObject calcExpr = calcCompiler.compile(interpreter.eval(expr),
                interpreter.getCurrentLogger());

            return TsBoolean.valueOf(interpreter.evalAndJoin(calcExpr)).asBoolean();
          }
        };

      } else if (proc != null) {

        predicate = new Predicate<TsContainerEntry<TsObject, TsObject>>() {
          @Override
          public boolean apply(final TsContainerEntry<TsObject, TsObject> input) {
            // proc receives the entry wrapped as a TsSimpleContainerEntry as its only positional
            // argument.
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

      if (container instanceof TsImmutableContainer) {

        // The builder comes from the container's own copyBuilder, and each passing key and value
        // is put into it.
        @SuppressWarnings("unchecked")
        final TsImmutableContainer.Builder<TsObject, TsObject> filteredContainerBuilder =
            ((TsImmutableContainer<TsObject, TsObject>) container).copyBuilder();

        interpreter.eval(new TsContainerFilterScope() {
          @Override
          protected TsResults _eval(final TsInterpreter interpreter) {

            for (final Entry<TsObject, TsObject> entry : container.entries()) {

              // Both key and value are set before the predicate so the expression sees the entry
              // being tested.
              this._setCurrentKey(entry.getKey());
              this._setCurrentValue(entry.getValue());

              if (predicate.apply(TsSimpleContainerEntry.valueOf(entry))) {
                filteredContainerBuilder.put(entry.getKey(), entry.getValue());
              }
            }

            return TsResults.of();
          }
        });

        return filteredContainerBuilder.build();

      } else if (container instanceof TsMutableContainer) {

        interpreter.eval(new TsContainerFilterScope() {
          @Override
          protected TsResults _eval(final TsInterpreter interpreter) {
            // Rejected entries are removed through this iterator, the only removal made during the
            // loop.
            final Iterator<? extends Entry<TsObject, TsObject>> entryI = container.entries().iterator();

            while (entryI.hasNext()) {
              final Entry<TsObject, TsObject> entry = entryI.next();

              this._setCurrentKey(entry.getKey());
              this._setCurrentValue(entry.getValue());

              if (!predicate.apply(TsSimpleContainerEntry.valueOf(entry))) {
                entryI.remove();
              }

            }

            return TsResults.of();
          }
        });

        // The same container object, now holding only the entries that passed.
        return container;

      } else {
        throw new UnsupportedOperationException();
      }
    }

    /**
     * One compiler per tag instance, shared by that instance's expression predicates.
     */
    private final CalcCompiler calcCompiler = new CalcCompiler();
  }

  private static final class FunctionalFilterMap extends CommonFilterMap implements TsFunctionalTag {

    public TsObject call(
        final TsInterpreter interpreter,
        final TsContainer<TsObject, TsObject> map,
        @CalcQuoting @Lazy @Nullable final TsObject expr,
        @Nullable final TsCallable proc) {

      return this._filter(
          interpreter,
          map,
          expr,
          proc
      );
    }
  }

  private static final class ProceduralFilterMap extends CommonFilterMap implements TsProceduralTag {

    public void call(
        final TsInterpreter interpreter,
        @Convert @Variable final TsInterpretedVariable map,
        @CalcQuoting @Lazy @Nullable final TsObject expr,
        @Nullable final TsCallable proc) {

      // Filters the variable's current container and rebinds the variable to the result; for a
      // mutable container that result is the same object.
      final ScopeStack.ResolveResult resolve = interpreter.getCurrentScopeStack().resolveVariableUnchecked(map);

      resolve.rebind(
          this._filter(
              interpreter,
              (TsContainer<TsObject, TsObject>) resolve.getAs(TsContainer.class),
              expr,
              proc
          )
      );
    }
  }

  FilterMap() {
    super(new FunctionalFilterMap(), new ProceduralFilterMap());
  }
}
