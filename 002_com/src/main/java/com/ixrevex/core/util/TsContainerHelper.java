/*
 * Checks keys and values before they go into a keyed container, and returns the object the caller
 * should store in place of the argument.
 */
package com.ixrevex.core.util;

import static com.google.common.base.Preconditions.checkNotNull;

import com.ixrevex.core.compiler.common.TsCompiledObjects;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;

public final class TsContainerHelper extends Object {

    @SuppressWarnings("unchecked")
    public static <TsObjectT extends TsObject> TsObjectT checkKeyType(
        TsObject key, final Class<? extends TsObjectT> keyType
    ) {
        // A null key fails here with NullPointerException, before any cloning.
        checkNotNull(key);
        // The key is replaced by the result of cloneWithoutAstNode, and that result is what gets
        // checked and returned.
        key = TsCompiledObjects.cloneWithoutAstNode(key);
        // There is no TsObject.class shortcut as in TsCollectionHelper, but isInstance with
        // TsObject.class accepts any TsObject anyway.
        if (keyType.isInstance(key)) {
            return (TsObjectT)key;
        }

        // A wrong key kind, such as a TsString for a map whose key type is something else, throws
        // TsIllegalArgumentException.
        throw new TsIllegalArgumentException(String.format(
            "tried to add key of type %s to map with keytype %s",
            key.getClass().getCanonicalName(), keyType.getCanonicalName()));
    }

    @SuppressWarnings("unchecked")
    public static <TsObjectT extends TsObject> TsObjectT checkValueType(
        TsObject value, final Class<? extends TsObjectT> valueType
    ) {
        checkNotNull(value);
        // Values are handled like keys: cloned first, then checked with isInstance against the
        // container's value type.
        value = TsCompiledObjects.cloneWithoutAstNode(value);
        if (valueType.isInstance(value)) {
            return (TsObjectT)value;
        }
        throw new TsIllegalArgumentException(String.format(
            "tried to add value of type %s to map of type %s",
            value.getClass().getCanonicalName(), valueType.getCanonicalName()));
    }

    
    private TsContainerHelper() {}
}

// vim:ts=4:sts=4:sw=4:et:wrap:ai:fileencoding=utf-8:
