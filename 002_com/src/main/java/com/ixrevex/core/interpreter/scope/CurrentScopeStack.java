/*
 * Tracks the live stack of scopes as a mutable ScopeStack, with the most recently pushed scope at
 * the head of each deque. Every scope goes into scopeDeque and into scopesByAlias under each of
 * its aliases. Scopes that have a configuration also go into configurationScopeDeque and
 * configurationScopesByAlias. pushScope and popScope must be called in strict last-in, first-out
 * order. sync discards all four structures and rebuilds them from the interpreter's visible
 * frames, and freeze hands the current state to a FrozenScopeStack snapshot.
 */
package com.ixrevex.core.interpreter.scope;

import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.InterpreterFrame;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsString;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class CurrentScopeStack extends ScopeStack {

    public CurrentScopeStack(final TsInterpreter interpreter) {
        super(interpreter);
    }

    @Override
    public Iterator<TsScope> configurationScopeIterator() {
        return configurationScopeDeque.iterator();
    }

    /**
     * Passes the live collections, and FrozenScopeStack copies them, so this stack can keep
     * changing afterwards without affecting the snapshot.
     */
    @Override
    public final FrozenScopeStack freeze() {
        return new FrozenScopeStack(
                configurationScopeDeque,
                configurationScopesByAlias,
                _getInterpreter(),
                scopeDeque,
                scopesByAlias
        );
    }

    @Override
    public Iterator<TsScope> iterator() {
        return scopeDeque.iterator();
    }

    /**
     * The caller must pop the exact instance at the head, compared by identity; otherwise the
     * first checkState throws IllegalStateException before any state changes. A configured scope
     * must also head configurationScopeDeque, which holds as long as pushes and pops stay paired.
     */
    public final void popScope(final TsScope scope) {
        Preconditions.checkState(scopeDeque.peek() == scope);
        scopeDeque.pop();
        if (scope.getConfiguration().isPresent()) {
            Preconditions.checkState(configurationScopeDeque.peek() == scope);
            configurationScopeDeque.pop();
        }
        __removeScope(scope);
    }

    /**
     * Aliases are inserted at index 0, so each alias list reads newest first: pushing A and then
     * B, both with alias x, leaves x mapped to [B, A].
     */
    public final void pushScope(final TsScope scope) {
        if (scope.getConfiguration().isPresent()) {
            configurationScopeDeque.push(scope);
        }
        scopeDeque.push(scope);
        __putScope(PutScopePosition.INNERMOST, scope);
    }

    @Override
    public Iterator<TsScope> reverseConfigurationScopeIterator() {
        return configurationScopeDeque.descendingIterator();
    }

    /**
     * Overwrite scope state with the internal scope stack in the interpreter.
     */
    public final void sync() {
        configurationScopeDeque.clear();
        configurationScopesByAlias.clear();
        scopeDeque.clear();
        scopesByAlias.clear();
        // Frames are appended in iteration order, so the first frame yielded lands at the head,
        // where pushScope puts the newest scope; OUTERMOST keeps the alias lists in that same
        // order. Frames whose getInterpretableAsScopeNullable returns null are skipped.
        for (final InterpreterFrame frame : _getInterpreter().getCurrentVisibleFrameStack()) {
            if (frame.getInterpretableAsScopeNullable() != null) {
                final TsScope scope = frame.getInterpretableAsScopeNullable();
                if (scope.getConfiguration().isPresent()) {
                    configurationScopeDeque.addLast(scope);
                }
                scopeDeque.addLast(scope);
                __putScope(PutScopePosition.OUTERMOST, scope);
            }
        }
        __checkConsistency();
    }

    @Override
    protected final Map<TsString, List<TsScope>> _getConfigurationScopesByAlias() {
        return configurationScopesByAlias;
    }

    @Override
    protected final Map<TsString, List<TsScope>> _getScopesByAlias() {
        return scopesByAlias;
    }

    private void __checkConsistency() {
    }

    /**
     * Writes one entry per alias, so a scope with no aliases can only be reached through the
     * deques.
     */
    private void __putScope(final PutScopePosition position, final TsScope scope) {
        for (final TsString alias : scope.getAliases()) {
            __putScopeAlias(alias, position, scope, scopesByAlias);
            if (scope.getConfiguration().isPresent()) {
                __putScopeAlias(alias, position, scope, configurationScopesByAlias);
            }
        }
        __checkConsistency();
    }

    /**
     * The map parameter shadows the field, so the same code fills either scopesByAlias or
     * configurationScopesByAlias. An alias seen for the first time gets a fresh list.
     */
    private void __putScopeAlias(
            final TsString alias,
            final PutScopePosition position,
            final TsScope scope,
            final Map<TsString, List<TsScope>> scopesByAlias
    ) {
        List<TsScope> scopesWithAlias = scopesByAlias.get(alias);
        if (scopesWithAlias == null) {
            scopesWithAlias = new ArrayList<>();
            scopesByAlias.put(alias, scopesWithAlias);
        }
        if (position == PutScopePosition.INNERMOST) {
            scopesWithAlias.add(0, scope);
        }
        else {
            scopesWithAlias.add(scope);
        }
    }

    private void __removeScope(final TsScope scope) {
        for (final TsString alias : scope.getAliases()) {
            __removeScopeAlias(alias, scope, scopesByAlias);
            if (scope.getConfiguration().isPresent()) {
                __removeScopeAlias(alias, scope, configurationScopesByAlias);
            }
        }
        __checkConsistency();
    }

    /**
     * Removes only the first identical instance, and drops the alias key once its list is empty.
     * This keeps empty lists out of the map, which FrozenScopeStack's copy checks for. An unknown
     * alias, or a scope missing from its alias list, throws IllegalStateException.
     */
    private void __removeScopeAlias(
            final TsString alias,
            final TsScope scope,
            final Map<TsString, List<TsScope>> scopesByAlias
    ) {
        final List<TsScope> scopesWithAlias = scopesByAlias.get(alias);
        boolean removed = false;
        Preconditions.checkState(scopesWithAlias != null);
        for (int i = 0; i < scopesWithAlias.size(); i += 1) {
            if (scopesWithAlias.get(i) == scope) {
                scopesWithAlias.remove(i);
                if (scopesWithAlias.isEmpty()) {
                    scopesByAlias.remove(alias);
                }
                removed = true;
                break;
            }
        }
        if (!removed) {
            throw new IllegalStateException(
                    String.format("removing scope %s (%s)", alias.asString(), scope.getClass().getCanonicalName())
            );
        }
    }

    /**
     * INNERMOST inserts at the front of an alias list, and OUTERMOST appends at the back.
     */
    private enum PutScopePosition {
        INNERMOST,
        OUTERMOST
    }

    private final Deque<TsScope> configurationScopeDeque = new LinkedList<>();
    private final Deque<TsScope> scopeDeque = new LinkedList<>();
    private final Map<TsString, List<TsScope>> scopesByAlias = new HashMap<>();
    private final Map<TsString, List<TsScope>> configurationScopesByAlias = new HashMap<>();

}
