/*
 * Map from TsObject keys to TsObject values in which a key SensitiveComparator decides whether two
 * keys are the same. Entries are kept as mutable entries in an ArrayList in insertion order. get,
 * put, containsKey and remove each scan that list linearly for the first key the comparator
 * matches, so each costs time proportional to size. The value comparator is only stored, reported
 * by valueSensitivity and compared in equals and hashCode. The keys and values views walk the live
 * entry list.
 */
package com.ixrevex.core.util;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects;
import com.ixrevex.core.lang.TsObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class CaseAndOrTypeInsensitiveMap<KeyTsObjectT extends TsObject,
                                        ValueTsObjectT extends TsObject>
	implements SensitiveMap<KeyTsObjectT, ValueTsObjectT> {
	
	public CaseAndOrTypeInsensitiveMap(final SensitiveComparator keyComparator,
		final SensitiveComparator valueComparator) {
		
		this.keyComparator = checkNotNull(keyComparator);
		this.valueComparator = checkNotNull(valueComparator);
	}
	
	@Override
	public void clear() {
		entrySet.clear();
	}
	
	@Override
	public boolean containsKey(final KeyTsObjectT key) {
		
		if (!(key instanceof TsObject)) {
			return false;
		}
		
		for (final Map.Entry<KeyTsObjectT, ValueTsObjectT> entry :
			entrySet) {
			if (keyComparator.equals(entry.getKey(), key)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public Collection<? extends Map.Entry<KeyTsObjectT, ValueTsObjectT>>
		entries() {
		return entrySet;
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		
		if (!(obj instanceof CaseAndOrTypeInsensitiveMap<?, ?>))
			return false;
		
		CaseAndOrTypeInsensitiveMap<?, ?> other =
			(CaseAndOrTypeInsensitiveMap<?, ?>) obj;
			if (!entrySet.equals(other.entrySet))
				return false;
			if (!keyComparator.equals(other.keyComparator))
				return false;
			if (!valueComparator.equals(other.valueComparator))
				return false;
			return true;
	}
	
	@Override
	public ValueTsObjectT get(final TsObject key) {
		for (final Map.Entry<KeyTsObjectT, ValueTsObjectT> entry :
			entrySet) {
			if (keyComparator.equals(entry.getKey(), key)) {
				return entry.getValue();
			}
		}
		return null;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + entrySet.hashCode();
		result = prime * result + keyComparator.hashCode();
		result = prime * result + valueComparator.hashCode();
		return result;
	}
	
	@Override
	public boolean isEmpty() {
		return entrySet.isEmpty();
	}
	
	@Override
	public Iterable<KeyTsObjectT> keys() {
		return new Iterable<KeyTsObjectT>() {
			@Override
			public Iterator<KeyTsObjectT> iterator() {
				return new Iterator<KeyTsObjectT>() {
					@Override
					public boolean hasNext() {
						return (entryI.hasNext());
					}
					
					@Override
					public KeyTsObjectT next() {
						return entryI.next().getKey();
					}
					
					private final Iterator<Map.Entry<
						KeyTsObjectT,
						ValueTsObjectT>> entryI =
						CaseAndOrTypeInsensitiveMap.this.entrySet.iterator();
				};
			}
		};
	}
	
	@Override
	public Sensitivity keySensitivity() {
		return keyComparator.getSensitivity();
	}
	
	@Override
	public ValueTsObjectT put(
		final KeyTsObjectT key,
		final ValueTsObjectT value) {
		
		for (final Map.Entry<KeyTsObjectT, ValueTsObjectT> entry :
			entrySet) {
			if (keyComparator.equals(entry.getKey(), key)) {
				return entry.setValue(value);
			}
		}
		
		if (!entrySet.add(new AbstractMap.SimpleEntry<KeyTsObjectT,
			ValueTsObjectT>(key, value))) {
			throw new IllegalStateException(
				keyComparator.getClass().getName() +
				" said the entry set did not contain a key, " +
				"but the underlying Set rejected it.");
		}
		
		return null;
	}
	
	@Override
	public ValueTsObjectT remove(final TsObject key) {
		Iterator<Map.Entry<KeyTsObjectT, ValueTsObjectT>> entryI =
			entrySet.iterator();
		Map.Entry<KeyTsObjectT, ValueTsObjectT> entry;
		while (entryI.hasNext()) {
			entry = entryI.next();
			if (keyComparator.equals(entry.getKey(), key)) {
				final ValueTsObjectT value = entry.getValue();
				entryI.remove();
				return value;
			}
		}
		return null;
	}
	
	@Override
	public SensitiveMap<KeyTsObjectT, ValueTsObjectT> shallowCopy() {
		final CaseAndOrTypeInsensitiveMap<KeyTsObjectT, ValueTsObjectT> copy =
			new CaseAndOrTypeInsensitiveMap<KeyTsObjectT, ValueTsObjectT>(
			keyComparator, valueComparator);
			for (final Map.Entry<KeyTsObjectT, ValueTsObjectT>
				entry : entrySet) {
				copy.entrySet.add(
					new AbstractMap.SimpleEntry<KeyTsObjectT,
					ValueTsObjectT>(entry.getKey(),
					entry.getValue()));
			}
			return copy;
	}
	
	@Override
	public int size() {
		return entrySet.size();
	}
	
	@Override
	public final String toString() {
		return MoreObjects.toStringHelper(this)
			.add("keyComparator", keyComparator)
			.add("valueComparator", valueComparator)
			.addValue(entrySet)
			.toString();
	}
	
	@Override
	public Iterable<ValueTsObjectT> values() {
		return new Iterable<ValueTsObjectT>() {
			@Override
			public Iterator<ValueTsObjectT> iterator() {
				return new Iterator<ValueTsObjectT>() {
					@Override
					public boolean hasNext() {
						return (entryI.hasNext());
					}
					
					@Override
					public ValueTsObjectT next() {
						return (ValueTsObjectT) entryI.next().getValue();
					}
					
					private final Iterator<Map.Entry<
						KeyTsObjectT,
						ValueTsObjectT>> entryI =
						CaseAndOrTypeInsensitiveMap.this.entrySet.iterator();
				};
			}
		};
	}
	
	@Override
	public Sensitivity valueSensitivity() {
		return valueComparator.getSensitivity();
	}
	
	private final SensitiveComparator keyComparator;
	/**
	 * Insertion-ordered store of all mappings. put keeps keys distinct under keyComparator, but
	 * entries() exposes this list for direct changes.
	 */
	private final List<Map.Entry<KeyTsObjectT, ValueTsObjectT>> entrySet =
		new ArrayList<Map.Entry<KeyTsObjectT, ValueTsObjectT>>();
		
		private final SensitiveComparator valueComparator;
}
