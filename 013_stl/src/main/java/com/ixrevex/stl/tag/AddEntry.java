/*
 * Provides a tag, in functional and procedural forms, that adds one key-value entry to a
 * container. Both forms delegate to _put. For immutable containers _put makes a copy with the
 * entry added, and for mutable ones it puts the entry in place. Either way it returns the
 * container that now holds the entry. The functional form passes a shallow copy and returns the
 * result. The procedural form resolves the named variable and rebinds it.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsContainer;
import com.ixrevex.core.util.TsContainerEntry;
import com.ixrevex.core.util.TsImmutableContainer;
import com.ixrevex.core.util.TsMutableContainer;
import com.ixrevex.stl.StlLogMarkers;

final class AddEntry extends DualParadigmTag {
	private static abstract class CommonAddEntry extends TsNativeMethodTag {

		CommonAddEntry() {
			super(StlLogMarkers.ADDENTRY);
		}
		
		@SuppressWarnings("unchecked")
		protected static final TsContainer<TsObject,TsObject> _put(
				final TsContainer<TsObject,TsObject> map,
				final TsContainerEntry<TsObject,TsObject> entry
		) {
			// Only these two container kinds are handled; any other kind throws
			// UnsupportedOperationException, so a new container type must implement one of these
			// interfaces to work here.
			if (map instanceof TsImmutableContainer) {
				return ((TsImmutableContainer<TsObject, TsObject>)map).copyAndPut(entry.getKey(), entry.getValue());
			} else if (map instanceof TsMutableContainer) {
				((TsMutableContainer<TsObject, TsObject>)map).putToMutableContainer(entry.getKey(), entry.getValue());
				return map;
			} else {
				throw new UnsupportedOperationException();
			}
		}
		
	}
	
	private static final class FunctionalAddEntry extends CommonAddEntry implements TsFunctionalTag {
		
		@SuppressWarnings("unchecked")
		public TsContainer<TsObject,TsObject> call(
				final TsInterpreter interpreter,
				final TsContainer<TsObject,TsObject> map,
				final TsContainerEntry<TsObject,TsObject> entry
		) {
			_info(interpreter, "MAP={} ENTRY={}", map, entry);
			// Without this copy, a mutable map passed as a value would be changed in place by
			// _put.
			final TsContainer<TsObject,TsObject> clonedMap = map.shallowCopy();
			return _put(clonedMap, entry);
		}
		
	}
	
	private static final class ProceduralAddEntry extends CommonAddEntry implements TsProceduralTag {
		
		@SuppressWarnings("unchecked")
		public void call(
				final TsInterpreter interpreter,
				@Convert @Variable final TsInterpretedVariable mapvar,
				final TsContainerEntry<TsObject,TsObject> entry
		) {
			_info(interpreter, "MAPVAR={} ENTRY={}", mapvar, entry);
			final ScopeStack.ResolveResult resolve = interpreter.getCurrentScopeStack().resolveVariableUnchecked(mapvar);
			// The rebind stores the copy made for immutable containers; skipping it would lose the
			// new entry for them.
			resolve.rebind(
					_put(resolve.getAs(TsContainer.class), entry)
			);
		}
	}
	
	AddEntry() {
		super(
				new FunctionalAddEntry(),
				new ProceduralAddEntry()
		);
	}
}
