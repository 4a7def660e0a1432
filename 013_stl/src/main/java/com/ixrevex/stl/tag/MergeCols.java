/*
 * Backs the MERGECOLS tag in a functional form that returns an array and a procedural form that
 * rebinds an array variable. Both share one routine. It turns the lazy VALUE expression into
 * filter syntax, compiles it once, then evaluates it for each row of the input array inside a
 * filter scope whose current row is set first. Each evaluation must give text, which becomes the
 * single cell of the matching output row. The remaining keywords become the output array's to-text
 * attributes.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.compiler.tml.TmlCompiler;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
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
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.scope.TsArrayFilterScope;

import javax.annotation.Nullable;

/**
 * tag: MERGECOLS.
 */
final class MergeCols extends DualParadigmTag {

	private static abstract class CommonMergeCols extends TsNativeMethodTag {

		protected CommonMergeCols() {
			super(StlLogMarkers.MERGECOLS);
		}

		protected final TsArray _mergeCols(final TsInterpreter interpreter, final TsArray inArray, final @Lazy TsObject value,
				final @Kwds TsImmutableMultimap<TsString, TsObject> kwds) {
			// Compiling once before the loop lets the per-row work be evaluation alone.
			final String exprTml = FilterArray.translateFilterExpression(interpreter, value);
			final TsObject compiledExprTml = new TmlCompiler(interpreter.getRegistries()).compile(interpreter.getCurrentLogger(), exprTml);
			final TsArray.Builder outArrayBuilder = TsArray.builder().setToTextAttributes(TsArray.ToTextAttributes.copyOf(kwds));
			// Rows are evaluated inside a TsArrayFilterScope so the expression can read the
			// current row. _setCurrentRow must run before each evaluation, or the expression would
			// see the previous row.
			interpreter.eval(new TsArrayFilterScope() {

				@Override
				protected TsResults _eval(final TsInterpreter interpreter) {
					for (final TsArray.TsArrayRow row : inArray.rows()) {
						_setCurrentRow(row);
						final TsObject rowValue = interpreter.evalAndJoin(compiledExprTml);
						// A non-text result stops the whole merge, and no partial array is
						// returned.
						if (!(rowValue instanceof TsText)) {
							throw new TsIllegalArgumentException("row value is not scalar, cannot add to array");
						}
						outArrayBuilder.addRow().addCell((TsText) rowValue);
					}
					return TsResults.of();
				}
			});
			_info(interpreter, "");
			return outArrayBuilder.build();
		}
	}

	private static final class FunctionalMergeCols extends CommonMergeCols implements TsFunctionalTag {

		public TsArray call(final TsInterpreter interpreter, final @LegacyVariable TsObject name, final @Lazy TsObject value,
				final @Nullable @KeywordOnly @LegacyVariableScope TsString scope, final @Kwds TsImmutableMultimap<TsString, TsObject> kwds) {
			// NAME may already be an array; otherwise it is a variable name, resolved in the
			// optional SCOPE, that must hold an array.
			final TsArray array = name instanceof TsArray ? (TsArray) name : interpreter.getCurrentScopeStack().resolveVariableUnchecked(InterpretedVariableFactory.getInstance().valueOf(scope, name)).getAs(TsArray.class);
			return _mergeCols(interpreter, array, value, kwds);
		}
	}

	private static final class ProceduralMergeCols extends CommonMergeCols implements TsProceduralTag {

		public void call(final TsInterpreter interpreter, final @Convert @Variable TsInterpretedVariable arrayvar, final @Lazy TsObject value,
				final @Kwds TsImmutableMultimap<TsString, TsObject> kwds) {
			// The variable is resolved once, and the same resolution is both read from and rebound
			// to the merged array.
			final ScopeStack.ResolveResult resolve = interpreter.getCurrentScopeStack().resolveVariableUnchecked(arrayvar);
			resolve.rebind(_mergeCols(interpreter, resolve.getAs(TsArray.class), value, kwds));
		}
	}

	MergeCols() {
		super(new FunctionalMergeCols(), new ProceduralMergeCols());
	}
}
