/*
 * Filters the rows of a TsArray, keeping those for which either a filter expression or a callable
 * PROC yields true. It is exposed both as a functional tag that returns the filtered array and as
 * a procedural tag that rebinds an array variable to it. Both variants find their array and
 * delegate to _filterArray, which builds a per-row predicate and runs it inside a
 * TsArrayFilterScope. For an expression, translateFilterExpression first rewrites its # markers
 * into FILTERCOL tags and the result is compiled as TML once; then, for each row, that TML's
 * output is compiled as calc and evaluated.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.calc.CalcCompiler;
import com.ixrevex.core.compiler.common.TsCompiledObject;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.core.compiler.tml.TmlCompiler;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsCall;
import com.ixrevex.core.lang.call.TsCallable;
import com.ixrevex.core.lang.call.TsPositionalActualParameter;
import com.ixrevex.core.lang.call.TsUnmatchedCall;
import com.ixrevex.core.lang.native_.annotation.CalcQuoting;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.scope.TsArrayFilterScope;

import javax.annotation.Nullable;

/**
 * In a filter expression, each #identifier or #number is translated into
 * <@FILTERCOL identifier >
 * before the expression is compiled and evaluated for every row.
 */
class FilterArray extends DualParadigmTag {

  private static abstract class CommonFilterArray extends TsNativeMethodTag {

    protected CommonFilterArray() {
      super(StlLogMarkers.FILTERARRAY);
    }

    /**
     * Exactly one of expr and proc must be non-null; passing both or neither raises
     * TsIllegalArgumentException before any row is read. Returns a new array of the matching rows
     * in source order, with the source array's column names.
     */
    protected final TsArray _filterArray(final TsInterpreter interpreter, final TsArray array,
        @CalcQuoting @Lazy @Nullable final TsObject expr,
        @Nullable final TsCallable proc,
        @Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {


      final Predicate<TsArray.TsArrayRow> predicate;

      if (expr != null) {

        if (proc != null) {
          throw new TsIllegalArgumentException("must specify EXPR xor PROC");
        }

        // The translated TML text is logged and compiled only once; the per-row work happens
        // inside the predicate.
        String exprTml = translateFilterExpression(interpreter, expr);

        _info(interpreter, "{}", exprTml);

        final TsObject compiledExprTml = new TmlCompiler(interpreter.getRegistries()).compile(
            interpreter.getCurrentLogger(),
            exprTml
        );

        predicate = new Predicate<TsArray.TsArrayRow>() {
          @Override
          public boolean apply(final TsArray.TsArrayRow input) {

            // The compiled TML is evaluated again for every row and its output is compiled as calc
            // each time, so the calc text can differ from row to row.
            TsObject calcExpr = calcCompiler.compile(interpreter.eval(compiledExprTml),
                interpreter.getCurrentLogger());

            // The calc result is converted with TsBoolean.valueOf, and the row is kept only when
            // that value is true.
            return TsBoolean.valueOf(interpreter.evalAndJoin(calcExpr)).asBoolean();
          }
        };

      } else if (proc != null) {

        predicate = new Predicate<TsArray.TsArrayRow>() {
          @Override
          public boolean apply(final TsArray.TsArrayRow input) {
            // The row itself is the single positional argument to PROC, with no keyword arguments.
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

      final TsArray.Builder filteredArrayBuilder = TsArray.builder()
          .setToTextAttributes(TsArray.ToTextAttributes.copyOf(kwds))
          .setColumnNames(array);

      interpreter.eval(new TsArrayFilterScope() {
        @Override
        protected TsResults _eval(final TsInterpreter interpreter) {

          for (final TsArray.TsArrayRow row : array.rows()) {

            // The row is made current in the scope before the predicate runs, so it is already set
            // when the expression or PROC is evaluated for it.
            this._setCurrentRow(row);

            if (predicate.apply(row)) {
              filteredArrayBuilder.addRow(row);
            }
          }

          // Matching rows go into filteredArrayBuilder, so the scope returns no results of its
          // own.
          return TsResults.of();
        }
      });

      // Built only after the scope has visited every row; an array with no rows, or with none that
      // match, gives an empty array with the same column names.
      return filteredArrayBuilder.build();
    }
  }

  private static final class FunctionalFilterArray extends CommonFilterArray implements TsFunctionalTag {

    public TsArray call(
        final TsInterpreter interpreter,
        @LegacyVariable final TsObject array,
        @CalcQuoting @Lazy @Nullable final TsObject expr,
        @Nullable
        @KeywordOnly
        @LegacyVariableScope final TsString scope,
        @Nullable final TsCallable proc,
        @Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {

      // A TsArray argument is used directly; anything else is combined with the optional scope
      // name into a variable, resolved through the current scope stack, and its value must be a
      // TsArray.
      final TsArray array_ = array instanceof TsArray
          ? (TsArray)array
          : interpreter.getCurrentScopeStack().resolveVariableUnchecked(
              InterpretedVariableFactory.getInstance().valueOf(scope, array)
          ).getAs(TsArray.class);

      return this._filterArray(interpreter, array_, expr, proc, kwds);
    }
  }

  private static final class ProceduralFilterArray extends CommonFilterArray implements TsProceduralTag {

    public void call(
        final TsInterpreter interpreter,
        @Convert @Variable final TsInterpretedVariable arrayvar,
        @CalcQuoting @Lazy @Nullable final TsObject expr,
        @Nullable final TsCallable proc,
        @Kwds final TsImmutableMultimap<TsString, TsObject> kwds) {

      // The variable is resolved once, so the same binding is read and then rebound to the newly
      // built filtered array.
      final ScopeStack.ResolveResult resolve = interpreter.getCurrentScopeStack().resolveVariableUnchecked(arrayvar);

      resolve.rebind(
          this._filterArray(interpreter, resolve.getAs(TsArray.class), expr, proc, kwds));
    }
  }

  /**
   * Shared by all calls of both variants to compile each row's evaluated expression text.
   */
  private static final CalcCompiler calcCompiler = new CalcCompiler();

  public static String translateFilterExpression(
      final TsInterpreter interpreter,
      @Lazy final TsObject expr) {

    String exprString;

    // A compiled object contributes its unevaluated source text, from the TextAstNode or else the
    // CST node, so the # markers are still present; any other object is evaluated and joined into
    // a string.
    if (expr instanceof TsCompiledObject) {

      AstNode<?> astNode = ((TsCompiledObject) expr).getAstNode();

      if (astNode instanceof TextAstNode) {
        exprString = ((TextAstNode)astNode).getText();
      } else {
        exprString = astNode.getCstNode().getText();
      }

    } else {
      exprString = TsString.valueOf(interpreter.evalAndJoin(expr)).asString();
    }

    final StringBuilder outExprBuilder = new StringBuilder();

    int i = 0;
    while (i < exprString.length()) {
      char c = exprString.charAt(i);
      // A '#' that ends the string is copied unchanged; this check also keeps the read of the next
      // character within bounds.
      if (c != '#' || i + 1 == exprString.length()) {
        outExprBuilder.append(c);
        i++;
        continue;
      }

      i++;
      c = exprString.charAt(i);
      int startI = i;

      // A marker that starts with a digit takes only the following digits, so #12ab yields
      // <@FILTERCOL 12 > followed by ab.
      if (Character.isDigit(c)) {
        i++;
        for (; i < exprString.length(); i++) {
          if (!Character.isDigit(exprString.charAt(i))) {
            break;
          }
        }
      } else if (Character.isAlphabetic(c) || Character.isDigit(c) || c == '_') {
        // An identifier runs over letters, digits and underscores.
        i++;
        for (; i < exprString.length(); i++) {
          c = exprString.charAt(i);
          if (!(Character.isAlphabetic(c) || Character.isDigit(c) || c == '_')) {
            break;
          }
        }
      } else {
        // a lone '#' is kept as is; the following character is handled on the next pass
        outExprBuilder.append('#');
        continue;
      }

      outExprBuilder.append("<@FILTERCOL ");
      // Only the characters after the '#' up to the stop position i are copied; the character at i
      // is handled on the next pass.
      outExprBuilder.append(exprString, startI, i);
      outExprBuilder.append(" >");
    }

    return outExprBuilder.toString();
  }

  /**
   * The functional and procedural variants are paired in the DualParadigmTag constructor.
   */
  FilterArray() {
    super(new FunctionalFilterArray(), new ProceduralFilterArray());
  }
}
