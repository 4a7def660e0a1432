/*
 * Provides a tag, in functional and procedural forms, that adds any number of entries to a
 * container. Both forms convert each argument to a container entry and call the shared _putAll.
 * For immutable containers _putAll returns a new container, and for mutable ones it writes in
 * place. The functional form works on a shallow copy and returns it. The procedural form resolves
 * a variable and rebinds it to the result.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.native_.annotation.Args;
import com.ixrevex.core.lang.native_.annotation.Convert;
import com.ixrevex.core.lang.native_.annotation.Variable;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsContainer;
import com.ixrevex.core.util.TsContainerEntry;
import com.ixrevex.core.util.TsImmutableContainer;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsMutableContainer;
import com.ixrevex.stl.StlLogMarkers;

import java.util.ArrayList;
import java.util.List;

final class AddEntries extends DualParadigmTag {
	private static abstract class CommonAddEntries extends TsNativeMethodTag {
		
		CommonAddEntries() {
			super(StlLogMarkers.ADDENTRIES);
		}
		
		@SuppressWarnings("unchecked")
		protected static final TsContainer<TsObject,TsObject> _putAll(
				final TsContainer<TsObject,TsObject> map,
				final TsImmutableOrderedList<TsObject> entries
		) {
			// Every argument is converted before the map is touched, so a failed conversion stops
			// the call before any entry is added.
			final List<TsContainerEntry<TsObject,TsObject>> entries_ = new ArrayList<>(entries.size());
			for (TsObject entry : entries) {entries_.add(entry.to(TsContainerEntry.class));}
			
			// Immutable containers yield a fresh copy, so callers must use the returned container
			// rather than the one passed in. Any other container type is rejected with
			// UnsupportedOperationException.
			if (map instanceof TsImmutableContainer) {
				return ((TsImmutableContainer<TsObject, TsObject>)map).copyAndPutAll(entries_);
			} else if (map instanceof TsMutableContainer) {
				((TsMutableContainer<TsObject, TsObject>)map).putAllToMutableContainer(entries_);
				return map;
			} else {
				throw new UnsupportedOperationException();
			}
		}
		
	}
	
	private static final class FunctionalAddEntries extends CommonAddEntries implements TsFunctionalTag {
		
		@SuppressWarnings("unchecked")
		public TsContainer<TsObject,TsObject> call(
				final TsInterpreter interpreter,
				final TsContainer<TsObject,TsObject> map,
				@Args final TsImmutableOrderedList<TsObject> entries
		) {
			_info(interpreter, "MAP={} ENTRIES={}", map, entries);
			// Copying first keeps a mutable input container from being changed by the in-place
			// branch of _putAll.
			final TsContainer<TsObject,TsObject> clonedMap = map.shallowCopy();
			return _putAll(clonedMap, entries);
		}
		
	}
	
	@SuppressWarnings("unchecked")
	private static final class ProceduralAddEntries extends CommonAddEntries implements TsProceduralTag {
		
		public void call(
				final TsInterpreter interpreter,
				@Convert @Variable final TsInterpretedVariable mapvar,
				@Args final TsImmutableOrderedList<TsObject> entries
		) {
			_info(interpreter, "MAPVAR={} ENTRIES={}", mapvar, entries);
			final ScopeStack.ResolveResult resolve = interpreter.getCurrentScopeStack().resolveVariableUnchecked(mapvar);
			// Rebinding is what stores the result for immutable containers, whose update is a new
			// object. For mutable ones it rebinds the same container that was just filled.
			resolve.rebind(
					_putAll(
							resolve.getAs(TsContainer.class),
							entries
					)
			);
		}
		
	}
	
	AddEntries() {
		super(
				new FunctionalAddEntries(),
				new ProceduralAddEntries()
		);
	}
}
