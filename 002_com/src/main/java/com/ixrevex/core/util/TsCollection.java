/*
 * Declares the script-level collection contract: copying, properties, sizing, iteration and a
 * fixed element type, plus a default log form built from the elements.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.lang.TsAssignmentCopyable;
import com.ixrevex.core.lang.TsDeepCopyable;
import com.ixrevex.core.lang.TsHasProperties;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsShallowCopyable;
import com.ixrevex.core.lang.TsSizeable;
import com.ixrevex.core.util.logging.Loggables;
import com.ixrevex.core.util.logging.TsLogLevel;

import java.util.Iterator;
import java.util.function.Consumer;

import org.slf4j.Marker;

public interface TsCollection<TsObjectT extends TsObject> extends
	TsAssignmentCopyable,
	TsDeepCopyable,
	TsHasProperties,
	TsShallowCopyable,
	TsSizeable
{
	@Override
	TsCollectionProperties<?> properties();

    Iterable<TsObjectT> asIterable();

    @Override
	TsCollection<TsObjectT> copyOnAssignment();

	@Override
	TsCollection<TsObjectT> deepCopy();

	/**
	 * This is the type every element must have. TsObject.class admits any element, which is how
	 * TsCollectionHelper.checkElementType treats it.
	 */
	Class<? extends TsObjectT> elementType();

    public void forEach(final Consumer<? super TsObjectT> action);

    @Override
    public TsCollection<TsObjectT> shallowCopy();

    @Override
    default String toLoggableString(final TsLogLevel level, final Marker marker) {
        // An empty collection logs as an empty string, with no brackets.
        if (isEmpty()) {
            return "";
        }
        final StringBuilder builder = new StringBuilder();
        final Iterator<TsObjectT> i = asIterable().iterator();
        // Each element is rendered through Loggables with the same level and marker. The separator
        // goes only between elements, so elements a, b and c give "a, b, c".
        while (i.hasNext()) {
            builder.append(Loggables.toLoggableString(level, marker, i.next()));
            if (i.hasNext()) {
                builder.append(", ");
            }
        }
        return builder.toString();
    }
}

// vim:ts=4:sts=4:sw=4:et:wrap:ai:fileencoding=utf-8:
