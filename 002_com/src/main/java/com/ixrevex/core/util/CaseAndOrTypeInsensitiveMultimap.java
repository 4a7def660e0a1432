/*
 * Multimap from TsObject keys to TsObject values, backed by one insertion-ordered ArrayList of
 * key-value entries. The key comparator decides lookup and removal. put consults both comparators,
 * so a key can hold several values but not two that the value comparator deems alike. get, keys,
 * values and toMap build new collections from the list on each call, while entries exposes the
 * list itself.
 */
package com.ixrevex.core.util;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.MoreObjects;
import com.google.common.collect.LinkedHashMultiset;
import com.google.common.collect.Multiset;
import com.ixrevex.core.lang.TsObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CaseAndOrTypeInsensitiveMultimap<
	KeyTsObjectT extends TsObject,
	ValueTsObjectT extends TsObject> implements
	SensitiveMultimap<KeyTsObjectT, ValueTsObjectT> {
	
	public CaseAndOrTypeInsensitiveMultimap(
		final SensitiveComparator keyComparator,
		final SensitiveComparator valueComparator) {
		
		this.keyComparator = checkNotNull(keyComparator);
		this.valueComparator = checkNotNull(valueComparator);
	}
	
	@Override
	public void clear() {
		entryList.clear();
	}
	
	@Override
	public boolean containsKey(final TsObject key) {
		for (final Map.Entry<KeyTsObjectT, ValueTsObjectT> entry : entryList) {
			if (keyComparator.equals(entry.getKey(), key)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public Collection<Map.Entry<KeyTsObjectT, ValueTsObjectT>> entries() {
		return entryList;
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof CaseAndOrTypeInsensitiveMultimap<?, ?>))
			return false;
		CaseAndOrTypeInsensitiveMultimap<?, ?> other =
			(CaseAndOrTypeInsensitiveMultimap<?, ?>) obj;
			if (!entryList.equals(other.entryList))
				return false;
			if (!keyComparator.equals(other.keyComparator))
				return false;
			if (!valueComparator.equals(other.valueComparator))
				return false;
			return true;
	}
	
	@Override
	public Collection<ValueTsObjectT> get(final TsObject key) {
		final List<ValueTsObjectT> values = new ArrayList<ValueTsObjectT>();
		for (final Map.Entry<KeyTsObjectT, ValueTsObjectT> entry : entryList) {
			if (keyComparator.equals(entry.getKey(), key)) {
				values.add(entry.getValue());
			}
		}
		return values;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + entryList.hashCode();
		result = prime * result + keyComparator.hashCode();
		result = prime * result + valueComparator.hashCode();
		return result;
	}
	
	@Override
	public boolean isEmpty() {
		return entryList.isEmpty();
	}
	
	@Override
	public Multiset<KeyTsObjectT> keys() {
		Multiset<KeyTsObjectT> multiset = LinkedHashMultiset.create();
		for (final Map.Entry<KeyTsObjectT, ValueTsObjectT> entry : entryList) {
			multiset.add(entry.getKey());
		}
		return multiset;
	}
	
	@Override
	public Sensitivity keySensitivity() {
		return keyComparator.getSensitivity();
	}
	
	@Override
	public boolean put(final KeyTsObjectT key, final ValueTsObjectT value) {
		for (final Map.Entry<KeyTsObjectT, ValueTsObjectT> entry : entryList) {
			if (keyComparator.equals(entry.getKey(), key)) {
				if (valueComparator.equals(entry.getValue(), value)) {
					return false;
				}
			}
		}
		
		entryList.add(new AbstractMap.SimpleEntry<KeyTsObjectT, ValueTsObjectT>(key, value));
		return true;
	}
	
	@Override
	public Collection<ValueTsObjectT> removeAll(final TsObject key) {
		List<ValueTsObjectT> removedValues = new ArrayList<ValueTsObjectT>();
		
		Iterator<Map.Entry<KeyTsObjectT, ValueTsObjectT>> entryI = entryList.iterator();
		Map.Entry<KeyTsObjectT, ValueTsObjectT> entry;
		while (entryI.hasNext()) {
			entry = entryI.next();
			if (keyComparator.equals(entry.getKey(), key)) {
				final ValueTsObjectT value = entry.getValue();
				entryI.remove();
				removedValues.add(value);
			}
		}
		return removedValues;
	}
	
	@Override
	public SensitiveMultimap<KeyTsObjectT, ValueTsObjectT> shallowCopy() {
		final CaseAndOrTypeInsensitiveMultimap<KeyTsObjectT, ValueTsObjectT> copy =
			new CaseAndOrTypeInsensitiveMultimap<KeyTsObjectT, ValueTsObjectT>(keyComparator,
			valueComparator);
			copy.entryList.addAll(entryList);
			return copy;
	}
	
	@Override
	public int size() {
		return entryList.size();
	}
	
	@Override
	public Map<KeyTsObjectT, Collection<ValueTsObjectT>> toMap() {
		Map<KeyTsObjectT, Collection<ValueTsObjectT>> map =
			new LinkedHashMap<KeyTsObjectT, Collection<ValueTsObjectT>>();
		for (final Map.Entry<KeyTsObjectT, ValueTsObjectT> entry : entryList) {
			List<ValueTsObjectT> values = (List<ValueTsObjectT>) map.get(entry.getKey());
			if (values == null) {
				values = new ArrayList<ValueTsObjectT>();
				map.put(entry.getKey(), values);
			}
			values.add(entry.getValue());
		}
		return map;
	}
	
	@Override
	public final String toString() {
		return MoreObjects.toStringHelper(this)
			.add("keyComparator", keyComparator)
			.add("valueComparator", valueComparator)
			.addValue(entryList)
			.toString();
	}
	
	@Override
	public Iterable<ValueTsObjectT> values() {
		List<ValueTsObjectT> values = new ArrayList<ValueTsObjectT>();
		for (final Map.Entry<KeyTsObjectT, ValueTsObjectT> entry : entryList) {
			values.add(entry.getValue());
		}
		return values;
	}
	

	@Override
	public Sensitivity valueSensitivity() {
		return valueComparator.getSensitivity();
	}
	
	private final SensitiveComparator keyComparator;
	private final List<Map.Entry<KeyTsObjectT, ValueTsObjectT>> entryList =
		new ArrayList<Map.Entry<KeyTsObjectT, ValueTsObjectT>>();
		
		private final SensitiveComparator valueComparator;
}
