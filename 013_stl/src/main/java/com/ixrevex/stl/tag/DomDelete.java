/*
 * Deletes the nodes that an XPath selects from a DOM document, and either returns the changed
 * document or stores it back into a variable. _deleteFunctional does the work on a document value.
 * _deleteProcedural wraps it by resolving a variable and rebinding that variable to the result.
 * The functional call also accepts a variable name with an optional SCOPE, and in that case it
 * behaves procedurally.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.InterpretedVariableFactory;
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

final class DomDelete extends DualParadigmTag {

	private abstract static class CommonDomDelete extends TsNativeMethodTag {

		CommonDomDelete() {
			super(StlLogMarkers.DOMDELETE);
		}

		protected final static TsDomDocument _deleteFunctional(
				final TsInterpreter interpreter,
				final TsDomDocument document,
				@Nullable final TsString xpointer,
				@Nullable final TsString xpath) {
			// XPointer addressing is refused outright and XPath is required, so a call that passes
			// an XPointer or omits XPath fails here before the document is touched.
			if (xpointer != null) throw new UnsupportedOperationException("XPointer is not supported: " + xpointer);
			Preconditions.checkArgument(xpath != null, "must specify XPath");
			return document.delete(xpath);
		}

		protected final static void _deleteProcedural(
				final TsInterpreter interpreter,
				final TsInterpretedVariable documentVariable,
				@KeywordOnly @Nullable final TsString xpointer,
				@KeywordOnly @Nullable final TsString xpath) {
			final ScopeStack.ResolveResult resolve = interpreter.getCurrentScopeStack().resolveVariableUnchecked(documentVariable);
			// The document returned by delete is bound back to the variable, so the variable
			// reflects the deletion whether or not delete changed the original object.
			resolve.rebind(_deleteFunctional(interpreter, resolve.getAs(TsDomDocument.class), xpointer, xpath));
		}
	}

	private final static class FunctionalDomDelete extends CommonDomDelete implements TsFunctionalTag {

		FunctionalDomDelete() {}

		@Nullable
		public TsDomDocument call(
				final TsInterpreter interpreter,
				@LegacyVariable final TsObject object,
				@KeywordOnly @Nullable @LegacyVariableScope final TsString scope,
				@KeywordOnly @Nullable final TsString xpointer,
				@KeywordOnly @Nullable final TsString xpath) {
			// A document value gets the result returned. Any other value is treated as a legacy
			// variable name: that variable is updated and the tag returns null.
			if (object instanceof TsDomDocument)
				return _deleteFunctional(interpreter, (TsDomDocument) object, xpointer, xpath);
			else {
				_deleteProcedural(interpreter, InterpretedVariableFactory.getInstance().valueOf(scope, object), xpointer, xpath);
				return null;
			}
		}
	}

	private final static class ProceduralDomDelete extends CommonDomDelete implements TsProceduralTag {

		ProceduralDomDelete() {}

		public void call(
				final TsInterpreter interpreter,
				@Convert @Variable final TsInterpretedVariable xmlvar,
				@KeywordOnly @Nullable final TsString xpointer,
				@KeywordOnly @Nullable final TsString xpath) {
			_deleteProcedural(interpreter, xmlvar, xpointer, xpath);
		}
	}

	DomDelete() {
		super(new FunctionalDomDelete(), new ProceduralDomDelete());
	}
}
