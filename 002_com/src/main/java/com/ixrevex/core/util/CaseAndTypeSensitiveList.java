/*
 * Implements the exact-match variant of the sensitive list. Each query and removal is forwarded to
 * an ArrayList, which compares elements with their own equals. The base class reaches the same
 * list through _delegate.
 */
package com.ixrevex.core.util;

import com.google.common.base.MoreObjects;
import com.ixrevex.core.lang.TsObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List of TsObjects matched with plain equals, backed by an ArrayList.
 */
final class CaseAndTypeSensitiveList<TsObjectT extends TsObject>
	extends SensitiveList<TsObjectT> {
	
	CaseAndTypeSensitiveList() {
		this.list = new ArrayList<TsObjectT>();
	}
	
	/**
	 * Pre-sizes the backing list; shallowCopy uses this so the copy does not have to grow while it
	 * is filled.
	 */
	CaseAndTypeSensitiveList(final int initialCapacity) {
		this.list = new ArrayList<TsObjectT>(initialCapacity);
	}
	
	@Override
	public boolean contains(final Object o) {
		return list.contains(o);
	}
	
	@Override
	public boolean containsAll(final Collection<?> c) {
		return list.containsAll(c);
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// As with the set, a list of another sensitivity is never equal.
		if (!(obj instanceof CaseAndTypeSensitiveList<?>))
			return false;
		// The lists are equal when they hold equal elements in the same order, as ArrayList.equals
		// compares them.
		return list.equals(((CaseAndTypeSensitiveList<?>) obj).list);
	}
	
	@Override
	public SensitiveComparator getComparator() {
		return CaseAndTypeSensitiveComparator.getInstance();
	}
	
	@Override
	public Sensitivity getSensitivity() {
		return Sensitivity.CASE_AND_TYPE_SENSITIVE;
	}
	
	@Override
	public int hashCode() {
		// Taken from the backing list, so lists that are equal as defined above also hash alike.
		return list.hashCode();
	}
	
	@Override
	public int indexOf(final Object element) {
		return list.indexOf(element);
	}
	
	@Override
	public int lastIndexOf(final Object element) {
		return list.lastIndexOf(element);
	}
	
	@Override
	public boolean remove(final Object o) {
		// Removes only the first element equal to o, as ArrayList does.
		return list.remove(o);
	}
	
	@Override
	public boolean removeAll(final Collection<?> c) {
		return list.removeAll(c);
	}
	
	@Override
	public boolean retainAll(final Collection<?> c) {
		return list.retainAll(c);
	}
	
	@Override
	public SensitiveList<TsObjectT> shallowCopy() {
		// Sized to the source, so addAll never regrows it; later adds or removals on either list
		// do not affect the other.
		final CaseAndTypeSensitiveList<TsObjectT> copy = new CaseAndTypeSensitiveList<TsObjectT>(list.size());
		// The copy holds the same element references.
		copy.addAll(list);
		return copy;
	}
	
	@Override
	public final String toString() {
		return MoreObjects.toStringHelper(this)
			.addValue(list)
			.toString();
	}
	
	@Override
	protected List<TsObjectT> _delegate() {
		return list;
	}
	
	private final List<TsObjectT> list;
}
