/*
 * Ordered, immutable list of MIME headers that scripts query by name. One subscript returns the
 * first matching value; two subscripts with the word 'list' return every matching value in order.
 * Names match case-insensitively, and the shared EMPTY instance serves wherever there are no
 * headers.
 */
package com.ixrevex.core.net.mime;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsSizeable;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableOrderedList;

public final class TsMimeHeaders implements TsSizeable, TsSubscriptGettable {

    public TsMimeHeaders(final ImmutableList<TsMimeHeader> headers) {
        super();
        this.headers = Preconditions.checkNotNull(headers);
    }


    /**
     * For headers Set-Cookie: a and Set-Cookie: b, the subscript 'set-cookie' yields a, while
     * 'set-cookie','LIST' yields the list [a, b]. An unknown name gives TsUndefined with one
     * subscript and an empty list with two.
     */
    @Override
    public TsObject getSubscripts(final TsInterpreter interpreter, final TsVariableSubscriptList subscripts) throws SubscriptsOutOfBoundsException {
        switch (subscripts.size()) {
            case 1: {
                final TsString headerName = TsString.valueOf(subscripts.get(0));

                for (final TsMimeHeader header: this.headers) {
                    if (header.getName().equalsIgnoreCase(headerName)) {
                        return header.getValue();
                    }
                }

                return TsUndefined.getInstance();
            }
            case 2: {
                final TsString headerName = TsString.valueOf(subscripts.get(0));
                final TsString returnType = TsString.valueOf(subscripts.get(1));

                // The return-type word is matched case-insensitively; any other word fails with
                // SubscriptsOutOfBoundsException.
                if (returnType.equalsIgnoreCase("list")) {
                    final TsImmutableOrderedList.Builder<TsString> valuesBuilder = TsImmutableOrderedList.builder(TsString.class, Sensitivity.CASE_AND_TYPE_SENSITIVE);

                    for (final TsMimeHeader header: this.headers) {
                        if (header.getName().equalsIgnoreCase(headerName)) {
                            valuesBuilder.add(header.getValue());
                        }
                    }

                    return valuesBuilder.build();
                }

                throw new SubscriptsOutOfBoundsException(String.format("unknown return type '%s'", returnType.asString()));
            }
            // Zero subscripts, or more than two, are rejected.
            default: {
                throw new SubscriptsOutOfBoundsException("expected 1-2 subscript(s)", subscripts);
            }
        }
    }


    @Override
    public boolean isEmpty() {
        return this.headers.isEmpty();
    }


    @Override
    public int size() {
        return this.headers.size();
    }

    private final ImmutableList<TsMimeHeader> headers;

    /**
     * Shared empty instance. The underlying list is immutable, so this one object serves every
     * empty case.
     */
    public static final TsMimeHeaders EMPTY = new TsMimeHeaders(ImmutableList.<TsMimeHeader>of());

}
