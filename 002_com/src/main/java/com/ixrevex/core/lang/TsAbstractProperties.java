/*
 * Read-only string-keyed properties whose key list and values are discovered by reflection on the
 * concrete subclass through SubscriptGettableHelper. The key list is built once, on first use,
 * under the instance lock, and size, isEmpty and containsKey are all derived from it. Each value
 * is fetched by calling getSubscripts with a one-key subscript list. values() fetches every value
 * at once, while entries() builds entries that fetch their value each time it is asked for. Both
 * need a running interpreter, because Guava's Optional.get throws when none is present.
 */
package com.ixrevex.core.lang;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsAbstractContainerEntry;
import com.ixrevex.core.util.TsContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public abstract class TsAbstractProperties
        implements TsProperties {

    @Override
    public final boolean containsKey(final TsString key) {
        return keys().contains(key);
    }

    @Override
    public final <NewKeyTsObjectT extends TsObject, NewValueTsObjectT extends TsObject> TsContainer<NewKeyTsObjectT, NewValueTsObjectT>
    copyAndConvert(
            final Class<NewKeyTsObjectT> newKeyClass,
            final Class<NewValueTsObjectT> newValueClass) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TsProperties copyOnAssignment() {
        return this;
    }

    @Override
    public TsProperties deepCopy() {
        return this;
    }

    @Override
    public final Optional<TsInterpretable> defaultSubscriptInterpretable() {
        return Optional.absent();
    }

    @Override
    public Collection<Map.Entry<TsString, TsObject>> entries() {
        return __entries();
    }

    @Override
    public final Archiver getArchiver() {
        throw new UnsupportedOperationException();
    }

    @Override
    public TsObject getSubscripts(
            final TsInterpreter interpreter,
            final TsVariableSubscriptList subscripts)
            throws SubscriptsOutOfBoundsException {
        // Not final, so a subclass can override it; values() and each entry's getValue call it
        // through the instance, so an override also changes what they return.
        return SubscriptGettableHelper.getSubscriptsByReflection(this, subscripts);
    }

    @Override
    public final boolean isEmpty() {
        return keys().isEmpty();
    }

    @Override
    @SuppressWarnings("MethodDoesntCallSuperMethod")
    public final synchronized Collection<TsString> keys() {
        // Computed on the first call and cached, so later calls return the same list; synchronized
        // so that two threads making the first call at the same time cannot both run the
        // reflection.
        if (keys == null) {
            keys = SubscriptGettableHelper.listSubscriptsByReflection(this);
        }
        return keys;
    }

    @Override
    public final Sensitivity keySensitivity() {
        return Sensitivity.CASE_AND_TYPE_INSENSITIVE;
    }

    @Override
    public final Class<? extends TsString> keyType() {
        return TsString.class;
    }

    @Override
    public final TsProperties properties() {
        return this;
    }

    @Override
    @SuppressWarnings("CloneDoesntCallSuperClone")
    public final TsAbstractProperties shallowCopy() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int size() {
        return keys().size();
    }

    @Override
    public Iterable<TsObject> values() {
        // The running interpreter is fetched once, before the loop, and shared by every key
        // lookup.
        final TsInterpreter interpreter = TsInterpreter.getRunningInstance().get();
        final List<TsObject> values = new ArrayList<>();
        for (final TsString key : keys()) {
            try {
                // Values are read eagerly, so a single key that throws
                // SubscriptsOutOfBoundsException aborts the whole call with a wrapped exception.
                values.add(getSubscripts(interpreter, TsVariableSubscriptList.of(key)));
            } catch (SubscriptsOutOfBoundsException e) {
                throw TsException.wrap(e);
            }
        }
        return values;
    }

    @Override
    public final Sensitivity valueSensitivity() {
        return Sensitivity.CASE_AND_TYPE_SENSITIVE;
    }

    @Override
    public final Class<? extends TsObject> valueType() {
        return TsObject.class;
    }

    //
    //  Implementation details
    //

    //region Storage

    @Nullable
    private ImmutableList<TsString> keys;

    //endregion

    //region Entries

    private ImmutableList<Map.Entry<TsString, TsObject>> __entries() {
        final ImmutableList.Builder<Map.Entry<TsString, TsObject>> builder = ImmutableList.builder();
        // The interpreter is captured when the list is built, and every entry uses it later, even
        // if it is read much later.
        final TsInterpreter interpreter = TsInterpreter.getRunningInstance().get();
        for (final TsString key : keys()) {
            builder.add(new TsAbstractContainerEntry<TsString, TsObject>() {

                @Override
                public TsObject copyOnAssignment() {
                    return this;
                }

                @Override
                public TsObject deepCopy() {
                    return this;
                }

                @Override
                public TsString getKey() {
                    return key;
                }


                @Override
                public TsObject getValue() {
                    // Nothing is cached: each getValue call looks the key up again, so it returns
                    // the value at the time of the call, and an out-of-bounds failure surfaces
                    // here wrapped in TsException.
                    try {
                        return TsAbstractProperties.this.getSubscripts(interpreter, TsVariableSubscriptList.of(key));
                    } catch (SubscriptsOutOfBoundsException e) {
                        throw TsException.wrap(e);
                    }
                }
            });
        }
        return builder.build();
    }

    //endregion

}
