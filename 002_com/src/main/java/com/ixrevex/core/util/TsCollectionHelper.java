/*
 * Checks an element before it enters a collection and returns the object the caller should store.
 */
package com.ixrevex.core.util;

import static com.google.common.base.Preconditions.checkNotNull;

import com.ixrevex.core.compiler.common.TsCompiledObjects;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;

public final class TsCollectionHelper {

	@SuppressWarnings("unchecked")
	public static <TsObjectT extends TsObject> TsObjectT checkElementType(
		TsObject element, final Class<? extends TsObjectT> elementType
	) {
		// A null element fails here with NullPointerException, before any cloning.
		checkNotNull(element);
		// The element is replaced by the result of cloneWithoutAstNode, and that result is what
		// gets checked and returned.
		element = TsCompiledObjects.cloneWithoutAstNode(element);
		// TsObject.class accepts any element with no instance check. For other types a mismatch,
		// such as adding a TsString to a collection of some other type, throws
		// TsIllegalArgumentException.
		if (elementType == TsObject.class) {
			return (TsObjectT)element;
		}
		if (elementType.isInstance(element)) {
			return (TsObjectT)element;
		}
		throw new TsIllegalArgumentException(String.format(
			"tried to add %s element to collection of %s",
			element.getClass().getCanonicalName(), elementType.getCanonicalName()));
	}

	private TsCollectionHelper() {}
}

// vim:ts=4:sts=4:sw=4:et:wrap:ai:fileencoding=utf-8:
