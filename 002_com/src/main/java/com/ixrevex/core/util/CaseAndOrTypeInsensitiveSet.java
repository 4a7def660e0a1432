/*
 * Set of TsObject values that treats two elements as duplicates when a SensitiveComparator matches
 * them. The elements sit in a HashSet, which also applies their own equals and hashCode. add,
 * contains and remove each scan every stored element with the comparator, so they cost time
 * proportional to size. The HashSet is handed to the SensitiveSet base through _delegate.
 */
package com.ixrevex.core.util;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects;
import com.ixrevex.core.lang.TsObject;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class CaseAndOrTypeInsensitiveSet<TsObjectT extends TsObject>
	extends SensitiveSet<TsObjectT> {
	
	CaseAndOrTypeInsensitiveSet(final SensitiveComparator comparator) {
		this.comparator = checkNotNull(comparator);
	}
	
	@Override
	public boolean add(final TsObjectT e) {
		for (final TsObjectT value : set) {
			if (comparator.equals(value, e)) {
				return false;
			}
		}
		if (!set.add(e)) {
			throw new IllegalStateException(
				comparator.getClass().getName() +
				" said the set did not contain a value, " +
				"but the underlying Set rejected it.");
		}
		return true;
	}
	
	@Override
	public boolean addAll(final Collection<? extends TsObjectT> c) {
		boolean ret = true;
		for (final TsObjectT value : c) {
			ret &= add(value);
		}
		return ret;
	}
	
	@Override
	public boolean contains(final Object o) {
		if (! (o instanceof TsObject)) {
			return false;
		}
		
		for (final TsObjectT value : set) {
			if (comparator.equals(value, (TsObject) o)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean containsAll(final Collection<?> c) {
		for (final Object value : c) {
			if (!contains(value)) {
				return false;
			}
		}
		return true;
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof CaseAndOrTypeInsensitiveSet<?>))
			return false;
		CaseAndOrTypeInsensitiveSet<?> other =
			(CaseAndOrTypeInsensitiveSet<?>) obj;
			if (!comparator.equals(other.comparator))
				return false;
			if (!set.equals(other.set))
				return false;
			return true;
	}
	
	@Override
	public Sensitivity getSensitivity() {
		return comparator.getSensitivity();
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + comparator.hashCode();
		result = prime * result + set.hashCode();
		return result;
	}
	
	@Override
	public boolean remove(final Object o) {
		if (! (o instanceof TsObject)) {
			return false;
		}
		
		Iterator<TsObjectT> i = set.iterator();
		while (i.hasNext()) {
			final TsObjectT value = i.next();
			if (comparator.equals(value, (TsObject) o)) {
				i.remove();
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean removeAll(final Collection<?> c) {
		boolean ret = true;
		for (final Object value : c) {
			ret &= remove(value);
		}
		return ret;
	}
	
	@Override
	public boolean retainAll(final Collection<?> c) {
		throw new java.lang.UnsupportedOperationException();
	}
	
	@Override
	public SensitiveSet<TsObjectT> shallowCopy() {
		final CaseAndOrTypeInsensitiveSet<TsObjectT> copy =
			new CaseAndOrTypeInsensitiveSet<TsObjectT>(comparator);
			copy.addAll(set);
			return copy;
	}
	
	@Override
	public final String toString() {
		return MoreObjects.toStringHelper(this)
			.add("comparator", comparator)
			.addValue(set)
			.toString();
	}
	
	@Override
	protected Set<TsObjectT> _delegate() {
		return set;
	}
	
	private final SensitiveComparator comparator;
	private final Set<TsObjectT> set = new HashSet<TsObjectT>();
}
