/*
 * Provides a base scope that keeps named entries in a ScopeStore and brackets each evaluation with
 * open and close steps. Public bind, bindIfPresent, resolve, resolveEntry and unbind lowercase the
 * name, then go through overridable protected hooks to private helpers that act on the store. eval
 * records the interpreter and runs _open, _eval and _close, then flushes the store and clears the
 * interpreter field. Both bind paths pass the value through _checkValueOnBind and wrap the result
 * in a new TsScopeEntry with the given flags.
 */
package com.ixrevex.core.interpreter.scope;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.TsCompiledObjects;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.configuration.TsOptionalConfiguration;
import com.ixrevex.core.interpreter.scope.store.ScopeStore;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsImmutableMap;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public abstract class TsAbstractScope implements TsScope {

    /**
     * The canonical alias is the first alias in the set's iteration order, and it is absent when
     * the set is empty. For example, aliases {"main", "m"} give "main".
     */
    public TsAbstractScope(final ImmutableSet<TsString> aliases, final ScopeStore store) {
        this.aliases = Preconditions.checkNotNull(aliases);
        if (aliases.isEmpty()) {
            canonicalAlias = Optional.absent();
        }
        else {
            canonicalAlias = Optional.of(aliases.iterator().next());
        }
        this.store = Preconditions.checkNotNull(store);
    }

    @Override
    public final Optional<TsScopeEntry> bind(final TsString name, final TsObject value) {
        Preconditions.checkNotNull(name);
        Preconditions.checkNotNull(value);
        // Lowercasing makes names case-insensitive, so "Foo" and "FOO" bind the same store key.
        // Calls without flags pass an empty flag set.
        return _bind(name.toLowerCase(), value, ImmutableSet.<TsScopeEntry.Flag>of());
    }

    @Override
    public final Optional<TsScopeEntry> bind(
            final TsString name,
            final TsObject value,
            final ImmutableSet<TsScopeEntry.Flag> flags
    ) {
        Preconditions.checkNotNull(name);
        Preconditions.checkNotNull(value);
        Preconditions.checkNotNull(flags);
        return _bind(name.toLowerCase(), value, flags);
    }

    @Override
    public final Optional<TsScopeEntry> bindIfPresent(final TsString name, final TsObject value) {
        Preconditions.checkNotNull(name);
        Preconditions.checkNotNull(value);
        // As with bind, the name is lowercased so it finds the entry that bind stored.
        return _bindIfPresent(name.toLowerCase(), value, ImmutableSet.<TsScopeEntry.Flag>of());
    }

    @Override
    public final Optional<TsScopeEntry> bindIfPresent(
            final TsString name,
            final TsObject value,
            final ImmutableSet<TsScopeEntry.Flag> flags
    ) {
        Preconditions.checkNotNull(name);
        Preconditions.checkNotNull(value);
        Preconditions.checkNotNull(flags);
        return _bindIfPresent(name.toLowerCase(), value, flags);
    }

    @Override
    public final void clear() {
        _clear();
    }

    @Override
    public TsResults eval(final TsInterpreter interpreter) {
        // The interpreter field doubles as a reentry guard: calling eval on this scope while
        // another eval on it is still running throws IllegalStateException.
        Preconditions.checkState(this.interpreter == null);
        this.interpreter = interpreter;
        // The subclass hook opens before the private one. On exit, _close runs before the store
        // flush, so anything a subclass writes while closing is still flushed.
        _open(interpreter);
        __open(interpreter);
        try {
            return _eval(interpreter);
        }
        finally {
            _close(interpreter);
            __close(interpreter);
            this.interpreter = null;
        }
    }

    @Override
    public final ImmutableSet<TsString> getAliases() {
        return aliases;
    }

    @Override
    public Optional<TsString> getCanonicalAlias() { return canonicalAlias; }

    @Override
    public Optional<? extends TsOptionalConfiguration> getConfiguration() {
        return Optional.absent();
    }

    public ScopeStore getStore() {
        return store;
    }

    @Override
    public synchronized Map<TsString, TsNumber> getTimers() {
        if (timers == null) {
            timers = new HashMap<>();
        }
        return timers;
    }

    @Override
    public final ImmutableSet<TsString> keySet() {
        return store.keySet();
    }

    @Override
    public final Optional<TsObject> resolve(final TsString name) {
        // Resolution uses checkNotBlank rather than the checkNotNull used by bind and unbind.
        com.ixrevex.core.util.Preconditions.checkNotBlank(name);
        return _resolve(name.toLowerCase());
    }

    @Override
    public final Optional<TsScopeEntry> resolveEntry(final TsString name) {
        com.ixrevex.core.util.Preconditions.checkNotBlank(name);
        return _resolveEntry(name.toLowerCase());
    }

    @Override
    public final TsImmutableMap<TsString, TsScopeEntry> toMap() {
        return store.toMap();
    }

    @Override
    public final String toString() {
        return _toStringHelper().toString();
    }

    @Override
    public final Optional<TsScopeEntry> unbind(final TsString name) {
        Preconditions.checkNotNull(name);
        return _unbind(name.toLowerCase());
    }

    /**
     * The protected hooks let subclasses wrap or replace each operation. Calling super is the only
     * way for a subclass to reach the private store helpers.
     */
    protected Optional<TsScopeEntry> _bind(
            final TsString name,
            final TsObject value,
            final ImmutableSet<TsScopeEntry.Flag> flags
    ) {
        return __bind(name, value, flags);
    }

    protected Optional<TsScopeEntry> _bindIfPresent(
            final TsString name,
            final TsObject value,
            final ImmutableSet<TsScopeEntry.Flag> flags
    ) {
        return __bindIfPresent(name, value, flags);
    }

    /**
     * By default the value is cloned without its AST node before storage, so the stored value does
     * not carry the node. Subclasses can override this to validate or transform values for both
     * bind paths.
     */
    protected TsObject _checkValueOnBind(final TsString name, final TsObject value) {
        return TsCompiledObjects.cloneWithoutAstNode(value);
    }

    protected void _clear() {
        __clear();
    }

    protected void _close(final TsInterpreter interpreter) { }

    protected abstract TsResults _eval(final TsInterpreter interpreter);

    protected void _open(final TsInterpreter interpreter) { }

    protected Optional<TsObject> _resolve(final TsString name) {
        return __resolve(name);
    }

    protected Optional<TsScopeEntry> _resolveEntry(final TsString name) {
        return __resolveEntry(name);
    }

    /**
     * Null fields are omitted, and each alias is added under the same "alias" key. A scope with
     * two aliases therefore prints two alias entries.
     */
    protected MoreObjects.ToStringHelper _toStringHelper() {
        MoreObjects.ToStringHelper toStringHelper = MoreObjects.toStringHelper(this)
                .omitNullValues();
        for (final TsString alias : getAliases()) {
            toStringHelper = toStringHelper.add("alias", alias.asString());
        }
        return toStringHelper;
    }

    protected Optional<TsScopeEntry> _unbind(final TsString name) {
        return __unbind(name);
    }

    private Optional<TsScopeEntry> __bind(
            final TsString name,
            final TsObject value,
            final ImmutableSet<TsScopeEntry.Flag> flags
    ) {
        // The entry holds the checked value, not the caller's value. Whatever the store returns is
        // passed back to the caller unchanged.
        final TsObject checkedValue = _checkValueOnBind(name, value);
        final TsScopeEntry entry = new TsScopeEntry(flags, checkedValue);
        return store.bind(name, entry);
    }

    private Optional<TsScopeEntry> __bindIfPresent(
            final TsString name,
            final TsObject value,
            final ImmutableSet<TsScopeEntry.Flag> flags
    ) {
        final TsObject checkedValue = _checkValueOnBind(name, value);
        final TsScopeEntry entry = new TsScopeEntry(flags, checkedValue);
        // Unlike __bind, this asks the store to bind only when the name already has an entry,
        // after the value has been checked.
        return store.bindIfPresent(name, entry);
    }

    private void __clear() {
        store.clear();
    }

    private void __close(final TsInterpreter interpreter) {
        // Flushing here ties the store's flush to the end of each eval. The interpreter argument
        // is not used.
        store.flush();
    }

    private void __open(final TsInterpreter interpreter) {

    }

    private Optional<TsObject> __resolve(final TsString name) {
        final Optional<TsScopeEntry> entry = store.resolve(name);
        // A missing entry and an entry whose getValueAsOptional is absent both give absent.
        if (entry.isPresent()) {
            return entry.get().getValueAsOptional();
        }
        return Optional.absent();
    }

    private Optional<TsScopeEntry> __resolveEntry(
            final TsString name
    ) {
        return store.resolve(name);
    }

    private Optional<TsScopeEntry> __unbind(
            final TsString name
    ) {
        final Optional<TsScopeEntry> unboundEntry = store.unbind(name);
        if (!unboundEntry.isPresent()) {
            return Optional.absent();
        }
        return unboundEntry;
    }

    /**
     * Non-null only while eval is running, and reset to null in its finally block.
     */
    @Nullable private TsInterpreter interpreter = null;
    private final ScopeStore store;
    private final Optional<TsString> canonicalAlias;
    private final ImmutableSet<TsString> aliases;
    /**
     * Created lazily on the first getTimers call.
     */
    @Nullable private Map<TsString, TsNumber> timers = null;

}
