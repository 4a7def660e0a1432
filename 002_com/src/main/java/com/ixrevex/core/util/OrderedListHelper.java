/*
 * Resolves one subscript against an ordered list and joins lists into a string. getSubscripts
 * takes a single subscript and returns a deep copy for the wildcard, a new list for a TsRange
 * slice, or one element for a number; all positions are 1-based. When a position is missing,
 * __evalDefaultSubscript supplies a replacement, first by evaluating the list's default subscript
 * expression through the interpreter with that position in scope, otherwise by using the list's
 * fixed default value. Only when neither exists does the out-of-bounds error reach the caller.
 */
package com.ixrevex.core.util;

import com.ixrevex.core.compiler.common.TsCompiledObjects;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsAnonymousImmutableScope;
import com.ixrevex.core.interpreter.scope.TsHasCurrentPositionScope;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVariableSubscriptList;

import javax.annotation.Nullable;

public final class OrderedListHelper {
    /**
     * Scope type that is both an immutable anonymous scope and a holder of the current position,
     * letting the default expression read the position being requested.
     */
    private static abstract class TsDefaultSubscriptInterpretableScope extends TsAnonymousImmutableScope implements
            TsHasCurrentPositionScope {
    }

    public static TsObject getSubscripts(final TsInterpreter interpreter, final TsOrderedList<?> list, final TsVariableSubscriptList subscripts)
            throws SubscriptsOutOfBoundsException {
        // Exactly one subscript is required; two or more, or none, are rejected before any lookup.
        if (subscripts.size() != 1) {
            throw new SubscriptsOutOfBoundsException("expected one index", subscripts);
        }
        if (subscripts.equals(TsVariableSubscriptList.WILDCARD)) {
            // A deep copy is returned so changes to the result never reach the source list.
            return list.deepCopy();
        }
        final TsObject subscript = subscripts.get(0);
        if (subscript instanceof TsRange) {
            // The range becomes 1-based positions; for example a range yielding 2, 3, 5 reads list
            // indices 1, 2 and 4, in that order, into the result.
            final int[] sliceAs1BasedIntArray = ((TsRange) subscript).toIntArray();
            if (list instanceof TsImmutableList) {
                final TsImmutableList.Builder<TsObject> builder = ((TsImmutableList) list).copyBuilder();
                for (final int oneBasedIndex : sliceAs1BasedIntArray) {
                    try {
                        builder.add(list.get(oneBasedIndex - 1));
                    } catch (final IndexOutOfBoundsException e) {
                        // A position past the end is filled from the default; if there is no
                        // default, the slice fails and names that position.
                        final TsObject value = __evalDefaultSubscript(interpreter, list, oneBasedIndex, subscripts);
                        if (value == null) {
                            throw new SubscriptsOutOfBoundsException(e, "list subscript index out of bounds: "
                                    + oneBasedIndex);
                        }
                        builder.add(value);
                    }
                }
                return builder.build();
            } else if (list instanceof TsMutableList) {
                // Shallow-copying and then clearing gives an empty mutable list taken from the
                // source itself, which is then refilled in slice order.
                final TsMutableList<TsObject> shallowCopy = ((TsMutableList) list).shallowCopy();
                shallowCopy.clear();
                for (final int oneBasedIndex : sliceAs1BasedIntArray) {
                    try {
                        shallowCopy.add(list.get(oneBasedIndex - 1));
                    } catch (final IndexOutOfBoundsException e) {
                        final TsObject value = __evalDefaultSubscript(interpreter, list, oneBasedIndex, subscripts);
                        if (value == null) {
                            throw new SubscriptsOutOfBoundsException(e, "list subscript index out of bounds: "
                                    + oneBasedIndex);
                        }
                        shallowCopy.add(value);
                    }
                }
                return shallowCopy;
            } else {
                throw new SubscriptsOutOfBoundsException("list does not support slicing", subscripts);
            }
        } else {
            // Any non-range subscript is turned into an int through TsNumber; for example a
            // subscript of 3 reads list index 2.
            final int numericSubscript = TsNumber.valueOf(subscript).intValue();
            try {
                // Zero and negative positions are rejected here, but the catch below still
                // consults the default, so a list with a default accepts them too.
                if (numericSubscript <= 0) {
                    throw new SubscriptsOutOfBoundsException("list subscript index must be > 0: " + numericSubscript,
                            subscripts);
                } else {
                    try {
                        // A null element raises NullPointerException, which this method does not
                        // catch, so no default is used for it.
                        return com.google.common.base.Preconditions.checkNotNull(list.get(numericSubscript - 1));
                    } catch (final IndexOutOfBoundsException e) {
                        throw new SubscriptsOutOfBoundsException(e, "list subscript index out of bounds: "
                                + numericSubscript);
                    }
                }
            } catch (final SubscriptsOutOfBoundsException e) {
                // Both the position check and the out-of-bounds error arrive here; the default is
                // tried with the requested position, and the first exception is rethrown if there
                // is none.
                final TsObject value = __evalDefaultSubscript(interpreter, list, numericSubscript, subscripts);
                if (value != null) {
                    return value;
                } else {
                    throw e;
                }
            }
        }
    }

    /**
     * An empty list gives the empty TsString, and a single element is returned as it is,
     * unconverted. Longer lists concatenate each element's TsString form with no separator, so
     * elements "ab" and "cd" give "abcd".
     */
    public static TsObject join(final TsOrderedList<?> list) {
        if (list.isEmpty()) {
            return TsString.EMPTY;
        } else if (list.size() == 1) {
            return list.get(0);
        } else {
            final StringBuilder joinedStringBuilder = new StringBuilder();
            for (int i = 0, listSize = list.size(); i < listSize; i++) {
                joinedStringBuilder.append(TsString.valueOf(list.get(i)).asString());
            }
            return TsString.valueOf(joinedStringBuilder.toString());
        }
    }

    /**
     * Returns the value to use for a missing 1-based position, or null when the list has neither a
     * default expression nor a default value. The expression takes precedence, and its result must
     * be an instance of the list's element type, or the method throws
     * SubscriptsOutOfBoundsException.
     */
    @Nullable
    private static TsObject __evalDefaultSubscript(final TsInterpreter interpreter, final TsOrderedList<?> list,
            final int oneBasedIndex,
            final TsVariableSubscriptList subscripts) throws SubscriptsOutOfBoundsException {
        if (list.defaultSubscriptInterpretable().isPresent()) {
            // evaluate the default subscript expression with the requested position in scope
            final TsObject evaldDefaultSubscriptValue = interpreter.eval(new TsDefaultSubscriptInterpretableScope() {
                @Override
                public int getCurrentPosition() {
                    return oneBasedIndex;
                }

                @Override
                protected TsResults _eval(final TsInterpreter interpreter) {
                    return interpreter.eval(list.defaultSubscriptInterpretable().get());
                }
            }).join();
            if (list.elementType().isInstance(evaldDefaultSubscriptValue)) {
                // The value is returned as a clone without its AST node rather than as the
                // evaluated object itself.
                return TsCompiledObjects.cloneWithoutAstNode(evaldDefaultSubscriptValue);
            } else {
                throw new SubscriptsOutOfBoundsException(String.format(
                        "default subscript eval'd to a %s, list type is %s",
                        evaldDefaultSubscriptValue.getClass().getCanonicalName(), list.elementType().getCanonicalName()));
            }
        } else if (list.defaultSubscriptValue().isPresent()) {
            // The fixed default value is returned directly for every missing position, whatever
            // the position.
            return list.defaultSubscriptValue().get();
        } else {
            return null;
        }
    }

    private OrderedListHelper() {
    }
}
