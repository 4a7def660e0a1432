/*
 * Creates interpreted variables from a scope, a name and subscripts, and every valueOf overload
 * (apart from the deprecated one) ends in the three-argument form. That form checks its input and
 * compiles the name text with a VariableCompiler, so a name can carry its own scope and
 * subscripts. It then either hands the compiled result to _shallowCopy or builds a new variable
 * through _new from the merged parts. Subclasses supply the three hooks: _tryCast lets objects
 * that are already variables pass through unchanged, while _new and _shallowCopy decide the
 * concrete type.
 */
package com.ixrevex.core.lang;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.CompilableString;
import com.ixrevex.core.compiler.common.TsCompiledInterpretedVariable;
import com.ixrevex.core.compiler.variable.VariableCompiler;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.util.TsText;

import javax.annotation.Nullable;

public abstract class AbstractInterpretedVariableFactory<TsInterpretedVariableT extends TsInterpretedVariable> {

    //region valueOf

    public final TsInterpretedVariableT valueOf(
            final Optional<TsString> scope,
            final TsString name) {
        // An empty subscript list means "none given", so any subscripts written inside the name
        // text are kept.
        return valueOf(scope, name, TsVariableSubscriptListList.of());
    }

    @SuppressWarnings("ConstantConditions")
    public final TsInterpretedVariableT valueOf(
            Optional<TsString> scope,
            TsString name,
            TsVariableSubscriptListList subscripts) {
        // Validation runs before compiling: the name must be non-empty, and the scope may be
        // absent but not present and empty.
        if (name.isEmpty()) {
            throw new TsIllegalArgumentException("variable name must not be empty");
        }
        if (scope.isPresent() && scope.get().isEmpty()) {
            throw new TsIllegalArgumentException("variable scope must be null or not empty");
        }
        Preconditions.checkNotNull(subscripts);

        /*  Resolve fully qualified names. */

        TsCompiledInterpretedVariable compiledVariable = compiler.compile(TsInterpreter.getCurrentLoggerStatic(), CompilableString.valueOf(name));
        // With no scope and no subscripts to merge, the compiled variable is already complete, so
        // it goes through _shallowCopy with whatever scope the name itself gave it.
        if (!scope.isPresent() && subscripts.isEmpty()) {
            return _shallowCopy(compiledVariable);
        }

        // A scope written in the name replaces the scope argument and is lower-cased, so the
        // argument only takes effect for names that carry no scope of their own.
        if (compiledVariable.getScope().isPresent()) {
            scope = Optional.of(compiledVariable.getScope().get().toLowerCase());
        }
        name = compiledVariable.getName();
        // Explicit subscripts take priority; the subscripts parsed from the name are used only
        // when the caller passed none.
        if (subscripts.isEmpty()) {
            subscripts = compiledVariable.getSubscripts();
        }

        return _new(scope, name, subscripts);
    }

    @SuppressWarnings("DeprecatedIsStillUsed")
    @Deprecated()
    public final TsInterpretedVariableT valueOf(final TsInterpretedVariable variable) {
        throw new UnsupportedOperationException();
    }

    public final TsInterpretedVariableT valueOf(final TsObject object) {
        // An object that is already a variable is returned unchanged, text is compiled as a name,
        // and any other object is rejected.
        TsInterpretedVariableT instance = _tryCast(object);
        if (instance != null) {
            return instance;
        }
        if (object instanceof TsText) {
            instance = valueOf(Optional.<TsString>absent(), TsString.valueOf(object), TsVariableSubscriptListList.of());
            return instance;
        }
        throw new TsIllegalArgumentException("expected a text object");
    }

    public final TsInterpretedVariableT valueOf(final TsString name) {
        return valueOf(Optional.<TsString>absent(), name, TsVariableSubscriptListList.of());
    }

    /**
     * @param scope  A nullable scope, applied when the variable has no scope of its own.
     * @param object The variable name, which may itself be fully qualified.
     */
    @SuppressWarnings("NullableProblems")
    public final TsInterpretedVariableT valueOf(@Nullable final TsString scope, final TsObject object) {
        // An existing variable that has no scope is rebuilt with the given scope and its own name
        // and subscripts; one that already has a scope keeps it, and the argument is ignored.
        TsInterpretedVariableT instance = _tryCast(object);
        if (instance != null) {
            if (!instance.getScope().isPresent() && scope != null) {
                instance = valueOf(Optional.fromNullable(scope), instance.getName(), instance.getSubscripts());
            }
            return instance;
        }
        if (object instanceof TsText) {
            instance = valueOf(Optional.fromNullable(scope), TsString.valueOf(object), TsVariableSubscriptListList.of());
            return instance;
        }
        throw new TsIllegalArgumentException("expected name to be a text object");
    }

    @SuppressWarnings("NullableProblems")
    public final TsInterpretedVariableT valueOf(@Nullable final TsString scope, final TsString name) {
        return valueOf(Optional.fromNullable(scope), name, TsVariableSubscriptListList.of());
    }

    @SuppressWarnings("NullableProblems")
    public final TsInterpretedVariableT valueOf(@Nullable final TsString scope, final TsText name, final TsVariableSubscriptListList subscripts) {
        return valueOf(Optional.fromNullable(scope), TsString.valueOf(name), subscripts);
    }

    public final TsInterpretedVariableT valueOf(final TsText object) {
        return valueOf(Optional.<TsString>absent(), TsString.valueOf(object), TsVariableSubscriptListList.of());
    }

    //endregion

    @Nullable
    protected abstract TsInterpretedVariableT _tryCast(final TsObject object);

    /**
     * Called only after validation and merging, with the final scope, name and subscripts.
     */
    protected abstract TsInterpretedVariableT _new(
            final Optional<TsString> scope,
            final TsString name,
            final TsVariableSubscriptListList subscripts);

    /**
     * Called only when the caller gave neither a scope nor subscripts, with the variable exactly
     * as the compiler produced it.
     */
    protected abstract TsInterpretedVariableT _shallowCopy(final TsCompiledInterpretedVariable variable);

    private final VariableCompiler compiler = new VariableCompiler();

}
