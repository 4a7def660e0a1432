/*
 * Provides a tag that evaluates its block to XML text and adds the resulting nodes to a target DOM
 * document, in a functional form that returns the new document and a procedural form that updates
 * a variable. Both forms share the static helpers in the common base. The procedural helper looks
 * up the variable in the current scope stack and passes its document, or null, to the functional
 * helper. It then stores the result by rebinding the variable it found or binding a new one. The
 * functional helper parses the block and folds each top-level node into the target, placed by
 * XPath and position.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.NoSuchVariableException;
import com.ixrevex.core.interpreter.scope.NoSuchVariableScopeException;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsIllegalArgumentException;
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
import com.ixrevex.core.xml.dom.TsDomNode;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class DomInsert extends DualParadigmTag {

	private abstract static class CommonDomInsert extends TsNativeMethodTag {

		CommonDomInsert() {
			super(StlLogMarkers.DOMINSERT);
		}

		protected final static TsDomDocument _insertFunctional(
				final TsInterpreter interpreter,
				@Nullable final TsDomDocument targetDocument,
				@Nullable final TsString xpointer,
				@Nullable final TsString xpath,
				@Nullable final TsString position /* before|after|append */,
				final TsBlock _block) {
			// XPointer is rejected before the block is evaluated, so the block's side effects
			// never run when an xpointer is given.
			if (xpointer != null) throw new UnsupportedOperationException("XPointer is not supported: " + xpointer);
			// 1) Get source document body(value) from block.
			final TsString sourceDocumentString = TsString.valueOf(interpreter.evalAndJoin(_block));
			// A missing or empty target is replaced by the block text parsed on its own, so that
			// text must have a single root element. On this path xpath and position are ignored.
			if (targetDocument == null || !targetDocument.getDocumentElement().isPresent())
				// 2) COPYTO does not exist or it does not have any node => put source doc as new document
				return sourceDocumentString.to(TsDomDocument.class);
			// 3.1) wrap 1)sourcedoc to root tag to have it valid xml
			final TsDomDocument sourceDocument =
					TsString
							.valueOf("<root>" + sourceDocumentString.asString() + "</root>")
							.to(TsDomDocument.class);
			// 3.2) Loop through childNodes and insert them to COPYTO.
			TsDomDocument updatedTargetDocument = targetDocument;
			// Each insert returns a document that the next iteration builds on, and only the final
			// one is returned. An empty block gives no child nodes, so the target comes back
			// unchanged.
			for (final TsDomNode sourceNode : sourceDocument.getDocumentElement().get().getChildNodes()) {
				// Without an XPath, position is never consulted and every node goes through the
				// single-argument append.
				if (xpath == null)
					updatedTargetDocument = updatedTargetDocument.append(sourceNode);
				else {
					// Position is matched case-insensitively and null means append. Any other
					// value throws on the first node, before any result is returned. With an empty
					// block there is no node to check, so a bad position goes unreported.
					if (position == null || position.equalsIgnoreCase("append"))
						updatedTargetDocument = updatedTargetDocument.append(sourceNode, xpath);
					else if (position.equalsIgnoreCase("before"))
						updatedTargetDocument = updatedTargetDocument.insertBefore(sourceNode, xpath);
					else if (position.equalsIgnoreCase("after"))
						updatedTargetDocument = updatedTargetDocument.insertAfter(sourceNode, xpath);
					else
						throw new TsIllegalArgumentException(position.asString());
				}
			}
			return updatedTargetDocument;
		}

		/**
		 * Looks up the target variable and treats a missing variable, scope or subscript as "no
		 * document". The insert therefore creates the variable instead of failing.
		 */
		protected final static void _insertProcedural(
				final TsInterpreter interpreter,
				final TsInterpretedVariable targetDocumentVariable,
				@Nullable final TsString xpointer,
				@Nullable final TsString xpath,
				@Nullable final TsString position,
				final TsBlock _block) {
			ScopeStack.ResolveResult resolve;
			TsDomDocument targetDocument;
			try {
				resolve = interpreter.getCurrentScopeStack().resolveVariableChecked(targetDocumentVariable);
				targetDocument = resolve.getAs(TsDomDocument.class);
			} catch (final NoSuchVariableException | NoSuchVariableScopeException | SubscriptsOutOfBoundsException e) {
				resolve = null;
				targetDocument = null;
			}
			final TsDomDocument updatedTargetDocument = _insertFunctional(interpreter, targetDocument, xpointer, xpath, position, _block);
			// A successful lookup is updated in place. Otherwise the new document is bound as a
			// fresh variable in the current scope stack.
			if (resolve != null)
				resolve.rebind(updatedTargetDocument);
			else
				interpreter.getCurrentScopeStack().bindVariable(targetDocumentVariable, updatedTargetDocument);
		}
	}

	private final static class FunctionalDomInsert extends CommonDomInsert implements TsFunctionalTag {

		FunctionalDomInsert() {}

		@Nullable
		public TsDomDocument call(
				final TsInterpreter interpreter,
				@LegacyVariable final TsObject object,
				@KeywordOnly @Nullable @LegacyVariableScope final TsString scope,
				@KeywordOnly @Nullable final TsString xpointer,
				@KeywordOnly @Nullable final TsString xpath,
				@KeywordOnly @Nullable final TsString position /* before|after|append */,
				@com.ixrevex.core.lang.native_.annotation.Block final TsBlock _block) {
			// A document argument is handled functionally and the new document is returned.
			// Anything else is turned into a variable reference from scope and object, updated in
			// place, and the call returns null.
			if (object instanceof TsDomDocument)
				return _insertFunctional(interpreter, (TsDomDocument) object, xpointer, xpath, position, _block);
			else {
				_insertProcedural(interpreter, InterpretedVariableFactory.getInstance().valueOf(scope, object), xpointer, xpath, position, _block);
				return null;
			}
		}
	}

	private final static class ProceduralDomInsert extends CommonDomInsert implements TsProceduralTag {

		ProceduralDomInsert() {}

		public void call(
				final TsInterpreter interpreter,
				@Convert @Variable final TsInterpretedVariable xmlvar,
				@KeywordOnly @Nullable final TsString xpointer,
				@KeywordOnly @Nullable final TsString xpath,
				@KeywordOnly @Nullable final TsString position /* before|after|append */,
				@com.ixrevex.core.lang.native_.annotation.Block final TsBlock _block) {
			_insertProcedural(interpreter, xmlvar, xpointer, xpath, position, _block);
		}
	}

	DomInsert() {
		// One tag, two calling styles, sharing the helpers above.
		super(new FunctionalDomInsert(), new ProceduralDomInsert());
	}
}
