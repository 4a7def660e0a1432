/*
 * Provides a tag that parses its block as an XML document and replaces the part of a target
 * document selected by XPath with it. The functional form returns the new document. The procedural
 * form resolves a variable, runs the same helper on its document and rebinds the variable with the
 * result.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.xml.dom.TsDomDocument;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class DomReplace extends DualParadigmTag {

	private abstract static class CommonDomReplace extends TsNativeMethodTag {

		CommonDomReplace() {
			super(StlLogMarkers.DOMREPLACE);
		}

		protected final static TsDomDocument _replaceFunctional(
				final TsInterpreter interpreter,
				final TsDomDocument targetDocument,
				@Nullable final TsString xpointer,
				@Nullable final TsString xpath,
				final TsBlock _block) {
			// Both argument checks run before the block is evaluated, so a rejected call never
			// runs the block. Unlike insert, XPath is required here, and a null one fails with
			// IllegalArgumentException.
			if (xpointer != null) throw new UnsupportedOperationException("XPointer is not supported: " + xpointer);
			Preconditions.checkArgument(xpath != null, "must specify XPath");
			// Get source document body(value) from block.
			final TsDomDocument sourceDocument = TsString.valueOf(interpreter.evalAndJoin(_block)).to(TsDomDocument.class);
			return targetDocument.replace(sourceDocument, xpath);
		}

		protected final static void _replaceProcedural(
				final TsInterpreter interpreter,
				final TsInterpretedVariable targetDocumentVariable,
				@Nullable final TsString xpointer,
				@Nullable final TsString xpath,
				final TsBlock _block) {
			// No lookup exception is caught here. So unlike insert, nothing creates a missing
			// variable, and whatever the unchecked resolve does then reaches the caller.
			final ScopeStack.ResolveResult resolve = interpreter.getCurrentScopeStack().resolveVariableUnchecked(targetDocumentVariable);
			resolve.rebind(_replaceFunctional(interpreter, resolve.getAs(TsDomDocument.class), xpointer, xpath, _block));
		}
	}

	private final static class FunctionalDomReplace extends CommonDomReplace implements TsFunctionalTag {

		FunctionalDomReplace() {}

		@Nullable
		public TsDomDocument call(
				final TsInterpreter interpreter,
				@LegacyVariable final TsObject object,
				@KeywordOnly @Nullable @LegacyVariableScope final TsString scope,
				@KeywordOnly @Nullable final TsString xpointer,
				@KeywordOnly @Nullable final TsString xpath,
				@com.ixrevex.core.lang.native_.annotation.Block final TsBlock _block) {
			// A document argument yields the replaced document. Other values are treated as a
			// variable reference built from scope and object, which is rebound in place, and null
			// is returned.
			if (object instanceof TsDomDocument)
				return _replaceFunctional(interpreter, (TsDomDocument) object, xpointer, xpath, _block);
			else {
				_replaceProcedural(interpreter, InterpretedVariableFactory.getInstance().valueOf(scope, object), xpointer, xpath, _block);
				return null;
			}
		}
	}

	private final static class ProceduralDomReplace extends CommonDomReplace implements TsProceduralTag {

		ProceduralDomReplace() {}

		public void call(
				final TsInterpreter interpreter,
				@Convert @Variable final TsInterpretedVariable xmlvar,
				@KeywordOnly @Nullable final TsString xpointer,
				@KeywordOnly @Nullable final TsString xpath,
				@com.ixrevex.core.lang.native_.annotation.Block final TsBlock _block) {
			_replaceProcedural(interpreter, xmlvar, xpointer, xpath, _block);
		}
	}

	DomReplace() {
		// Pairs the functional and procedural forms under one tag.
		super(new FunctionalDomReplace(), new ProceduralDomReplace());
	}
}
