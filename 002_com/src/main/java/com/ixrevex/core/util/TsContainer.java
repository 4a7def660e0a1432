/*
 * Declares the script-level keyed container: key and value types and sensitivities, iteration over
 * entries, keys and values, subscript access, copying and archiving.
 */
package com.ixrevex.core.util;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsHasProperties;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsShallowCopyable;
import com.ixrevex.core.lang.TsSizeable;
import com.ixrevex.core.lang.TsSubscriptGettable;

import java.util.Map;

public interface TsContainer<KeyTsObjectT extends TsObject, ValueTsObjectT extends TsObject> extends
	Archivable,
	TsAssignmentCopyable,
	TsHasProperties,
	TsShallowCopyable,
	TsSizeable,
	TsSubscriptGettable
{
	/**
	 * Takes the typed key, unlike SensitiveMultimap.get, which accepts any TsObject.
	 */
	boolean containsKey(KeyTsObjectT key);

    @Override
	TsContainer<KeyTsObjectT, ValueTsObjectT> copyOnAssignment();

	<NewKeyTsObjectT extends TsObject, NewValueTsObjectT extends TsObject> TsContainer<NewKeyTsObjectT, NewValueTsObjectT>
	copyAndConvert(
			final Class<NewKeyTsObjectT> keyType,
			final Class<NewValueTsObjectT> valueType
	);

    /**
     * When this is present, TsContainerArchiver casts it to TsObject to write it, so
     * implementations must return an interpretable that is also a TsObject.
     */
    Optional<TsInterpretable> defaultSubscriptInterpretable();

	Iterable<? extends Map.Entry<KeyTsObjectT, ValueTsObjectT>> entries();

	Iterable<KeyTsObjectT> keys();


	/**
	 * The key and value sensitivities and types are stored by TsContainerArchiver and reported by
	 * TsContainerProperties.
	 */
	Sensitivity keySensitivity();

    Class<? extends KeyTsObjectT> keyType();

    @Override
    public TsContainer<KeyTsObjectT, ValueTsObjectT> shallowCopy();

    Iterable<ValueTsObjectT> values();

	Sensitivity valueSensitivity();

    Class<? extends ValueTsObjectT> valueType();
}

// vim:ts=4:sts=4:sw=4:et:wrap:ai:fileencoding=utf-8:
