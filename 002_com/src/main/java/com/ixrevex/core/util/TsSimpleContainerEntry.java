package com.ixrevex.core.util;

import static com.google.common.base.Preconditions.checkNotNull;

import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsObject;

import java.util.Map;

/**
 * Immutable key/value container entry holding non-null key and value.
 */
public final class TsSimpleContainerEntry<KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject>
	extends TsAbstractContainerEntry<KeyTsObjectT, ValueTsObjectT>
{

	/**
	 * Creates a new {@code TsSimpleContainerEntry} instance with the specified {@code key} and
	 * {@code value}.
	 */
	public static <KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject> TsSimpleContainerEntry<KeyTsObjectT, ValueTsObjectT> create(
			final KeyTsObjectT key, final ValueTsObjectT value)
	{
		// Both arguments must be non-null; the private constructor throws NullPointerException
		// otherwise.
		return new TsSimpleContainerEntry<>(key, value);
	}

	/**
	 * Returns the specified instance itself if it is a TsSimpleContainerEntry; otherwise creates a
	 * copy of the specified entry.
	 */
	public static <KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject> TsSimpleContainerEntry<KeyTsObjectT, ValueTsObjectT> valueOf(
			final Map.Entry<KeyTsObjectT, ValueTsObjectT> entry)
	{
		// An existing entry is returned as is rather than copied, which is possible only because
		// instances are immutable.
		if (entry instanceof TsSimpleContainerEntry<?, ?>)
			return (TsSimpleContainerEntry<KeyTsObjectT, ValueTsObjectT>) entry;
		else
			return new TsSimpleContainerEntry<>(entry.getKey(), entry.getValue());
	}

	/* Non-static */

	private final KeyTsObjectT key;
	private final ValueTsObjectT value;

	private TsSimpleContainerEntry(final KeyTsObjectT key, final ValueTsObjectT value) {
		// Null keys and values are rejected here, so every instance holds two non-null objects.
		this.key = checkNotNull(key);
		this.value = checkNotNull(value);
	}

	@Override
	public final TsObject copyOnAssignment() {
		// Returns a fresh entry sharing the same key and value objects, so only the entry itself
		// is copied.
		return new TsSimpleContainerEntry<>(key, value);
	}

	@Override
	public final TsSimpleContainerEntry<KeyTsObjectT, ValueTsObjectT> deepCopy() {
		// Key and value are deep-copied independently, so the copy shares no mutable state with
		// this entry.
		return new TsSimpleContainerEntry<>( //
				TsDeepCopyable.deepCopy(key), //
				TsDeepCopyable.deepCopy(value));
	}

	@Override
	public final KeyTsObjectT getKey() {
		return key;
	}

	@Override
	public final ValueTsObjectT getValue() {
		return value;
	}

}
