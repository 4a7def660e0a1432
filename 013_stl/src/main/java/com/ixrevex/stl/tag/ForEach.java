/*
 * Runs a for-each loop tag over a value. call picks an iterator from the runtime type of the
 * iterable argument. __eval then hands that iterator, the loop variable name, the optional lambda
 * and the optional block to a TsForEachLoopScope, which the interpreter evaluates. The tag's
 * results are whatever that evaluation returns. An undefined iterable yields no results rather
 * than an error, and any other unmatched type throws with its class name.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.native_.annotation.Block;
import com.ixrevex.core.lang.native_.annotation.Lazy;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsContainer;
import com.ixrevex.core.util.TsContainerEntry;
import com.ixrevex.core.util.TsImmutableCollection;
import com.ixrevex.core.util.TsMutableCollection;
import com.ixrevex.core.util.TsSimpleContainerEntry;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.scope.TsForEachLoopScope;
import com.ixrevex.stl.util.TsTreeNode;

import java.util.Iterator;
import java.util.Map.Entry;

import javax.annotation.Nullable;

final class ForEach extends TsNativeMethodTag {
	public ForEach() {
		super(StlLogMarkers.FOREACH);
	}

	@MultiReturn
	public TsResults call(final TsInterpreter interpreter, final TsString i, final TsObject iterable,
			@Lazy @Nullable final TsObject lambda, @Nullable @Block final TsBlock _block) {
		// The type checks run in order and the first match decides the iterator, so a value
		// matching several branches is iterated as the earliest one. Arrays are iterated by their
		// rows.
		_info(interpreter, "{}", iterable);
		if (iterable instanceof TsArray)
			return __eval(interpreter, i, ((TsArray) iterable).rows().iterator(), lambda, _block);
		else if (iterable instanceof TsImmutableCollection)
			return __eval(interpreter, i, ((TsImmutableCollection) iterable).asIterable().iterator(), lambda,
					_block);
		else if (iterable instanceof TsMutableCollection)
			synchronized (iterable) {
				// The lock on the collection is held for the whole loop evaluation, not just while
				// the iterator is created, because the iterator is consumed inside __eval.
				return __eval(interpreter, i, ((TsMutableCollection) iterable).asIterable().iterator(), lambda,
						_block);
			}
		else if (iterable instanceof TsContainer) {
			// Adapts raw container entries one at a time into TsSimpleContainerEntry objects, so
			// the loop receives container entries instead of plain map entries.
			final Iterator<TsContainerEntry<TsObject, TsObject>> iterator = new Iterator<TsContainerEntry<TsObject, TsObject>>() {
				@Override
				public boolean hasNext() {
					return delegate.hasNext();
				}

				@Override
				public TsContainerEntry<TsObject, TsObject> next() {
					return TsSimpleContainerEntry.valueOf(delegate.next());
				}

				// This field initializer runs when the adapter is constructed, so the container's
				// entries iterator is taken once, before the first hasNext call.
				private final Iterator<? extends Entry<TsObject, TsObject>> delegate = ((TsContainer) iterable)
						.entries().iterator();
			};
			return __eval(interpreter, i, iterator, lambda, _block);
		} else if (iterable instanceof TsTreeNode)
			return __eval(interpreter, i, ((TsTreeNode) iterable).iterator(), lambda, _block);
		else if (iterable instanceof TsUndefined)
			return TsResults.of();
		else
			throw new TsIllegalArgumentException(
					"object is not iterable: " + iterable.getClass().getCanonicalName());
	}

	private TsResults __eval(final TsInterpreter interpreter, final TsString name,
			final Iterator<? extends TsObject> iterator, @Nullable final TsObject lambda,
			@Block final TsBlock block) {
		// A null block or lambda becomes an absent Optional, and the loop scope decides how to run
		// when either is missing.
		return interpreter.eval(new TsForEachLoopScope(Optional.fromNullable(block), iterator,
				Optional.fromNullable(lambda), name));
	}
}
