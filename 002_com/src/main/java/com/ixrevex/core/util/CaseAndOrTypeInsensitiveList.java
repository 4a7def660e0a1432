/*
 * List of TsObject values whose contains, index searches and single removals match elements
 * through a SensitiveComparator instead of the elements' own equals, so two values the comparator
 * deems alike count as the same. Elements live in a plain ArrayList, and _delegate hands that list
 * to the SensitiveList base. Each comparator-based method here scans the list linearly. equals and
 * hashCode still compare the stored elements exactly.
 */
package com.ixrevex.core.util;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects;
import com.ixrevex.core.lang.TsObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class CaseAndOrTypeInsensitiveList<TsObjectT extends TsObject>
	extends SensitiveList<TsObjectT> {
	
	CaseAndOrTypeInsensitiveList(final SensitiveComparator comparator) {
		this.comparator = checkNotNull(comparator);
		this.list = new ArrayList<TsObjectT>();
	}
	
	CaseAndOrTypeInsensitiveList(
		final SensitiveComparator comparator,
		final int initialCapacity) {
		
		this.comparator = checkNotNull(comparator);
		this.list = new ArrayList<TsObjectT>(initialCapacity);
	}
	
	/**
	 * Non-TsObject arguments, including null, fail the instanceof test and are never found.
	 */
	@Override
	public boolean contains(final Object o) {
		if (! (o instanceof TsObject)) {
			return false;
		}
		
		for (final TsObjectT value : list) {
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
		if (!(obj instanceof CaseAndOrTypeInsensitiveList<?>))
			return false;
		CaseAndOrTypeInsensitiveList<?> other = (CaseAndOrTypeInsensitiveList<?>) obj;
		if (!comparator.equals(other.comparator))
			return false;
		if (!list.equals(other.list))
			return false;
		return true;
	}
	
	@Override
	public SensitiveComparator getComparator() {
		return comparator;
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
		result = prime * result + list.hashCode();
		return result;
	}
	
	@Override
	public int indexOf(final Object element) {
		if (! (element instanceof TsObject)) {
			return -1;
		}
		return indexOf((TsObjectT) element, 0);
	}
	
	@Override
	public int lastIndexOf(final Object element) {
		if (! (element instanceof TsObject)) {
			return -1;
		}
		
		for (int i = size() - 1; i >= 0; --i) {
			if (comparator.equals(get(i), (TsObject) element)) {
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public boolean remove(final Object o) {
		if (! (o instanceof TsObject)) {
			return false;
		}
		
		Iterator<TsObjectT> i = list.iterator();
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
	public SensitiveList<TsObjectT> shallowCopy() {
		final CaseAndOrTypeInsensitiveList<TsObjectT> copy =
			new CaseAndOrTypeInsensitiveList<TsObjectT>(comparator);
			copy.addAll(list);
			return copy;
	}
	
	@Override
	public final String toString() {
		return MoreObjects.toStringHelper(this)
			.add("comparator", comparator)
			.addValue(list)
			.toString();
	}
	
	@Override
	protected List<TsObjectT> _delegate() {
		return list;
	}
	
	private final SensitiveComparator comparator;
	private final List<TsObjectT> list;
}
