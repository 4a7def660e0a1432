/*
 * Holds a read-only snapshot of a scope stack. The constructor copies both deques into
 * ImmutableLists in head-first order. It rebuilds both alias maps as ImmutableMaps of
 * ImmutableLists, so later pushes and pops on the source stack leave the snapshot unchanged.
 * freeze returns the same instance because there is nothing left to copy.
 */
package com.ixrevex.core.interpreter.scope;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;

import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class FrozenScopeStack extends ScopeStack {

    FrozenScopeStack(
            final Deque<TsScope> configurationScopeDeque,
            final Map<TsString, List<TsScope>> configurationScopesByAlias,
            final TsInterpreter interpreter,
            final Deque<TsScope> scopeDeque,
            final Map<TsString, List<TsScope>> scopesByAlias
    ) {
        super(interpreter);
        this.configurationScopesByAlias = __copyScopesByAlias(configurationScopesByAlias);
        this.configurationScopeDeque = ImmutableList.copyOf(configurationScopeDeque);
        this.scopeDeque = ImmutableList.copyOf(scopeDeque);
        this.scopesByAlias = __copyScopesByAlias(scopesByAlias);
    }

    @Override
    public Iterator<TsScope> configurationScopeIterator() {
        return configurationScopeDeque.iterator();
    }

    @Override
    public ScopeStack freeze() {
        return this;
    }

    @Override
    public Iterator<TsScope> iterator() {
        return scopeDeque.iterator();
    }

    /**
     * ImmutableList.reverse gives a reversed view, matching the descendingIterator order of the
     * mutable stack.
     */
    @Override
    public Iterator<TsScope> reverseConfigurationScopeIterator() {
        return configurationScopeDeque.reverse().iterator();
    }

    @Override
    protected Map<TsString, List<TsScope>> _getConfigurationScopesByAlias() {
        return configurationScopesByAlias;
    }

    @Override
    protected Map<TsString, List<TsScope>> _getScopesByAlias() {
        return scopesByAlias;
    }

    /**
     * Every alias list must be non-empty, or checkState throws IllegalStateException. The copied
     * lists reject mutation even though the map's value type is the plain List interface.
     */
    private static ImmutableMap<TsString, List<TsScope>> __copyScopesByAlias(
            final Map<TsString, List<TsScope>> scopesByAlias
    ) {
        final ImmutableMap.Builder<TsString, List<TsScope>> scopesByAliasCopyBuilder = ImmutableMap.builder();
        for (final Map.Entry<TsString, List<TsScope>> entry : scopesByAlias.entrySet()) {
            Preconditions.checkState(!entry.getValue().isEmpty());
            scopesByAliasCopyBuilder.put(entry.getKey(), ImmutableList.copyOf(entry.getValue()));
        }
        return scopesByAliasCopyBuilder.build();
    }

    /**
     * Named after the deques they copy; index 0 holds what was the head of the source deque.
     */
    private final ImmutableList<TsScope> configurationScopeDeque;
    private final ImmutableList<TsScope> scopeDeque;
    private final ImmutableMap<TsString, List<TsScope>> scopesByAlias;
    private final ImmutableMap<TsString, List<TsScope>> configurationScopesByAlias;

}
