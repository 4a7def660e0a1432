/*
 * Represents a variable reference parsed from source, with an optional scope, a name and nested
 * lists of subscripts, some of which may still be expressions. Evaluation resolves each
 * interpretable subscript through the interpreter and leaves the others as they are. It then hands
 * the scope, name and resolved subscripts to InterpretedVariableFactory to obtain the runtime
 * variable. The fields are final and set only in the constructor.
 */
package com.ixrevex.core.compiler.common;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.SubscriptGettableHelper;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVariable;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.lang.TsVariableSubscriptListList;

/**
 * Parse tree variable that can be interpreted.
 */
public class TsInterpretableVariable implements TsInterpretable, TsVariable
{
    public TsInterpretableVariable(final Optional<TsString> scope,
                             final TsString name,
                             final TsVariableSubscriptListList subscripts)
    {
        this.name = checkNotNull(name);
        this.scope = checkNotNull(scope);
        this.subscripts = checkNotNull(subscripts);
    }

    @Override
    public TsInterpretableVariable deepCopy()
    {
        // Copies scope, name and subscripts deeply; an absent scope stays absent.
        return new TsInterpretableVariable(
                scope.isPresent() ? Optional.of(scope.get().deepCopy()) : Optional.<TsString>absent(),
                name.deepCopy(),
                subscripts.deepCopy());
    }

    @Override
    public TsResults eval(final TsInterpreter interpreter)
    {
        final TsVariableSubscriptListList subscriptsResult;
        // With no subscripts, the original list is reused and the rebuild is skipped.
        if (!subscripts.isEmpty()) {
            final ImmutableList.Builder<TsVariableSubscriptList> subscriptsBuilder = ImmutableList.builder();
            for (final TsVariableSubscriptList subscriptList : subscripts) {
                final ImmutableList.Builder<TsObject> subscriptListBuilder = ImmutableList.builder();
                for (final TsObject subscript : subscriptList) {
                    // Only TsInterpretable subscripts are evaluated. For example, a list [a, e] in
                    // which only e is interpretable becomes [a, the joined value of e], in the
                    // same order and with the same nesting of lists.
                    if (subscript instanceof TsInterpretable) {
                        subscriptListBuilder.add(interpreter.evalAndJoin(subscript));
                    } else {
                        subscriptListBuilder.add(subscript);
                    }
                }
                subscriptsBuilder.add(new TsVariableSubscriptList(subscriptListBuilder.build()));
            }
            subscriptsResult = new TsVariableSubscriptListList(subscriptsBuilder.build());
        } else {
            subscriptsResult = subscripts;
        }

        // Returns a single result: the variable built by the factory.
        return TsResults.of(
                InterpretedVariableFactory.getInstance().valueOf(scope, name, subscriptsResult));
    }

    @Override
    public TsString getName()
    {
        return name;
    }

    @Override
    public Optional<TsString> getScope()
    {
        return scope;
    }

    @Override
    public TsVariableSubscriptListList getSubscripts()
    {
        return subscripts;
    }

    @Override
    public final TsObject getSubscripts(final TsInterpreter interpreter, final TsVariableSubscriptList subscripts)
            throws SubscriptsOutOfBoundsException
    {
        // Subscript lookup is delegated to the reflection-based helper; the interpreter argument
        // is not used here.
        return SubscriptGettableHelper.getSubscriptsByReflection(this, subscripts);
    }

    @Override
    public TsInterpretableVariable copyOnAssignment()
    {
        // Shares the same scope, name and subscripts instead of copying them, unlike deepCopy.
        return new TsInterpretableVariable(scope, name, subscripts);
    }


    private final TsString name;
    private final Optional<TsString> scope;
    private final TsVariableSubscriptListList subscripts;
}
